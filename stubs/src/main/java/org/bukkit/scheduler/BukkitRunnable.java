// Stand-in for Bukkit's scheduled tasks: each server tick advances every task.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    private static final List<BukkitRunnable> TASKS = new ArrayList<>();

    private long wait, period;

    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        wait = delay;
        this.period = period;
        TASKS.add(this);
    }

    /**
     * Cancelling a task that was never scheduled does nothing here, whereas Bukkit throws
     * IllegalStateException.
     */
    public void cancel() {
        TASKS.remove(this);
    }

    public static void tick() {
        for (BukkitRunnable task : List.copyOf(TASKS)) {
            if (!TASKS.contains(task) || --task.wait > 0) continue;
            task.wait = task.period;
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
