package com.belrovan.windmill;

import java.util.List;
import java.util.Locale;

import org.joml.Quaternionf;

/**
 * The windmill's facing — either the axle points in a compass direction, or it is vertical
 * (a helicopter rotor: the sails spin flat, like a fan, around an up/down axle).
 *
 * For the horizontal case the facing is a {@code yaw} in degrees:
 *
 *   yaw   0   faces south    axle along the Z axis
 *   yaw  90   faces west     axle along the X axis
 *   yaw 180   faces north    axle along the Z axis (the other end)
 *   yaw 270   faces east     axle along the X axis
 *
 * Any yaw is allowed for fine adjustment; {@link #name(double)} only uses a cardinal name when the
 * yaw sits on one. The vertical case is described by {@link Aim#flat()}.
 */
public final class Axle {

    /** The four compass directions. */
    public static final List<String> DIRECTIONS = List.of("north", "south", "east", "west");

    /**
     * Facing names: a compass direction, or a vertical aim.
     * "up"/"down" give a vertical axle with the given spin sense; "flat" leaves the spin sense open.
     */
    public static final List<String> AIMS = List.of("north", "south", "east", "west", "up", "down", "flat");

    private Axle() {}

    /** Reduce a yaw to [0,360). */
    public static double normalize(double yaw) {
        // Java's % keeps the sign of the dividend, so -30 % 360 is -30 and adding 360 gives 330.
        double value = yaw % 360.0;
        return value < 0 ? value + 360.0 : value;
    }

    /** Snap a yaw to the nearest cardinal direction (always 0, 90, 180 or 270). */
    public static double snap(double yaw) {
        double wrapped = normalize(yaw);
        // The second normalize folds a rounded 360 back to 0. For example, 350 / 90 = 3.89 rounds
        // to 4, giving 360, which becomes 0.
        return normalize(Math.round(wrapped / 90.0) * 90.0);
    }

    /**
     * The rotation by {@code sweep} radians about the axle.
     *
     * A horizontal axle points along (-sin yaw, 0, cos yaw); a flat one along world +Y. With
     * {@code reversed} the axis is negated, so the sails turn the other way.
     */
    public static Quaternionf quaternion(double yaw, boolean flat, double sweep, boolean reversed) {
        float x, y, z;
        if (flat) {
            x = 0f;
            y = reversed ? -1f : 1f;
            z = 0f;
        } else {
            double radians = Math.toRadians(yaw);
            // Yaw 0 gives the axis (0, 0, 1) along +Z, and yaw 90 gives (-1, 0, 0) along -X.
            x = (float) -Math.sin(radians);
            y = 0f;
            z = (float) Math.cos(radians);
            if (reversed) {
                x = -x;
                z = -z;
            }
        }
        return new Quaternionf().fromAxisAngleRad(x, y, z, (float) sweep);
    }

    /** A cardinal name for a yaw — "south", "east"… ("flat" is handled by the caller). */
    public static String name(double yaw) {
        double wrapped = normalize(yaw);
        // The tolerance is 0.01 degrees, measured across the wrap. So 359.995 snaps to 0 at
        // distance 0.005 and is named "south".
        if (angleBetween(wrapped, snap(wrapped)) < 0.01) {
            // snap only yields 0, 90, 180 or 270, so the int cast is exact and default means 270.
            return switch ((int) snap(wrapped)) {
                case 0 -> "south";
                case 90 -> "west";
                case 180 -> "north";
                default -> "east";
            };
        }
        // Off the cardinals: give the precise bearing.
        return String.format("%.0f degrees", wrapped);
    }

    /**
     * Parse a compass token: {@code north}, {@code south}, {@code east} or {@code west}, case-
     * insensitive, single letters allowed. Returns a yaw, or {@code null} if it is not a direction.
     */
    public static Double parse(String token) {
        Aim aim = parseAim(token);
        // Vertical aims (up, down, flat) carry no compass yaw, so they give null here.
        return aim == null || aim.flat() ? null : aim.yaw();
    }

    /**
     * Parse any facing: a compass direction aims the axle horizontally; {@code up} and
     * {@code down} stand it vertical, spinning one way or the other; {@code flat} stands it
     * vertical without choosing a spin sense.
     */
    public static Aim parseAim(String token) {
        if (token == null) return null;
        // Locale.ROOT keeps lowercasing independent of the server's default locale, and trim lets
        // " North " match.
        return switch (token.trim().toLowerCase(Locale.ROOT)) {
            case "south", "s" -> new Aim(0.0, false, null);
            case "west", "w" -> new Aim(90.0, false, null);
            case "north", "n" -> new Aim(180.0, false, null);
            case "east", "e" -> new Aim(270.0, false, null);
            // Only up and down fix a spin sense. The flat aliases leave reversed null.
            case "up", "u" -> new Aim(0.0, true, false);
            case "down", "d" -> new Aim(0.0, true, true);
            case "flat", "heli", "helicopter", "rotor" -> new Aim(0.0, true, null);
            default -> null;
        };
    }

    /**
     * A requested facing. {@code yaw} is only meaningful when {@code flat} is false.
     * {@code reversed} is {@code null} when no spin direction was given.
     */
    public record Aim(double yaw, boolean flat, Boolean reversed) {}

    /** Shortest distance between two yaws, in [0,180]. */
    private static double angleBetween(double a, double b) {
        // Taking % 360 after abs copes with inputs outside [0,360). For example, 350 and 10 differ
        // by 340, which folds to 20.
        double difference = Math.abs(a - b) % 360.0;
        return difference > 180.0 ? 360.0 - difference : difference;
    }
}
