// Stand-in for Paper's API: the materials the plug-in names.
package org.bukkit;

public enum Material {
    AIR, ARROW, BARRIER, CLOCK, COMPARATOR, COMPASS, LEVER, OAK_LOG, OAK_TRAPDOOR, PAPER
}
