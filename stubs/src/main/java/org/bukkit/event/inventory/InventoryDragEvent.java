// Stand-in for Paper's API: a drag of items across slots of a view.
package org.bukkit.event.inventory;

import java.util.Set;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;

public class InventoryDragEvent extends InventoryInteractEvent {

    private final Set<Integer> rawSlots;

    public InventoryDragEvent(Inventory inventory, HumanEntity who, Set<Integer> rawSlots) {
        super(inventory, who);
        this.rawSlots = rawSlots;
    }

    /** Slots of the whole view: the top inventory's first, then the player's. */
    public Set<Integer> getRawSlots() { return rawSlots; }
}
