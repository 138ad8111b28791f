// Stand-in for Paper's API: a human entity, who clicks in inventories.
package org.bukkit.entity;

public class HumanEntity extends Entity {
}
