/*
 * Guards the soul items and applies their effects through Bukkit events. Each handler recognises a
 * soul by the configured material and by a display name equal to "soul.name", ignoring case, and
 * reads the config on every event so config changes apply at once. Drop, pickup and container
 * transfers of souls are cancelled. On death, souls are taken and the inventory is kept in two
 * maps keyed by player name, which the respawn handler writes back and then clears. On first join,
 * starting souls are given and recorded in Main's firstlogin list.
 */
package at.talvitor.soulpoint.listener;

import at.talvitor.soulpoint.Main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class MainListener implements Listener {

    /**
     * Slot-by-slot snapshots of a dying player's inventory, filled in onPlayerDeath and consumed
     * once in onPlayerRespawn.
     */
    private HashMap<String, List<ItemStack>> playerItems = new HashMap<String, List<ItemStack>>();
    /**
     * Four pieces of armor per player in the order helmet, chestplate, leggings, boots;
     * onPlayerRespawn reads them back by that index.
     */
    private HashMap<String, List<ItemStack>> playerArmor = new HashMap<String, List<ItemStack>>();

    /**
     * Stops the player from throwing a soul item out of their inventory. Each null or
     * unknown-material check returns early, leaving the drop allowed.
     */
    @EventHandler
    public void onPlayerDrop(PlayerDropItemEvent e) {
        try {
            ItemStack item = e.getItemDrop().getItemStack();

            if(item == null) return;

            ItemMeta meta;
            if((meta = item.getItemMeta()) == null) return;

            String name = Main.cfg.getString("soul.name");

            Material mat;
            if((mat = Material.getMaterial(Main.cfg.getString("soul.item"))) == null) return;

            String metaname;
            if((metaname = meta.getDisplayName()) == null) return;

            if(metaname.equalsIgnoreCase(name) && item.getType() == mat) {
                e.setCancelled(true);
            }
        } catch (Exception err) {
            System.out.println("[SoulPoint] ERROR in > onPlayerDrop");
        }
    }

    /**
     * Only clicks with another inventory on top, such as a chest, are checked; holding a soul on
     * the cursor there cancels the click, so it cannot be placed into that inventory.
     */
    @EventHandler
    public void onSoulMove(InventoryClickEvent e) {
        try {
            if(e.getInventory().getType() == InventoryType.PLAYER) return;

            ItemStack item = e.getCursor();
            if(item == null) return;

            ItemMeta meta;
            if((meta = item.getItemMeta()) == null) return;

            String name = Main.cfg.getString("soul.name");

            Material mat;
            if((mat = Material.getMaterial(Main.cfg.getString("soul.item"))) == null) return;

            String metaname;
            if((metaname = meta.getDisplayName()) == null) return;

            if(item.getType() == mat) {
                if(meta.getDisplayName().equalsIgnoreCase(name)) {
                    e.setCancelled(true);
                }
            }
        } catch (Exception err) {
            System.out.println("[SoulPoint] ERROR in > onSoulMove [1]");
        }
    }

    @EventHandler
    public void onSoulMove(InventoryMoveItemEvent e) {
        try {
            // Transfers are left alone only when both ends are player inventories; any transfer of
            // a soul that involves another inventory type is cancelled.
            if(e.getDestination().getType() == InventoryType.PLAYER && e.getSource().getType() == InventoryType.PLAYER) return;

            ItemStack item = e.getItem();
            if(item == null) return;

            ItemMeta meta;
            if((meta = item.getItemMeta()) == null) return;

            String name = Main.cfg.getString("soul.name");

            Material mat;
            if((mat = Material.getMaterial(Main.cfg.getString("soul.item"))) == null) return;

            String metaname;
            if((metaname = meta.getDisplayName()) == null) return;

            if(item.getType() == mat) {
                if(meta.getDisplayName().equalsIgnoreCase(name)) {
                    e.setCancelled(true);
                }
            }
        } catch (Exception err) {
            System.out.println("[SoulPoint] ERROR in > onSoulMove [2]");
        }
    }

    /**
     * Same rule as the click handler, applied to dragging the cursor stack across a non-player
     * inventory.
     */
    @EventHandler
    public void onSoulMove(InventoryDragEvent e) {
        try {
            if(e.getInventory().getType() == InventoryType.PLAYER) return;

            ItemStack item = e.getCursor();
            if(item == null) return;

            ItemMeta meta;
            if((meta = item.getItemMeta()) == null) return;

            String name = Main.cfg.getString("soul.name");

            Material mat;
            if((mat = Material.getMaterial(Main.cfg.getString("soul.item"))) == null) return;

            String metaname;
            if((metaname = meta.getDisplayName()) == null) return;

            if(item.getType() == mat) {
                if(meta.getDisplayName().equalsIgnoreCase(name)) {
                    e.setCancelled(true);
                }
            }
        } catch (Exception err) {
            System.out.println("[SoulPoint] ERROR in > onSoulMove [3]");
        }
    }

    /**
     * Cancelling pickup means a soul lying on the ground, for example one left in the world by
     * other means, cannot be collected.
     */
    @EventHandler
    public void onPlayerPickup(PlayerPickupItemEvent e) {
        try {
            ItemStack item = e.getItem().getItemStack();
            if(item == null) return;

            ItemMeta meta;
            if((meta = item.getItemMeta()) == null) return;

            String name = Main.cfg.getString("soul.name");

            String mat_name = Main.cfg.getString("soul.item");
            Material mat;

            if((mat = Material.getMaterial(mat_name)) == null) return;

            String metaname;
            if((metaname = meta.getDisplayName()) == null) return;

            if (meta.getDisplayName().equalsIgnoreCase(name) && item.getType() == mat) {
                e.setCancelled(true);
            }
        } catch (Exception err) {
            System.out.println("[SoulPoint] ERROR in > onPlayerPickup");
        }
    }

    /**
     * Applies the death penalty. Only the first soul stack counts, and the handler returns after
     * handling it.
     */
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent e) {
        try {
            Material material_soul;
            if((material_soul = Material.getMaterial(Main.cfg.getString("soul.item"))) == null) return;
            String name = Main.cfg.getString("soul.name");

            Player p = e.getEntity();

            ItemStack item;
            for(int i = 0; i < p.getInventory().getSize(); i++) {
                if((item = p.getInventory().getItem(i)) != null && item.getType() == material_soul && item.getItemMeta().getDisplayName() != null && item.getItemMeta().getDisplayName().equalsIgnoreCase(name)) {
                    int lose = Main.cfg.getInt("losesouls");
                    // With losesouls=2, a stack of 9 drops to 7, and a stack of 2 is removed from
                    // its slot. In both cases drops are cleared and the inventory is kept for
                    // respawn.
                    if(item.getAmount() >= lose) {
                        if (item.getAmount() == lose) {
                            p.getInventory().setItem(i, null);
                        } else {
                            item.setAmount(item.getAmount() - lose);
                        }
                        // Remember inventory and armor to restore them on respawn
                        int sizeI = p.getInventory().getSize();
                        List<ItemStack> items = new ArrayList<ItemStack>();
                        for (int o = 0; o < sizeI; o++) {
                            items.add(p.getInventory().getItem(o));
                        }
                        playerItems.put(p.getName(), items);

                        List<ItemStack> armor = new ArrayList<ItemStack>();
                        ItemStack helmet = p.getInventory().getHelmet();
                        ItemStack chest = p.getInventory().getChestplate();
                        ItemStack leggins = p.getInventory().getLeggings();
                        ItemStack boots = p.getInventory().getBoots();
                        armor.add(helmet);
                        armor.add(chest);
                        armor.add(leggins);
                        armor.add(boots);
                        playerArmor.put(p.getName(), armor);
                        e.getDrops().clear();
                    } else {
                        p.getInventory().setItem(i, null);
                        boolean drop = Main.cfg.getBoolean("dropitems");
                        if(!drop) e.getDrops().clear();
                    }

                    return;
                }
            }
            // A player with no soul stack at all loses the drops unless "dropitems" is true, and
            // nothing is saved for respawn.
            boolean drop = Main.cfg.getBoolean("dropitems");
            if(!drop) e.getDrops().clear();
        } catch (Exception err) {
            System.out.println("[SoulPoint] ERROR in > onPlayerDeath");
        }
    }

    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent e) {
        try {
            Player p = e.getPlayer();
            // Only players whose death saved a snapshot are restored; slots that were empty at
            // death are skipped, so items already present at respawn stay. Removing both entries
            // makes the restore happen once per death.
            if (playerItems != null && playerItems.containsKey(p.getName())) {
                List<ItemStack> items = playerItems.get(p.getName());
                for (int i = 0; i < items.size(); i++) {
                    ItemStack item = items.get(i);
                    if (item != null) {
                        p.getInventory().setItem(i, item);
                    }
                }
                playerItems.remove(p.getName());
                List<ItemStack> armor = playerArmor.get(p.getName());
                p.getInventory().setHelmet(armor.get(0));
                p.getInventory().setChestplate(armor.get(1));
                p.getInventory().setLeggings(armor.get(2));
                p.getInventory().setBoots(armor.get(3));
                playerArmor.remove(p.getName());
            }
        } catch (Exception err) {
            System.out.println("[SoulPoint] ERROR in > onPlayerRespawn");
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        // Players already in firstlogin.ppdb are skipped before any inventory work.
        if(Main.checkFirstLogin(e.getPlayer().getName())) return;
        try {
            Material material_soul;

            String material_name = Main.cfg.getString("soul.item");

            if((material_soul = Material.getMaterial(material_name)) == null) return;

            String name = Main.cfg.getString("soul.name");

            Player p = e.getPlayer();

            ItemStack item;
            for(int i = 0; i < p.getInventory().getSize(); i++) {
                // A player who already holds a soul stack, such as one whose name is missing from
                // the list, is only recorded and gets no extra souls.
                if((item = p.getInventory().getItem(i)) != null && item.getType().equals(material_soul) && item.getItemMeta().getDisplayName() != null && item.getItemMeta().getDisplayName().equalsIgnoreCase(name)) {
                    Main.addFirstLogin(p.getName());
                    return;
                }
            }

            // The starting stack has "startwith" souls, 9 by default, and the same name and lore
            // as the daily soul, so every soul check matches it.
            int start = Main.cfg.getInt("startwith");
            ItemStack soul = new ItemStack(material_soul, start);
            ItemMeta meta = soul.getItemMeta();
            meta.setDisplayName(name);
            List<String> lore = new ArrayList<String>();
            lore.add("Lose all of these and you'll drop all your items!");
            lore.add("They will regenerate " + Main.cfg.getString("addperday") + " Point per minecraft day.");
            meta.setLore(lore);
            soul.setItemMeta(meta);

            p.getInventory().setItem(p.getInventory().firstEmpty(), soul);
            // The player is recorded only after the stack has been placed, so a failure before
            // this line leaves them eligible on their next join.
            Main.addFirstLogin(p.getName());
        } catch (Exception err) {
            System.out.println("[SoulPoint] ERROR in > onPlayerJoin");
        }
    }
}
