// Stand-in for the Paper API (not the real server): a command of a plug-in's plugin.yml.
package org.bukkit.command;

public class Command {
}
