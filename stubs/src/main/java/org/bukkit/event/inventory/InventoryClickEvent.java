// Stand-in for Paper's API: a click in an open inventory's view.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;

/**
 * Carries fixed click facts, with no click type, action or cursor.
 */
public class InventoryClickEvent extends InventoryInteractEvent {

    private final Inventory clicked;
    private final int slot;
    private final boolean shift;

    public InventoryClickEvent(Inventory inventory, HumanEntity who, Inventory clicked, int slot, boolean shift) {
        super(inventory, who);
        this.clicked = clicked;
        this.slot = slot;
        this.shift = shift;
    }

    public Inventory getClickedInventory() { return clicked; }
    public int getSlot() { return slot; }
    public boolean isShiftClick() { return shift; }
}
