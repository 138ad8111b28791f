// Stand-in for Paper's API: runs tasks on server ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    /** A task, the tick it is due on, and its period (0: once). */
    private record Task(Runnable runnable, long[] due, long period) {}

    private final List<Task> tasks = new ArrayList<>();
    private long tick;

    /** Runs the task on the next tick. */
    public void runTask(Plugin plugin, Runnable task) { tasks.add(new Task(task, new long[] {tick + 1}, 0)); }

    public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(task, new long[] {tick + Math.max(1, delay)}, Math.max(1, period)));
    }

    /** The stand-in's own: one server tick, running every task that is due. */
    public void tick() {
        tick++;
        for (Task task : List.copyOf(tasks)) {
            if (task.due[0] > tick) continue;
            if (task.period > 0) task.due[0] += task.period;
            else tasks.remove(task);
            try {
                task.runnable.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
