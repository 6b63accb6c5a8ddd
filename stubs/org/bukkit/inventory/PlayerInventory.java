// Stand-in for the Bukkit API.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public class PlayerInventory extends Inventory {

    private final ItemStack[] items = new ItemStack[36];
    private ItemStack helmet, chestplate, leggings, boots;

    public PlayerInventory() {
        super(InventoryType.PLAYER);
    }

    public int getSize() {
        return items.length;
    }

    // null past the last slot, as a server answers
    public ItemStack getItem(int slot) {
        return slot < items.length ? items[slot] : null;
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    // -1 when full
    public int firstEmpty() {
        for(int i = 0; i < items.length; i++) {
            if(items[i] == null) return i;
        }
        return -1;
    }

    public ItemStack getHelmet() {
        return helmet;
    }

    public void setHelmet(ItemStack helmet) {
        this.helmet = helmet;
    }

    public ItemStack getChestplate() {
        return chestplate;
    }

    public void setChestplate(ItemStack chestplate) {
        this.chestplate = chestplate;
    }

    public ItemStack getLeggings() {
        return leggings;
    }

    public void setLeggings(ItemStack leggings) {
        this.leggings = leggings;
    }

    public ItemStack getBoots() {
        return boots;
    }

    public void setBoots(ItemStack boots) {
        this.boots = boots;
    }
}
