// Stand-in for the Paper API (not the real server): a human entity, who clicks in inventories.
package org.bukkit.entity;

public class HumanEntity extends Entity {
}
