package com.belrovan.windmill;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Display;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.Transformation;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * One windmill: a set of blocks in the world, rotating about its axle.
 *
 * Each block is shown as a {@link BlockDisplay} driven by a transformation, which the client
 * interpolates between updates.
 */
public final class Windmill {

    private static final double TAU = Math.PI * 2.0;

    /** One block of the structure: offset from the anchor, and what it looks like. */
    public record Part(int dx, int dy, int dz, BlockData data) {}

    private final int id;
    private final String worldName;
    private final int x, y, z;
    private final List<Part> parts;

    /** Which way the axle points, in degrees (0 = south, 90 = west — see {@link Axle}). Horizontal only. */
    private double axleYaw;
    /** Helicopter rotor: the axle stands vertical and the sails spin flat. */
    private boolean flat;
    /** True spins the other way. */
    private boolean reversed;
    private double seconds;
    /** Anchored time, so the current angle can be derived rather than accumulated. */
    private long epochMillis;
    private boolean paused;
    private double pausedAngle;

    private final List<BlockDisplay> displays = new ArrayList<>();
    /** When the displays were last moved. */
    private long lastApplyMillis;

    public Windmill(int id, String worldName, int x, int y, int z, List<Part> parts,
                    double axleYaw, boolean flat, boolean reversed, double seconds) {
        this.id = id;
        this.worldName = worldName;
        this.x = x;
        this.y = y;
        this.z = z;
        // The parts list is fixed after construction. Display i always pairs with part i in apply.
        this.parts = List.copyOf(parts);
        this.axleYaw = Axle.normalize(axleYaw);
        this.flat = flat;
        this.reversed = reversed;
        this.seconds = seconds;
        // A new windmill starts at angle 0 now; load re-anchors afterwards.
        this.epochMillis = System.currentTimeMillis();
    }

    // ------------------------------------------------------------------ identity

    public int id() { return id; }
    public int x() { return x; }
    public int y() { return y; }
    public int z() { return z; }
    public String worldName() { return worldName; }
    public World world() { return Bukkit.getWorld(worldName); }
    public int size() { return parts.size(); }

    /** The axle's yaw in degrees; meaningless while {@link #isFlat()}. */
    public double axleYaw() { return axleYaw; }
    public boolean isReversed() { return reversed; }
    public boolean isFlat() { return flat; }

    /** "faces north/south, spinning forwards", or "spins flat like a rotor, axle pointing up". */
    public String facing() {
        if (flat) return "spins flat like a rotor, axle pointing " + (reversed ? "down" : "up");
        // Both ends of the axle are named. For example, yaw 0 gives "faces south/north".
        return "faces " + Axle.name(axleYaw) + "/" + Axle.name(axleYaw + 180.0)
                + ", spinning " + (reversed ? "backwards" : "forwards");
    }

    public double seconds() { return seconds; }
    public boolean isPaused() { return paused; }

    // ------------------------------------------------------------------ rotation

    /** The current angle, derived from the clock. Never accumulates error. */
    public double angle() {
        if (paused) return pausedAngle;
        // seconds must be positive, since a zero period makes the % below NaN. load clamps it to
        // at least 0.05.
        double period = seconds * 1000.0;
        // For example, with seconds 6 the period is 6000 ms; 1500 ms elapsed gives a quarter turn,
        // TAU / 4.
        double elapsed = (System.currentTimeMillis() - epochMillis) % period;
        if (elapsed < 0) elapsed += period; // anchor can lie in the future
        return elapsed / period * TAU;
    }

    /** Re-anchor so the windmill is at {@code angle} now, without the displays noticing a jump. */
    private void anchor(double angle) {
        // This is the inverse of angle(). For example, TAU / 4 with a 6 s period sets the epoch
        // 1500 ms before now.
        epochMillis = System.currentTimeMillis() - (long) (angle / TAU * seconds * 1000.0);
    }

    public void setSeconds(double seconds) {
        // The angle is read under the old period before changing it, so the position carries over
        // and only the speed changes.
        double here = angle();
        this.seconds = seconds;
        anchor(here);
    }

    /** Aim the axle, leaving the angular position untouched. */
    public void setAxleYaw(double axleYaw) {
        this.axleYaw = Axle.normalize(axleYaw);
        this.flat = false; // a compass aim is by definition horizontal
    }

