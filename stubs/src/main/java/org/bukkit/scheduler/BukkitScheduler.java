// Stand-in for the Paper API (not the real server): runs tasks on server ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private static final class Task {
        final Runnable runnable;
        final long period;
        long due;

        Task(Runnable runnable, long due, long period) {
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long tick;

    /** Runs the task on the next tick. */
    public void runTask(Plugin plugin, Runnable task) { tasks.add(new Task(task, tick + 1, 0)); }

    public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(task, tick + Math.max(1, delay), Math.max(1, period)));
    }

    /** The stand-in's own: one server tick, running every task that is due. */
    public void tick() {
        tick++;
        for (Task task : List.copyOf(tasks)) {
            if (task.due > tick) continue;
            if (task.period > 0) task.due += task.period;
            else tasks.remove(task);
            try {
                task.runnable.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /** The stand-in's own: drops every task, as the server does on stopping. */
    public void cancelTasks() { tasks.clear(); }
}
