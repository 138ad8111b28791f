// Stand-in for Paper's API: one block position of a world and its data.
package org.bukkit.block;

import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

/**
 * Holds one position's block data, air at first; applyPhysics is ignored, unlike Paper, where true
 * runs physics updates.
 */
public class Block {

    private final World world;
    private final int x, y, z;
    private BlockData data = Bukkit.createBlockData("air");

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public BlockData getBlockData() { return data; }

    public boolean isEmpty() { return data.getAsString().matches("minecraft:(cave_|void_)?air"); }

    public void setType(Material type, boolean applyPhysics) {
        setBlockData(Bukkit.createBlockData(type.name().toLowerCase(Locale.ROOT)), applyPhysics);
    }

    public void setBlockData(BlockData data, boolean applyPhysics) { this.data = data; }
}