    /** Stand the axle up for a rotor, or lay it back down. The yaw and the angle are kept. */
    public void setFlat(boolean flat) {
        // Nothing is re-anchored here; the angle keeps following the clock.
        this.flat = flat;
    }

    /** Spin the other way. Continuous: the blades stay where they are. */
    public void setReversed(boolean reversed) {
        if (reversed == this.reversed) return;
        reverse();
    }

    public void reverse() {
        double here = angle();
        this.reversed = !reversed;
        // Negating the axis turns angle θ into -θ, so TAU - here keeps the same pose under the
        // reversed axis, running (the anchor) or paused (the frozen angle).
        if (paused) pausedAngle = TAU - here;
        anchor(TAU - here);
    }

    public void setPaused(boolean paused) {
        if (paused == this.paused) return;
        if (paused) {
            // The angle is captured before setting paused, since angle() returns pausedAngle once
            // paused is true.
            this.pausedAngle = angle();
            this.paused = true;
        } else {
            this.paused = false;
            anchor(pausedAngle);
        }
    }

    // ------------------------------------------------------------------ displays

    public boolean isSpawned() {
        // This requires one display per part, and only the first display's validity is checked.
        return displays.size() == parts.size() && !displays.isEmpty() && displays.get(0).isValid();
    }

    /**
     * Spawn the displays, replacing any already spawned. Does nothing if the world is gone or the
     * chunk is not loaded.
     */
    public void spawn(WindmillPlugin plugin) {
        World world = world();
        // The check comes before despawn, so when the chunk is not loaded the existing displays
        // are left alone.
        if (world == null || !world.isChunkLoaded(x >> 4, z >> 4)) return;
        despawn();

        float range = (float) plugin.getConfig().getDouble("view-range", 4.0);
        boolean fullBright = plugin.getConfig().getBoolean("full-brightness", false);
        Location anchor = new Location(world, x, y, z);

        // Spawn already at the current pose.
        Quaternionf rotation = Axle.quaternion(axleYaw, flat, angle(), reversed);

        for (Part part : parts) {
            // The consumer configures the entity before it is added to the world, so it never
            // appears with a default transformation.
            BlockDisplay display = world.spawn(anchor, BlockDisplay.class, entity -> {
                entity.setBlock(part.data());
                entity.setTransformation(transform(part, rotation));
                entity.setViewRange(range);
                if (fullBright) {
                    entity.setBrightness(new Display.Brightness(15, 15));
                }
                // Not saved with the chunk; displays are spawned again from the windmill data.
                entity.setPersistent(false);
                entity.addScoreboardTag("windmill_part");
                entity.getPersistentDataContainer().set(plugin.idKey(), PersistentDataType.INTEGER, id);
            });
            displays.add(display);
        }
    }

    /** Remove the displays from the world. Does not touch the blocks. */
    public void despawn() {
        for (BlockDisplay display : displays) {
            if (display.isValid()) {
                display.remove();
            }
        }
        displays.clear();
    }

    /** Whether the displays were moved within the last three intervals of {@code normalDuration} ticks. */
    public boolean isMidStride(int normalDuration) {
        // This assumes 50 ms per tick. For example, an interval of 2 ticks gives a 300 ms window.
        return System.currentTimeMillis() - lastApplyMillis < normalDuration * 50L * 3L;
    }

    /**
     * Move every display to the position of "now".
     *
     * @param duration ticks the interpolation towards the new pose should take; 0 jumps straight there.
     */
    public void apply(int duration) {
        // The time is recorded even if no display is valid, so isMidStride stays true.
        lastApplyMillis = System.currentTimeMillis();
        Quaternionf rotation = Axle.quaternion(axleYaw, flat, angle(), reversed);
        for (int i = 0; i < displays.size(); i++) {
            BlockDisplay display = displays.get(i);
            // Invalid displays are skipped rather than removed, which keeps index i aligned with
            // parts.
            if (!display.isValid()) continue;
            // Zeroing the delay lets the display interpolate immediately.
            display.setInterpolationDelay(0);
            display.setInterpolationDuration(duration);
            display.setTransformation(transform(parts.get(i), rotation));
        }
    }

