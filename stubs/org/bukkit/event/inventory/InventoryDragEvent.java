// Stand-in for the Bukkit API.
package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryDragEvent extends InventoryInteractEvent {

    /**
     * It lacks Bukkit's new items and slots.
     */
    public InventoryDragEvent(Inventory inventory, ItemStack cursor) {
        super(inventory, cursor);
    }
}
