// Stand-in for Paper's API: a holder of event handlers.
package org.bukkit.event;

public interface Listener {
}
