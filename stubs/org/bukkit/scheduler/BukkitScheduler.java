// Stand-in for the Minecraft server's Bukkit API: the scheduler, run tick by tick by the server.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    public BukkitTask runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        return schedule(task, delay, 0);
    }

    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        return schedule(task, delay, period);
    }

    private BukkitTask schedule(Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(task, currentTick + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    /**
     * One tick: every due task runs, in the order it was scheduled; a one-time task then ends.
     */
    public void tick() {
        currentTick++;
        for (BukkitTask scheduled : new ArrayList<>(tasks)) {
            if (scheduled.isCancelled()) {
                tasks.remove(scheduled);
            } else if (scheduled.nextRun <= currentTick) {
                if (scheduled.period > 0) {
                    scheduled.nextRun += scheduled.period;
                } else {
                    tasks.remove(scheduled);
                }
                scheduled.task.run();
            }
        }
    }
}
