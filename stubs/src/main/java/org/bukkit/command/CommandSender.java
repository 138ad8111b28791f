// Stand-in for the Paper API (not the real server): whoever sends a command.
package org.bukkit.command;

import net.kyori.adventure.text.Component;

public interface CommandSender {

    void sendMessage(Component message);

    boolean hasPermission(String name);
}
