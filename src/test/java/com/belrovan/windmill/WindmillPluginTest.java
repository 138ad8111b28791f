/*
 * Runs the built plug-in from target/classes inside the org.bukkit Server class, feeds it scripted
 * lines such as setblock, click, wait and slash commands, and checks the text printed back. Each
 * play call is one whole server run, from onEnable to onDisable, and the plugins folder lives only
 * for one test, so data carries over between runs only within a test. Most checks look for
 * substrings in order, so other output may sit between the expected lines.
 */
package com.belrovan.windmill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The commands and the menu, played as lines in the stand-in server with the built plug-in, as a user would. */
class WindmillPluginTest {

    /** Three planks in the plane z = 3 around the hub the player looks at, and a stone behind it. */
    private static final String BUILD = "setblock 0 65 3 oak_planks\nsetblock -1 64 3 oak_planks\n"
            + "setblock 1 66 3 oak_planks\nsetblock 0 65 4 stone\n/windmill create 1 south";

    /**
     * JUnit gives each test its own empty folder; the plug-in's files land in its Windmill
     * subfolder.
     */
    @TempDir
    File plugins;

    /** Runs the plug-in with the lines, then stops it; returns what the player saw. */
    private String play(String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // When the joined lines run out, the loop ends just as it would on a stop line, and
        // onDisable then saves windmills.yml.
        Server.run(new File("target/classes"), plugins, new BufferedReader(new StringReader(String.join("\n", lines))),
                new PrintStream(out, true, StandardCharsets.UTF_8));
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Each part stands in the output, after the one before it. */
    private static void assertInOrder(String out, String... parts) {
        // Each search starts where the last match ended, so the parts must appear in order and
        // must not overlap.
        int from = 0;
        for (String part : parts) {
            int at = out.indexOf(part, from);
            assertTrue(at >= 0, part + " not after " + from + " in:\n" + out);
            from = at + part.length();
        }
    }

    private static int count(String out, String part) {
        // split takes part as a regular expression, and the -1 limit keeps trailing empty pieces,
        // so a match at the very end still counts; three matches give four pieces.
        return out.split(part, -1).length - 1;
    }

    @Test
    void startWritesTheConfigAndTheCommandAnswers() throws Exception {
        String out = play("/windmill");
        assertTrue(Files.readString(plugins.toPath().resolve("Windmill/config.yml")).contains("update-interval: 2"));
        // With no arguments onCommand returns false, so the server prints the plugin.yml usage
        // with <command> replaced by "windmill".
        assertTrue(out.contains("Usage: /windmill create <radius> <facing> | list | menu <id>"));
    }

    @Test
    void createTurnsTheSailPlaneIntoDisplays() throws Exception {
        // The player starts at 0.5 64 0.5 and looks south at the hub 0 65 3. The south axle keeps
        // z = 3, so the three planks become displays, the hub reads as air, and the stone at z = 4
        // stays.
        String out = play(BUILD, "block 0 65 3", "block 0 65 4", "displays");
        assertInOrder(out, "[green] Windmill #1 created: 3 blocks, faces south/north, spinning forwards.",
                "minecraft:air\nminecraft:stone\n");
        assertEquals(3, count(out, "minecraft:oak_planks at "));
    }

    @Test
    void createTakesThePlaneSquareToTheAxle() throws Exception {
        String build = "setblock 0 65 3 stone\nsetblock 1 65 3 stone\nsetblock 0 66 3 stone\n"
                + "setblock 0 65 4 stone\nsetblock 1 65 4 stone\nsetblock -1 65 2 stone";
        // An east axle runs along x, so the plane is x = 0, and the stones at 0 65 3, 0 66 3 and 0
        // 65 4 make 3 blocks.
        assertTrue(play(build, "/windmill create 1 east").contains("created: 3 blocks, faces east/west"));
        // A flat rotor keeps y = 65, so the five stones on that layer count and 0 66 3 does not.
        assertTrue(play(build, "/windmill create 1 up").contains("created: 5 blocks, spins flat"));
    }

    @Test
    void createRefusesMistakes() throws Exception {
        // The third create has valid arguments and fails only because no block has been placed for
        // the player's look to hit.
        String out = play("/windmill create x south", "/windmill create 2 sideways", "/windmill create 2 south");
        assertInOrder(out, "[red] Usage: /windmill create <radius> <facing>",
                "[red] Unknown facing sideways; use one of north, south, east, west, up, down, flat.",
                "[red] Look at the windmill's hub block, at most 10 blocks away.");
    }

    @Test
    void rotationTurnsTheDisplaysOnlyWithAPlayerNear() throws Exception {
        // Far away, each of the three displays shows a 0-tick interpolation; back near the hub,
        // each gets 2 ticks, the default update-interval.
        String out = play(BUILD, "tp 500 64 500", "wait 6", "displays", "tp 0.5 64 0.5", "wait 6", "displays");
        assertEquals(3, count(out, " over 0 ticks"));
        assertEquals(3, count(out, " over 2 ticks"));
    }

    @Test
    void listShowsEachWindmill() throws Exception {
        assertInOrder(play("/windmill list", BUILD, "/windmill list"), "No windmills.",
                "#1 world 0,65,3: 3 blocks, faces south/north, spinning forwards, 6.0 s a turn\n");
    }

    @Test
    void menuOpensTheMainPage() throws Exception {
        // 9 has no windmill and x is not a number; both give the same message.
        String out = play(BUILD, "/windmill menu 1", "/windmill menu 9", "/windmill menu x");
        assertInOrder(out, "[Windmill #1]\n  11 OAK_LOG: Horizontal axle\n"
                + "  13 PAPER: Windmill #1: faces south/north, spinning forwards, 6.0 s a turn\n"
                + "  15 OAK_TRAPDOOR: Rotor (flat)\n  22 COMPARATOR: Settings\n",
                "[red] There is no windmill #9.", "[red] There is no windmill #x.");
    }

    @Test
    void mainPageSwitchesTheAxle() throws Exception {
        // The second click on 15 hits a windmill that is already flat, and the count of one below
        // shows it is not announced again.
        String out = play(BUILD, "/windmill menu 1", "click 15", "click 15", "click 11", "click 22");
        assertInOrder(out, "[green] Windmill #1 now spins flat like a rotor, axle pointing up.",
                "13 PAPER: Windmill #1: spins flat like a rotor",
                "[green] Windmill #1 now faces south/north, spinning forwards.", "[Windmill #1 settings]");
        assertEquals(1, count(out, "now spins flat"));
    }

    @Test
    void settingsPageEditsTheWindmill() throws Exception {
        // The speed goes from 6.0 to 7.0, to 2.0 after the shifted -5, to 1.0, and then stays at
        // 1.0, the minimum-seconds default.
        String out = play(BUILD, "/windmill menu 1", "click 22", "click 10", "click 12 shift", "click 12", "click 12",
                "click 14", "click 15", "click 16 shift", "click 20", "click 21", "click 24", "click 24 shift",
                "block 1 66 3", "/windmill list");
        // The unshifted remove click only asks for confirmation; the shifted one removes the
        // windmill, puts the blocks back (1 66 3 is planks again) and closes the menu.
        assertInOrder(out, "7.0 s a turn", "2.0 s a turn", "1.0 s a turn", "1.0 s a turn",
                "faces 345 degrees/165 degrees", "faces west/east", "faces 135 degrees/315 degrees, spinning forwards",
                "spinning backwards", "spinning backwards, 1.0 s a turn, paused", "21 LEVER: Resume",
                "[yellow] Shift-click to confirm removing windmill #1.",
                "[green] Windmill #1 removed; the blocks are back.", "(no inventory open)",
                "minecraft:oak_planks\nNo windmills.");
    }

    @Test
    void menuRefusesWhatItMustNot() throws Exception {
        // The drag over 5 and 30 touches a menu slot and is cancelled, while 30 and 40 both lie
        // past the 27 menu slots and are allowed; in creative mode the click on the player's own
        // inventory is allowed.
        String out = play(BUILD, "/windmill menu 1", "click 5 own", "drag 5 30", "drag 30 40", "click 22",
                "perm -windmill.remove", "click 24 shift", "gamemode creative", "click 5 own", "close", "wait 2",
                "/windmill menu 1", "perm -windmill.edit", "click 15", "/windmill list");
        assertInOrder(out, "click cancelled", "drag cancelled", "drag allowed",
                "[red] You do not have permission to remove windmills (windmill.remove).", "click allowed",
                "(inventory resynced)", "[Windmill #1]",
                "[red] You do not have permission to do that (windmill.edit).", "(no inventory open)",
                "[red] You do not have permission to use /windmill.");
        assertFalse(out.contains("now spins flat"));
    }

    @Test
    void windmillsComeBackAfterARestart() throws Exception {
        // After this run windmill 1 is at 1.0 s a turn, paused and reversed, and its angle is
        // saved.
        play(BUILD, "/windmill menu 1", "click 22", "click 12 shift", "click 21", "click 20");
        Path data = plugins.toPath().resolve("Windmill/windmills.yml");
        double angle = savedAngle(data);
        // Appends two entries under the windmills key: 5 has axis -y and one part, while 7 has a
        // part whose offset is not a number, so only 7 should be skipped with a warning.
        Files.writeString(data, "  '5':\n    axis: -y\n    parts:\n    - 0,0,0,stone\n"
                + "  '7':\n    parts:\n    - a,0,0,stone\n", StandardOpenOption.APPEND);

        List<String> warnings = new ArrayList<>();
        Logger logger = Logger.getLogger("Windmill");
        // add returns true, so the filter returns false: each warning is collected and kept from
        // the log. The filter is removed in finally.
        logger.setFilter(record -> !warnings.add(record.getMessage()));
        String out;
        try {
            out = play("/windmill list", BUILD);
        } finally {
            logger.setFilter(null);
        }
        assertInOrder(out, "#1 world 0,65,3: 3 blocks, faces south/north, spinning backwards, 1.0 s a turn, paused\n"
                + "#5 world 0,0,0: 1 blocks, spins flat like a rotor, axle pointing down, 6.0 s a turn\n",
                "Windmill #6 created");
        assertEquals(1, warnings.size());
        assertTrue(warnings.get(0).contains("windmill 7"));
        // A paused windmill keeps its angle, so the two saved angles must match up to whole turns;
        // IEEEremainder folds the difference into the range -π to π.
        assertEquals(0, Math.IEEEremainder(angle - savedAngle(data), 2 * Math.PI), 0.01);
    }

    private static double savedAngle(Path data) throws Exception {
        String text = Files.readString(data);
        // Reads the first angle in the file, which belongs to windmill 1, because the TreeMap
        // saves the windmills in id order.
        int at = text.indexOf("angle: ") + "angle: ".length();
        return Double.parseDouble(text.substring(at, text.indexOf('\n', at)));
    }
}
