// Stand-in for the Paper API (not the real server): the materials the plug-in names.
package org.bukkit;

public enum Material {
    AIR, ARROW, BARRIER, CLOCK, COMPARATOR, COMPASS, LEVER, OAK_LOG, OAK_TRAPDOOR, PAPER
}
