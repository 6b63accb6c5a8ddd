// Stand-in for the Bukkit API.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private long currentTick;
    private final List<Runnable> tasks = new ArrayList<Runnable>();
    private final List<long[]> dueAndPeriod = new ArrayList<long[]>();

    /**
     * Tasks here can never be cancelled, unlike Bukkit.
     */
    public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        tasks.add(task);
        dueAndPeriod.add(new long[] {currentTick + delay, period});
    }

    // runs what is due on this tick, then the next tick begins
    public void tick() {
        for(int i = 0; i < tasks.size(); i++) {
            long[] due = dueAndPeriod.get(i);
            if(due[0] <= currentTick) {
                due[0] += due[1];
                tasks.get(i).run();
            }
        }
        currentTick++;
    }
}
