// Stand-in for Paper's API: block data as its string, e.g. "minecraft:oak_stairs[facing=east,half=top]".
package org.bukkit.block.data;

public class BlockData {

    private static final String NAME = "[a-z0-9_.-]+";
    private static final String PROPERTY = "[a-z0-9_]+=[a-z0-9_]+";

    private final String data;

    /** @throws IllegalArgumentException when the text is not block data */
    public BlockData(String data) {
        String full = data.contains(":") ? data : "minecraft:" + data;
        if (!full.matches(NAME + ":" + NAME + "(\\[" + PROPERTY + "(," + PROPERTY + ")*])?")) {
            throw new IllegalArgumentException("Could not parse data: " + data);
        }
        this.data = full;
    }

    public String getAsString() { return data; }
}
