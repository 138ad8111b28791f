package com.belrovan.windmill;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Advances every rotating windmill on a fixed interval.
 *
 * While updates arrive regularly, each transformation interpolates over one interval, so the
 * motion looks continuous between updates.
 *
 * Windmills whose chunk is unloaded, or with no player within the activation range (if one is
 * set), are not ticked.
 */
public final class RotationTask extends BukkitRunnable {

    private final WindmillPlugin plugin;
    private final WindmillManager manager;
    private final int interval;
    private final double range;
    private final double rangeSq;

    public RotationTask(WindmillPlugin plugin, WindmillManager manager) {
        this.plugin = plugin;
        this.manager = manager;
        this.interval = plugin.updateInterval();
        // An activation-range of 0 or less turns the player-distance check off.
        this.range = plugin.getConfig().getDouble("activation-range", 96.0);
        this.rangeSq = range * range;
    }

    @Override
    public void run() {
        for (Windmill windmill : manager.all()) {
            World world = windmill.world();
            // Shifting right by 4 turns block coordinates into chunk coordinates and floors for
            // negatives, so -1 >> 4 is -1.
            if (world == null || !world.isChunkLoaded(windmill.x() >> 4, windmill.z() >> 4)) {
                continue;
            }
            // Squared distances are compared, so no square root is taken per player.
            if (range > 0 && !playerNear(world, windmill, rangeSq)) {
                continue;
            }
            // spawn already places the displays at the current pose, so the first apply waits for
            // the next run.
            if (!windmill.isSpawned()) {
                windmill.spawn(plugin);
                continue;
            }
            // Paused windmills keep their last transformation and are not moved.
            if (windmill.isPaused()) continue;
            // Glide over one interval while updates are regular; after a gap, jump straight to
            // the current angle.
            windmill.apply(windmill.isMidStride(interval) ? interval : 0);
        }
    }

    private static boolean playerNear(World world, Windmill windmill, double maxDistSq) {
        for (Player player : world.getPlayers()) {
            // distance from the player's position to the centre of the anchor block
            double dx = player.getLocation().getX() - (windmill.x() + 0.5);
            double dy = player.getLocation().getY() - (windmill.y() + 0.5);
            double dz = player.getLocation().getZ() - (windmill.z() + 0.5);
            if (dx * dx + dy * dy + dz * dz <= maxDistSq) return true;
        }
        return false;
    }
}
