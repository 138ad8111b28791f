// Stand-in for the Paper server (not the real one): loads one plug-in by its plugin.yml, ticks
// 20 times a second, and reads the one player's actions as lines (see the README).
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
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCreativeEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.yaml.snakeyaml.Yaml;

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

    /** {@code java org.bukkit.Server PLUGIN.jar}: the player's lines come on standard input. */
    public static void main(String[] args) throws Exception {
        run(new File(args[0]), new File("plugins"), new BufferedReader(new InputStreamReader(System.in)), System.out);
    }

    /**
     * Loads the plug-in (a jar or a classes folder) with its data folder under {@code pluginsFolder},
     * enables it, ticks, and plays the lines until "stop" or their end; then disables it.
     */
    public static void run(File pluginFile, File pluginsFolder, BufferedReader in, PrintStream out) throws Exception {
        Server server = new Server(out);
        Bukkit.setServer(server);
        server.load(pluginFile, pluginsFolder);
        // One thread does the ticks and the lines, so the plug-in sees one server thread.
        ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
        thread.scheduleAtFixedRate(server.scheduler::tick, 50, 50, TimeUnit.MILLISECONDS);
        try {
            for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
                String[] words = line.trim().split("\\s+");
                if (words[0].equals("wait")) Thread.sleep(50 * Long.parseLong(words[1]));
                else if (!words[0].isEmpty()) thread.submit(() -> server.handle(words)).get();
            }
        } finally {
            thread.submit(server::disable).get();
            thread.shutdown();
        }
    }

    @SuppressWarnings("unchecked")
    private void load(File file, File pluginsFolder) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, Server.class.getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        commands = (Map<String, Map<String, Object>>) description.get("commands");
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(pluginsFolder, name));
        plugin.onEnable();
    }

    private void disable() {
        scheduler.cancelTasks();
        plugin.onDisable();
    }

    public BukkitScheduler getScheduler() { return scheduler; }

    public PluginManager getPluginManager() { return pluginManager; }

    public World getWorld(String name) { return world.getName().equals(name) ? world : null; }

    private void handle(String[] words) {
        try {
            switch (words[0]) {
                case "setblock" -> block(words).setBlockData(Bukkit.createBlockData(words[4]), false);
                case "block" -> out.println(block(words).getBlockData().getAsString());
                case "tp" -> player.teleport(new Location(world, number(words, 1), number(words, 2), number(words, 3),
                        (float) number(words, 4), (float) number(words, 5)));
                case "click" -> click(words);
                case "drag" -> call(new InventoryDragEvent(player.topInventory(), player,
                        Arrays.stream(words).skip(1).map(Integer::valueOf).collect(Collectors.toSet())), "drag");
                case "close" -> player.closeInventory();
                case "gamemode" -> player.setGameMode(GameMode.valueOf(words[1].toUpperCase(Locale.ROOT)));
                case "perm" -> player.setPermission(words[1].substring(1), words[1].startsWith("+"));
                case "displays" -> displays();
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

    private static double number(String[] words, int index) {
        return index < words.length ? Double.parseDouble(words[index]) : 0;
    }

    private void command(String[] words) {
        String label = words[0].substring(words[0].startsWith("/") ? 1 : 0);
        Map<String, Object> command = words[0].startsWith("/") ? commands.get(label) : null;
        if (command == null) {
            player.sendMessage(Component.text("Unknown command or line: " + words[0], NamedTextColor.RED));
        } else if (command.get("permission") instanceof String permission && !player.hasPermission(permission)) {
            player.sendMessage(Component.text("You do not have permission to use /" + label + ".", NamedTextColor.RED));
        } else if (!plugin.onCommand(player, new Command(), label, Arrays.copyOfRange(words, 1, words.length))) {
            out.println(String.valueOf(command.get("usage")).replace("<command>", label));
        }
    }

    /** {@code click SLOT [shift] [own]}: a creative player's click is a creative event. */
    private void click(String[] words) {
        Inventory top = player.topInventory();
        List<String> flags = Arrays.asList(words).subList(2, words.length);
        Inventory clicked = flags.contains("own") ? player.getInventory() : top;
        int slot = Integer.parseInt(words[1]);
        call(player.getGameMode() == GameMode.CREATIVE
                ? new InventoryCreativeEvent(top, player, clicked, slot, flags.contains("shift"))
                : new InventoryClickEvent(top, player, clicked, slot, flags.contains("shift")), "click");
    }

    private void call(InventoryInteractEvent event, String what) {
        if (event.getInventory() == null) {
            out.println("No inventory is open.");
            return;
        }
        pluginManager.callEvent(event);
        out.println(what + (event.isCancelled() ? " cancelled" : " allowed"));
    }

    private void displays() {
        for (Entity entity : world.getEntities()) {
            if (!(entity instanceof BlockDisplay display)) continue;
            Vector3f at = display.getTransformation().getTranslation();
            Quaternionf turn = display.getTransformation().getLeftRotation();
            out.printf(Locale.ROOT, "%s at %.2f %.2f %.2f turned %.3f %.3f %.3f %.3f over %d ticks%n",
                    display.getBlock().getAsString(), at.x, at.y, at.z, turn.x, turn.y, turn.z, turn.w,
                    display.getInterpolationDuration());
        }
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
        out.println("[" + plain(open.title()) + "]");
        for (int slot = 0; slot < open.getSize(); slot++) {
            ItemStack item = open.getItem(slot);
            if (item != null) out.println("  " + slot + " " + item.getType() + ": " + plain(item.getItemMeta().displayName()));
        }
    }

    private static String plain(Component component) {
        return component == null ? "" : PlainTextComponentSerializer.plainText().serialize(component);
    }
}
