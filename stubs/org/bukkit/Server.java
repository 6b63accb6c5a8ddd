// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.List;

import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Bukkit's Server declares far more methods, and this stub keeps only these three.
 */
public interface Server {

    PluginManager getPluginManager();

    List<World> getWorlds();

    BukkitScheduler getScheduler();
}
