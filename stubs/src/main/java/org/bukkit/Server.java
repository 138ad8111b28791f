// Stand-in for the Paper server: loads one plug-in by its plugin.yml, ticks 20 times a second,
// and reads the one player's actions as lines (see the README).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCreativeEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.yaml.snakeyaml.Yaml;

/**
 * Paper's Server is an interface that the server implements; this one is a class that also loads
 * one plug-in and plays one player's lines.
 */
public class Server {

    private final World world = new World("world");
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final PrintStream out;
    private final Player player;
    private JavaPlugin plugin;
    private Map<String, Map<String, Object>> commands;
    private Inventory shown;

    private Server(PrintStream out) {
        this.out = out;
        this.player = new Player(out);
        player.teleport(new Location(world, 0.5, 64, 0.5));
        world.getEntities().add(player);
    }

    public static void main(String[] args) throws Exception {
        run(new File(args[0]), new File("plugins"), new BufferedReader(new InputStreamReader(System.in)), System.out);
    }

    /** Runs the plug-in (a jar or classes folder) until "stop". */
    @SuppressWarnings("unchecked")
    public static void run(File pluginFile, File pluginsFolder, BufferedReader in, PrintStream out) throws Exception {
        Server server = new Server(out);
        Bukkit.setServer(server);
        URLClassLoader loader = new URLClassLoader(new URL[] {pluginFile.toURI().toURL()}, Server.class.getClassLoader());
        Map<String, Object> description;
        try (InputStream yml = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(yml);
        }
        server.commands = (Map<String, Map<String, Object>>) description.get("commands");
        server.plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        String name = (String) description.get("name");
        server.plugin.init(server, name, new File(pluginsFolder, name));
        server.plugin.onEnable();
        // One thread runs the ticks and the lines, so the plug-in sees one server thread.
        ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
        thread.scheduleAtFixedRate(server.scheduler::tick, 50, 50, TimeUnit.MILLISECONDS);
        try {
            for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
                String[] words = line.trim().split("\\s+");
                if (words[0].equals("wait")) Thread.sleep(50 * Long.parseLong(words[1]));
                else if (!words[0].isEmpty()) thread.submit(() -> server.handle(words)).get();
            }
        } finally {
            thread.shutdown();
            thread.awaitTermination(1, TimeUnit.SECONDS);
            // onDisable runs on the calling thread after the tick thread has stopped, not on the
            // thread that ran the ticks and commands as Paper's main thread would.
            server.plugin.onDisable();
        }
    }

    public BukkitScheduler getScheduler() { return scheduler; }

    public PluginManager getPluginManager() { return pluginManager; }

    /**
     * Only the one world named "world" exists here; any other name gives null.
     */
    public World getWorld(String name) { return world.getName().equals(name) ? world : null; }

    private void handle(String[] words) {
        try {
            switch (words[0]) {
                case "setblock" -> block(words).setBlockData(Bukkit.createBlockData(words[4]), false);
                case "block" -> out.println(block(words).getBlockData().getAsString());
                case "tp" -> {
                    float[] at = new float[5];
                    for (int i = 1; i < words.length; i++) at[i - 1] = Float.parseFloat(words[i]);
                    player.teleport(new Location(world, at[0], at[1], at[2], at[3], at[4]));
                }
                case "click" -> {
                    List<String> flags = Arrays.asList(words).subList(2, words.length);
                    Inventory top = player.topInventory(), clicked = flags.contains("own") ? player.getInventory() : top;
                    int slot = Integer.parseInt(words[1]);
                    call(player.getGameMode() == GameMode.CREATIVE
                            ? new InventoryCreativeEvent(top, player, clicked, slot, flags.contains("shift"))
                            : new InventoryClickEvent(top, player, clicked, slot, flags.contains("shift")), "click");
                }
                case "drag" -> call(new InventoryDragEvent(player.topInventory(), player,
                        Arrays.stream(words).skip(1).map(Integer::valueOf).collect(Collectors.toSet())), "drag");
                case "close" -> player.closeInventory();
                case "gamemode" -> player.setGameMode(GameMode.valueOf(words[1].toUpperCase(Locale.ROOT)));
                case "perm" -> player.setPermission(words[1].substring(1), words[1].startsWith("+"));
                case "displays" -> world.getEntities().stream().filter(BlockDisplay.class::isInstance).forEach(entity -> {
                    BlockDisplay display = (BlockDisplay) entity;
                    Vector3f at = display.getTransformation().getTranslation();
                    Quaternionf turn = display.getTransformation().getLeftRotation();
                    out.printf(Locale.ROOT, "%s at %.2f %.2f %.2f turned %.3f %.3f %.3f %.3f over %d ticks%n",
                            display.getBlock().getAsString(), at.x, at.y, at.z, turn.x, turn.y, turn.z, turn.w,
                            display.getInterpolationDuration());
                });
                default -> command(words);
            }
        } catch (RuntimeException e) {
            out.println("Cannot do that: " + e);
        }
        show(words[0].equals("click"));
    }

    private Block block(String[] words) {
        return world.getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
    }

    private void command(String[] words) {
        String label = words[0].substring(1);
        Map<String, Object> command = words[0].startsWith("/") ? commands.get(label) : null;
        if (command == null) {
            player.sendMessage(Component.text("Unknown command or line: " + words[0], NamedTextColor.RED));
        } else if (command.get("permission") instanceof String permission && !player.hasPermission(permission)) {
            player.sendMessage(Component.text("You do not have permission to use /" + label + ".", NamedTextColor.RED));
        } else if (!plugin.onCommand(player, new Command(), label, Arrays.copyOfRange(words, 1, words.length))) {
            // The usage is printed to the output as plain text; Paper sends it to the sender as a
            // message.
            out.println(String.valueOf(command.get("usage")).replace("<command>", label));
        }
    }

    private void call(InventoryInteractEvent event, String what) {
        if (event.getInventory() == null) {
            out.println("No inventory is open.");
            return;
        }
        pluginManager.callEvent(event);
        out.println(what + (event.isCancelled() ? " cancelled" : " allowed"));
    }

    /** Prints the open inventory when it changed, or after a click. */
    private void show(boolean click) {
        Inventory open = player.topInventory();
        if (open == shown && (!click || open == null)) return;
        shown = open;
        if (open == null) {
            out.println("(no inventory open)");
            return;
        }
        PlainTextComponentSerializer plain = PlainTextComponentSerializer.plainText();
        out.println("[" + plain.serialize(open.title()) + "]");
        for (int slot = 0; slot < open.getSize(); slot++) {
            if (open.getItem(slot) != null) out.println("  " + slot + " " + open.getItem(slot).getType() + ": "
                    + plain.serialize(open.getItem(slot).getItemMeta().displayName()));
        }
    }
}
