// Stand-in for the Paper API (not the real server): a loaded plug-in.
package org.bukkit.plugin;

import org.bukkit.Server;

public interface Plugin {

    String getName();

    Server getServer();
}