    /**
     * Place a block's display within the rotated frame.
     *
     * The display renders its block on the unit cube from (0,0,0) to (1,1,1). Each block's
     * offset is rotated about the centre of the anchor block.
     */
    private static Transformation transform(Part part, Quaternionf rotation) {
        // Offsets point to block corners. Shifting by half a block before rotating and back after
        // pivots about the anchor block's centre, so the anchor block turns in place.
        Vector3f offset = new Vector3f(part.dx() - 0.5f, part.dy() - 0.5f, part.dz() - 0.5f);
        rotation.transform(offset);
        offset.add(0.5f, 0.5f, 0.5f);
        // copy the rotation so displays do not share one mutable quaternion
        return new Transformation(offset, new Quaternionf(rotation), new Vector3f(1, 1, 1), new Quaternionf());
    }

    // ------------------------------------------------------------------ terrain

    /** Replace the real blocks with air, without physics updates. */
    public void clearBlocks() {
        World world = world();
        if (world == null) return;
        for (Part part : parts) {
            world.getBlockAt(x + part.dx(), y + part.dy(), z + part.dz())
                    .setType(Material.AIR, false);
        }
    }

    /** Put the structure back. */
    public void restoreBlocks() {
        World world = world();
        if (world == null) return;
        for (Part part : parts) {
            world.getBlockAt(x + part.dx(), y + part.dy(), z + part.dz())
                    .setBlockData(part.data(), false);
        }
    }

    // ------------------------------------------------------------------ persistence

    public void save(ConfigurationSection section) {
        section.set("world", worldName);
        section.set("x", x);
        section.set("y", y);
        section.set("z", z);
        section.set("axle-yaw", axleYaw);
        section.set("flat", flat);
        section.set("reversed", reversed);
        section.set("seconds", seconds);
        section.set("paused", paused);
        // The current angle is stored (the frozen one while paused), so a reload resumes at the
        // same pose.
        section.set("angle", angle());

        // dx,dy,dz,blockdata
        List<String> encoded = new ArrayList<>(parts.size());
        for (Part part : parts) {
            // Block data goes last because its string can contain commas; load splits with a limit
            // of 4 to keep it whole.
            encoded.add(part.dx() + "," + part.dy() + "," + part.dz() + "," + part.data().getAsString());
        }
        section.set("parts", encoded);
    }

    public static Windmill load(int id, ConfigurationSection section) {
        List<Part> parts = new ArrayList<>();
        for (String entry : section.getStringList("parts")) {
            // Entries with fewer than four fields are skipped. Bad numbers or block data make the
            // parse calls throw.
            String[] fields = entry.split(",", 4);
            if (fields.length < 4) continue;
            parts.add(new Part(
                    Integer.parseInt(fields[0]),
                    Integer.parseInt(fields[1]),
                    Integer.parseInt(fields[2]),
                    Bukkit.createBlockData(fields[3])));
        }

        // Saves without an axle yaw store an axis instead. Map it onto an equivalent yaw.
        double axleYaw = section.getDouble("axle-yaw", Double.NaN);
        boolean flat = section.getBoolean("flat", false);
        boolean reversed = section.getBoolean("reversed", false);
        if (Double.isNaN(axleYaw)) {
            String axis = section.getString("axis", "x");
            // Only "-y" maps to a reversed flat axle; every other axis keeps reversed false.
            flat = axis.equals("y") || axis.equals("-y");
            reversed = axis.equals("-y");
            axleYaw = switch (axis) {
                case "x" -> 270.0;   // axle along X = faces east
                case "-x" -> 90.0;
                case "z" -> 0.0;     // axle along Z = faces south
                case "-z" -> 180.0;
                default -> 180.0;    // "y"/"-y" are flat, so the yaw goes unused
            };
        }

        Windmill windmill = new Windmill(
                id,
                section.getString("world", "world"),
                section.getInt("x"), section.getInt("y"), section.getInt("z"),
                parts,
                axleYaw, flat, reversed,
                Math.max(0.05, section.getDouble("seconds", 6.0)));
        // The constructor anchored at angle 0, so this moves the windmill to the saved angle.
        windmill.anchor(section.getDouble("angle", 0.0));
        if (section.getBoolean("paused", false)) {
            // This must follow anchor, so that pausing captures the saved angle as pausedAngle.
            windmill.setPaused(true);
        }
        return windmill;
    }
}
