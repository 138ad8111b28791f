/*
 * Starts the plug-in by writing the default config, loading the saved windmills, registering the
 * menu listener and starting a repeating rotation task; on shutdown it saves the windmills and
 * despawns each one. The command handler takes three forms: list, create with a radius and a
 * facing, and menu with an id. Any other form returns false, so the server answers with the usage
 * text. Create and menu need a player, because they use the player's target block or open an
 * inventory; list works for any sender.
 */
package com.belrovan.windmill;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in: loads the windmills, turns them, and handles {@code /windmill}.
 */
public final class WindmillPlugin extends JavaPlugin {

    /**
     * Farthest distance in blocks from the player to the targeted hub, also quoted in the error
     * message.
     */
    private static final int REACH = 10;

    private WindmillManager manager;
    private NamespacedKey idKey;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        idKey = new NamespacedKey(this, "windmill");
        manager = new WindmillManager(this);
        manager.load();
        getServer().getPluginManager().registerEvents(new MenuListener(this, manager), this);
        // The task waits one interval before its first run and then repeats at that interval; with
        // the default of 2 ticks it runs ten times a second.
        new RotationTask(this, manager).runTaskTimer(this, updateInterval(), updateInterval());
    }

    @Override
    public void onDisable() {
        // Saves at once instead of through markDirty, because a save scheduled for the next tick
        // would not run once the plug-in's tasks stop.
        manager.save();
        for (Windmill windmill : manager.all()) {
            windmill.despawn();
        }
    }

    /** Tags each display with the id of its windmill. */
    public NamespacedKey idKey() { return idKey; }

    /** Ticks between rotation updates. */
    public int updateInterval() { return getConfig().getInt("update-interval", 2); }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 1 && args[0].equalsIgnoreCase("list")) {
            list(sender);
            return true;
        }
        boolean create = args.length == 3 && args[0].equalsIgnoreCase("create");
        // Anything other than list, create with exactly two arguments or menu with exactly one
        // returns false; "/windmill create 2", for example, has two words and falls through to the
        // usage.
        if (!create && !(args.length == 2 && args[0].equalsIgnoreCase("menu"))) return false;
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Component.text("Only a player can do that.", NamedTextColor.RED));
        } else if (create) {
            create(player, args[1], args[2]);
        } else {
            menu(player, args[1]);
        }
        return true;
    }

    private void create(Player player, String radiusText, String facingText) {
        int radius;
        try {
            radius = Integer.parseInt(radiusText);
        } catch (NumberFormatException e) {
            // A radius that is not a number becomes -1, so it gets the same usage message as a
            // negative one; 0 passes and takes only the hub block.
            radius = -1;
        }
        if (radius < 0) {
            player.sendMessage(Component.text("Usage: /windmill create <radius> <facing>, the radius 0 or more.",
                    NamedTextColor.RED));
            return;
        }
        // parseAim returns null for a facing it does not know, such as "sideways".
        Axle.Aim aim = Axle.parseAim(facingText);
        if (aim == null) {
            player.sendMessage(Component.text("Unknown facing " + facingText + "; use one of "
                    + String.join(", ", Axle.AIMS) + ".", NamedTextColor.RED));
            return;
        }
        // Null when the player's line of sight meets no block within REACH.
        Block hub = player.getTargetBlockExact(REACH);
        if (hub == null) {
            player.sendMessage(Component.text("Look at the windmill's hub block, at most " + REACH
                    + " blocks away.", NamedTextColor.RED));
            return;
        }
        Windmill windmill = manager.create(hub, radius, aim);
        player.sendMessage(Component.text("Windmill #" + windmill.id() + " created: " + windmill.size()
                + " blocks, " + windmill.facing() + ".", NamedTextColor.GREEN));
    }

    private void menu(Player player, String idText) {
        Windmill windmill;
        try {
            // An id that is not a number and an id with no windmill end in the same message, which
            // quotes the text as typed, such as "#x".
            windmill = manager.get(Integer.parseInt(idText));
        } catch (NumberFormatException e) {
            windmill = null;
        }
        if (windmill == null) {
            player.sendMessage(Component.text("There is no windmill #" + idText + ".", NamedTextColor.RED));
            return;
        }
        WindmillMenu.open(player, windmill, WindmillMenu.Page.MAIN);
    }

    private void list(CommandSender sender) {
        // There is no early return, but with no windmills the loop below runs zero times; a
        // non-empty list gets no header line.
        if (manager.all().isEmpty()) {
            sender.sendMessage(Component.text("No windmills."));
        }
        for (Windmill windmill : manager.all()) {
            sender.sendMessage(Component.text("#" + windmill.id() + " " + windmill.worldName() + " "
                    + windmill.x() + "," + windmill.y() + "," + windmill.z() + ": " + windmill.size() + " blocks, "
                    + windmill.facing() + ", " + windmill.seconds() + " s a turn"
                    + (windmill.isPaused() ? ", paused" : "")));
        }
    }
}
