package com.belrovan.windmill;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Holds the windmills by id, creates and removes them, and keeps them in {@code windmills.yml}.
 */
public final class WindmillManager {

    private final WindmillPlugin plugin;
    private final File file;
    private final Map<Integer, Windmill> windmills = new TreeMap<>();
    /** Never reused while the server runs. */
    private int nextId = 1;
    /** A save is scheduled for the next tick. */
    private boolean dirty;

    public WindmillManager(WindmillPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "windmills.yml");
    }

    public Collection<Windmill> all() { return windmills.values(); }

    /** The windmill with this id, or {@code null}. */
    public Windmill get(int id) { return windmills.get(id); }

    public double minimumSeconds() { return plugin.getConfig().getDouble("minimum-seconds", 1.0); }

    /**
     * Turn the blocks around {@code hub} into a windmill: the non-air blocks within {@code radius}
     * of it in the sail plane, the plane through the hub square to the axle.
     */
    public Windmill create(Block hub, int radius, Axle.Aim aim) {
        World world = hub.getWorld();
        boolean alongX = !aim.flat() && aim.yaw() % 180.0 != 0.0;
        List<Windmill.Part> parts = new ArrayList<>();
        for (int a = -radius; a <= radius; a++) {
            for (int b = -radius; b <= radius; b++) {
                // A flat rotor keeps y, an axle along Z keeps z, and one along X keeps x.
                int dx = alongX ? 0 : a;
                int dy = aim.flat() ? 0 : b;
                int dz = aim.flat() ? b : alongX ? a : 0;
                Block block = world.getBlockAt(hub.getX() + dx, hub.getY() + dy, hub.getZ() + dz);
                if (!block.isEmpty()) parts.add(new Windmill.Part(dx, dy, dz, block.getBlockData()));
            }
        }
        Windmill windmill = new Windmill(nextId++, world.getName(), hub.getX(), hub.getY(), hub.getZ(), parts,
                aim.yaw(), aim.flat(), Boolean.TRUE.equals(aim.reversed()), 6.0);
        windmills.put(windmill.id(), windmill);
        windmill.clearBlocks();
        windmill.spawn(plugin);
        markDirty();
        return windmill;
    }

    /** Despawn the windmill and forget it, putting its blocks back when asked. */
    public void remove(int id, boolean restoreBlocks) {
        Windmill windmill = windmills.remove(id);
        if (windmill == null) return;
        windmill.despawn();
        if (restoreBlocks) windmill.restoreBlocks();
    }

    /** Save on the next tick; changes until then share that save. */
    public void markDirty() {
        if (dirty) return;
        dirty = true;
        plugin.getServer().getScheduler().runTask(plugin, this::save);
    }

    // ------------------------------------------------------------------ persistence

    public void load() {
        ConfigurationSection section = YamlConfiguration.loadConfiguration(file).getConfigurationSection("windmills");
        if (section == null) return;
        for (String key : section.getKeys(false)) {
            try {
                int id = Integer.parseInt(key);
                windmills.put(id, Windmill.load(id, section.getConfigurationSection(key)));
                nextId = Math.max(nextId, id + 1);
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Skipped windmill " + key + " in windmills.yml: " + e.getMessage());
            }
        }
    }

    public void save() {
        dirty = false;
        YamlConfiguration data = new YamlConfiguration();
        ConfigurationSection section = data.createSection("windmills");
        for (Windmill windmill : windmills.values()) {
            windmill.save(section.createSection(String.valueOf(windmill.id())));
        }
        try {
            data.save(file);
        } catch (IOException e) {
            plugin.getLogger().warning("Could not save windmills.yml: " + e.getMessage());
        }
    }
}
