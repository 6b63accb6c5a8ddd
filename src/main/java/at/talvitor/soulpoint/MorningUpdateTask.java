/*
 * Gives daily soul items to players during a configured morning window of world time. The task
 * runs on each scheduler tick set up in Main.onEnable and goes through every loaded world. Inside
 * the window, a player whose soul stack is below the cap gains "addperday" souls and is recorded
 * in data.ppdb, so they gain souls once per window. A player with no soul stack gets a new single
 * soul. Outside the window, the world's players are removed from data.ppdb so the next morning can
 * reward them again.
 */
package at.talvitor.soulpoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class MorningUpdateTask extends BukkitRunnable {

    public void run() {
        for(World world : Bukkit.getServer().getWorlds()) {
            long time = world.getTime();
            int min_time = Main.cfg.getInt("time.min");
            int max_time = Main.cfg.getInt("time.max");
            // Both bounds are exclusive: with the defaults 0 and 2000, a world time of 1000 counts
            // as morning, but time 0 does not.
            if(time > min_time && time < max_time) {
                // Each player of the world is handled per run
                Iterator<Player> players = world.getPlayers().iterator();
                // The label lets the inventory scan below jump straight to the next player once
                // the soul stack has been found.
                nextPlayer:
                while(players.hasNext()) {
                    Player p = players.next();
                    String material_name = Main.cfg.getString("soul.item");
                    Material material_soul = Material.getMaterial(material_name);
                    String name = Main.cfg.getString("soul.name");

                    ItemStack item;
                    for(int i = 0; i < p.getInventory().getSize(); i++) {
                        // A soul is any stack of the configured material whose display name equals
                        // "soul.name" ignoring case; only the first such slot is considered.
                        if((item = p.getInventory().getItem(i)) != null && item.getType().equals(material_soul) && item.getItemMeta().getDisplayName() != null && item.getItemMeta().getDisplayName().equalsIgnoreCase(name)) {
                            if(Main.containsPlayer(p.getName())) continue nextPlayer;
                            int amount = item.getAmount();
                            int max = Main.cfg.getInt("maximal-souls.normal");
                            if(p.hasPermission("soulpoint.vip")) max = Main.cfg.getInt("maximal-souls.vip");
                            // At or above the cap, the player is skipped without being recorded.
                            // With normal=10, a stack of 10 stays at 10, while a stack of 9 with
                            // addperday=1 becomes 10.
                            if(amount >= max) continue nextPlayer;
                            item.setAmount(amount + Main.cfg.getInt("addperday"));
                            Main.addPlayer(p.getName());
                            continue nextPlayer;
                        }
                    }

                    ItemStack soul = new ItemStack(material_soul, 1);
                    ItemMeta meta = soul.getItemMeta();
                    meta.setDisplayName(name);
                    List<String> lore = new ArrayList<String>();
                    lore.add("Lose all of these and you'll drop all your items!");
                    lore.add("They will regenerate " + Main.cfg.getString("addperday") + " Point per minecraft day.");
                    meta.setLore(lore);
                    soul.setItemMeta(meta);

                    // firstEmpty returns -1 when no slot is free; the player is not recorded, so
                    // the message repeats on each run inside the window until a slot frees up.
                    if(p.getInventory().firstEmpty() == -1) {
                        p.sendMessage("§3Your Inventory is FULL! You can't get an Soul!");
                        continue;
                    }
                    p.getInventory().setItem(p.getInventory().firstEmpty(), soul);
                    Main.addPlayer(p.getName());
                }
            }else{
                // Outside the window, each player of this world is removed from data.ppdb.
                for(Player p : world.getPlayers()) {
                    Main.removePlayer(p.getName());
                }
            }
        }
    }
}
