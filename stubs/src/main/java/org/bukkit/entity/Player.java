// Stand-in for Paper's API: the one player, who prints what is sent to
// them. Every permission is granted until revoked.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;

/**
 * Prints each message with its colour, grants every permission not revoked, and fires the close
 * event when an opened inventory is replaced or closed.
 */
public class Player extends HumanEntity implements CommandSender {

    private static final double EYE_HEIGHT = 1.62;

    private final PrintStream out;
    private final Set<String> revoked = new HashSet<>();
    private final Inventory inventory = new Inventory(null, 36, null);
    private GameMode gameMode = GameMode.SURVIVAL;
    private Inventory open;

    public Player(PrintStream out) { this.out = out; }

    @Override
    public void sendMessage(Component message) {
        out.println((message.color() == null ? "" : "[" + message.color() + "] ")
                + PlainTextComponentSerializer.plainText().serialize(message));
    }

    @Override
    public boolean hasPermission(String name) { return !revoked.contains(name); }

    public void setPermission(String name, boolean granted) {
        if (granted) revoked.remove(name);
        else revoked.add(name);
    }

    public GameMode getGameMode() { return gameMode; }
    public void setGameMode(GameMode gameMode) { this.gameMode = gameMode; }
    public Inventory getInventory() { return inventory; }

    /** The stand-in's own, as is setPermission. */
    public Inventory topInventory() { return open; }

    public void openInventory(Inventory inventory) {
        closeInventory();
        open = inventory;
    }

    public void closeInventory() {
        if (open == null) return;
        Inventory closing = open;
        open = null;
        Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(closing, this));
    }

    public void updateInventory() { out.println("(inventory resynced)"); }

    /** The first block that is not air along the look. */
    public Block getTargetBlockExact(int maxDistance) {
        // Samples the look ray every 0.05 blocks from a fixed eye height of 1.62, where Paper
        // traces exactly from the current eye height.
        Location at = getLocation();
        double yaw = Math.toRadians(at.getYaw()), pitch = Math.toRadians(at.getPitch());
        double dx = -Math.sin(yaw) * Math.cos(pitch), dy = -Math.sin(pitch), dz = Math.cos(yaw) * Math.cos(pitch);
        for (double step = 0; step <= maxDistance; step += 0.05) {
            Block block = at.getWorld().getBlockAt((int) Math.floor(at.getX() + dx * step),
                    (int) Math.floor(at.getY() + EYE_HEIGHT + dy * step), (int) Math.floor(at.getZ() + dz * step));
            if (!block.isEmpty()) return block;
        }
        return null;
    }
}
