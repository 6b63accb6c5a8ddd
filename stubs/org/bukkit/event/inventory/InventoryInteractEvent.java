// Stand-in for the Bukkit API.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * It carries no view or acting player, unlike Bukkit's.
 */
public abstract class InventoryInteractEvent extends Event {

    private final Inventory inventory;
    private final ItemStack cursor;

    public InventoryInteractEvent(Inventory inventory, ItemStack cursor) {
        this.inventory = inventory;
        this.cursor = cursor;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getCursor() {
        return cursor;
    }
}
