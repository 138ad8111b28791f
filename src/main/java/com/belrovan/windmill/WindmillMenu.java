/*
 * Builds a 27-slot chest inventory for one windmill and fills it with named items: a status paper
 * in slot 13 on both pages, axle choices and a settings button on the main page, and speed,
 * facing, reverse, pause, back and remove buttons on the settings page. The menu is its own
 * inventory holder and keeps only the windmill's id and page, so whoever handles a click can tell
 * which windmill and page it came from. The items are a snapshot, so render must be called again
 * with the windmill to show changes.
 */
package com.belrovan.windmill;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * A windmill's chest menu, on its main or its settings page. {@link MenuListener} handles the clicks.
 */
public final class WindmillMenu implements InventoryHolder {

    public enum Page { MAIN, SETTINGS }

    private final int windmillId;
    private final Page page;
    private final Inventory inventory;

    private WindmillMenu(Windmill windmill, Page page) {
        this.windmillId = windmill.id();
        this.page = page;
        // The title carries the id and, on the settings page only, a suffix: windmill 1's settings
        // page is titled "Windmill #1 settings".
        this.inventory = Bukkit.createInventory(this, 27, Component.text("Windmill #" + windmill.id()
                + (page == Page.SETTINGS ? " settings" : "")));
    }

    /** Open the page of the windmill's menu for the player. */
    public static void open(Player player, Windmill windmill, Page page) {
        WindmillMenu menu = new WindmillMenu(windmill, page);
        // The slots are filled before openInventory, so the page opens with its items in place.
        menu.render(windmill);
        player.openInventory(menu.inventory);
    }

    public int windmillId() { return windmillId; }
    public Page page() { return page; }

    @Override
    public Inventory getInventory() { return inventory; }

    /** Paint the page's items for the windmill as it is now. */
    public void render(Windmill windmill) {
        item(13, Material.PAPER, "Windmill #" + windmill.id() + ": " + windmill.facing() + ", "
                + windmill.seconds() + " s a turn" + (windmill.isPaused() ? ", paused" : ""));
        // The main page stops after its three buttons; slots 15 and 22 are reused on the settings
        // page with other meanings, so a click must be read together with the page.
        if (page == Page.MAIN) {
            item(11, Material.OAK_LOG, "Horizontal axle");
            item(15, Material.OAK_TRAPDOOR, "Rotor (flat)");
            item(22, Material.COMPARATOR, "Settings");
            return;
        }
        item(10, Material.CLOCK, "Slower: +1 s a turn (shift: +5 s)");
        item(12, Material.CLOCK, "Faster: -1 s a turn (shift: -5 s)");
        item(14, Material.COMPASS, "Turn left 15 degrees (shift: 45)");
        item(15, Material.COMPASS, "Quarter turn");
        item(16, Material.COMPASS, "Turn right 15 degrees (shift: 45)");
        item(20, Material.LEVER, "Reverse");
        // The label follows the current state, so a paused windmill shows Resume here.
        item(21, Material.LEVER, windmill.isPaused() ? "Resume" : "Pause");
        item(22, Material.ARROW, "Back");
        item(24, Material.BARRIER, "Remove (shift-click)");
    }

    private void item(int slot, Material material, String name) {
        ItemStack item = new ItemStack(material);
        item.editMeta(meta -> meta.displayName(Component.text(name)));
        inventory.setItem(slot, item);
    }
}
