// Stand-in for Paper's API: an event about an open inventory.
package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;

public class InventoryEvent {

    private final Inventory inventory;

    public InventoryEvent(Inventory inventory) { this.inventory = inventory; }

    /** The top inventory of the view: the menu. */
    public Inventory getInventory() { return inventory; }
}
