// Stand-in for Paper's API: a click by a player in creative mode.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;

public class InventoryCreativeEvent extends InventoryClickEvent {

    public InventoryCreativeEvent(Inventory inventory, HumanEntity who, Inventory clicked, int slot, boolean shift) {
        super(inventory, who, clicked, slot, shift);
    }
}
