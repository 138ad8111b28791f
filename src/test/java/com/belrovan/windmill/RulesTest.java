/*
 * Checks how Axle names and parses facings, and that changing a windmill's speed, direction or
 * pause leaves its blades where they were at that moment. A pose is measured by turning one fixed
 * point with the quaternion built from the windmill's yaw, flat flag, angle and direction, so two
 * poses are compared as points within a tolerance.
 */
package com.belrovan.windmill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** The rules the commands and the menu rest on: Axle's naming and parsing, and Windmill's continuity. */
class RulesTest {

    @Test
    void axleNamesAndParsesFacings() {
        // 359.995 counts as south, the same as 0; -90 is east; 100 is not a named direction and is
        // given in degrees.
        assertEquals("south", Axle.name(359.995));
        assertEquals("east", Axle.name(-90));
        assertEquals("100 degrees", Axle.name(100));
        assertEquals(new Axle.Aim(180.0, false, null), Axle.parseAim(" North "));
        assertEquals(new Axle.Aim(0.0, true, true), Axle.parseAim("d"));
        assertEquals(new Axle.Aim(0.0, true, null), Axle.parseAim("rotor"));
        assertNull(Axle.parseAim("sideways"));
        assertNull(Axle.parse("up"));
    }

    /** A windmill as loaded, at {@code angle}, one turn a minute. */
    private static Windmill loaded(double angle) {
        // Only yaw, seconds and angle are set; every other key is left out for Windmill.load to
        // handle.
        ConfigurationSection section = new YamlConfiguration();
        section.set("axle-yaw", 0.0);
        section.set("seconds", 60.0);
        section.set("angle", angle);
        return Windmill.load(1, section);
    }

    /** Where the windmill's pose puts a point. */
    private static Vector3f pose(Windmill windmill) {
        return Axle.quaternion(windmill.axleYaw(), windmill.isFlat(), windmill.angle(), windmill.isReversed())
                .transform(new Vector3f(1, 2, 3));
    }

    @Test
    void speedChangeAndReverseKeepTheBladesWhereTheyAre() {
        Windmill windmill = loaded(2.0);
        Vector3f before = pose(windmill);
        windmill.setSeconds(120.0);
        windmill.reverse();
        assertTrue(before.equals(pose(windmill), 0.01f), before + " became " + pose(windmill));
    }

    @Test
    void pauseFreezesTheBladesAndResumeGoesOnFromThere() throws Exception {
        Windmill windmill = loaded(2.0);
        windmill.setSeconds(0.5);
        windmill.setPaused(true);
        Vector3f before = pose(windmill);
        // At 0.5 s a turn, an unpaused blade would move a fifth of a turn in 100 ms, so an
        // unchanged pose shows that the pause holds.
        Thread.sleep(100);
        assertTrue(before.equals(pose(windmill), 0.01f));
        windmill.reverse();
        windmill.setPaused(false);
        // The wider 0.1 tolerance allows for the time that passes between unpausing and measuring.
        assertTrue(before.equals(pose(windmill), 0.1f), before + " became " + pose(windmill));
    }
}
