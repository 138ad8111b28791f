package com.belrovan.windmill;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryCreativeEvent;
import org.bukkit.event.inventory.InventoryDragEvent;

/**
 * Handles clicks inside a windmill menu, which has a main page and a settings page.
 *
 * Angles are nudged in 15 degree steps (45 with shift), or turned a quarter to the next cardinal.
 *
 * Speeds are nudged in whole seconds, and shift by five. The manager owns the floor.
 */
public final class MenuListener implements Listener {

    /** Angle nudge per click, in degrees. */
    private static final double NUDGE = 15.0;
    /** Angle nudge per shift-click. */
    private static final double NUDGE_SHIFT = 45.0;
    /** Seconds per rotation, per click. */
    private static final double STEP = 1.0;
    /** Seconds per rotation, per shift-click. */
    private static final double STEP_SHIFT = 5.0;
    /** Longest rotation period the menu allows. */
    private static final double MAX_SECONDS = 3600.0;

    private final WindmillPlugin plugin;
    private final WindmillManager manager;

    public MenuListener(WindmillPlugin plugin, WindmillManager manager) {
        this.plugin = plugin;
        this.manager = manager;
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        // Only inventories held by a WindmillMenu are handled, and every other inventory passes
        // through untouched.
        if (!(event.getInventory().getHolder() instanceof WindmillMenu menu)) return;

        // A click in the player's own inventory, or outside the window, has a different clicked
        // inventory than the menu.
        boolean topInventory = event.getClickedInventory() == event.getInventory();
        // Leave creative clicks in the player's own inventory alone.
        if (event instanceof InventoryCreativeEvent && !topInventory) return;

        // This cancels before the top-inventory check, so even clicks in the bottom inventory
        // cannot shift items into the menu.
        event.setCancelled(true);
        if (!topInventory) return;
        if (!(event.getWhoClicked() instanceof Player player)) return;

        // The windmill is looked up again by id, because it may have been removed while this menu
        // stayed open.
        Windmill windmill = manager.get(menu.windmillId());
        if (windmill == null) {
            player.closeInventory();
            player.sendMessage(Component.text("That windmill is gone.", NamedTextColor.RED));
            return;
        }
        if (!player.hasPermission("windmill.edit")) {
            // Menus outlive the moment that opened them — a grant can be taken back mid-menu.
            player.closeInventory();
            player.sendMessage(Component.text(
                    "You do not have permission to do that (windmill.edit).", NamedTextColor.RED));
            return;
        }

        int slot = event.getSlot();
        boolean shift = event.isShiftClick();

        // Slot numbers overlap between pages (15 and 22 exist on both), so the page decides what a
        // slot means.
        boolean changed = menu.page() == WindmillMenu.Page.MAIN
                ? clickMain(player, menu, windmill, slot)
                : clickSettings(player, menu, windmill, slot, shift);

        if (!changed) return;

        // This is reached only for real changes; page switches and refused clicks return false.
        manager.markDirty();
        // removal closes the inventory; only repaint if the windmill survived
        if (manager.get(menu.windmillId()) != null) {
            menu.render(windmill);
        }
    }

    /** @return {@code true} if the windmill was changed. */
    private boolean clickMain(Player player, WindmillMenu menu, Windmill windmill, int slot) {
        switch (slot) {
            // Slots 11 and 15 return false when the axle is already in the requested state, so
            // nothing is marked dirty.
            case 11 -> {
                // Already horizontal: nothing to change.
                if (!windmill.isFlat()) return false;
                windmill.setFlat(false);
                player.sendMessage(Component.text("Windmill #" + windmill.id() + " now "
                        + windmill.facing() + ".", NamedTextColor.GREEN));
                return true;
            }
            case 15 -> {
                if (windmill.isFlat()) return false;
                windmill.setFlat(true);
                player.sendMessage(Component.text("Windmill #" + windmill.id() + " now "
                        + windmill.facing() + ".", NamedTextColor.GREEN));
                return true;
            }
            case 22 -> {
                WindmillMenu.open(player, windmill, WindmillMenu.Page.SETTINGS);
                return false; // opening the page is not a change
            }
            default -> {
                return false;
            }
        }
    }

    /** @return {@code true} if the windmill was changed. */
    private boolean clickSettings(Player player, WindmillMenu menu, Windmill windmill,
                                  int slot, boolean shift) {
        switch (slot) {
            case 10 -> {
                // The period is capped at MAX_SECONDS. For example, 3598 + 5 on a shift-click
                // gives 3600.
                windmill.setSeconds(Math.min(MAX_SECONDS,
                        windmill.seconds() + (shift ? STEP_SHIFT : STEP)));
                return true;
            }
            case 12 -> {
                // The lower bound comes from the manager rather than a constant here.
                windmill.setSeconds(Math.max(manager.minimumSeconds(),
                        windmill.seconds() - (shift ? STEP_SHIFT : STEP)));
                return true;
            }
            case 14 -> {
                // The yaw buttons ignore a vertical axle, because setAxleYaw would otherwise force
                // it horizontal.
                if (windmill.isFlat()) return false;
                // setAxleYaw normalizes, so nudging 0 by 15 gives 345.
                windmill.setAxleYaw(windmill.axleYaw() - (shift ? NUDGE_SHIFT : NUDGE));
                return true;
            }
            case 15 -> {
                if (windmill.isFlat()) return false;
                // The result is snapped after adding 90, so an off-cardinal yaw lands on a
                // cardinal. For example, 100 becomes 190, which snaps to 180; 30 becomes 120,
                // which snaps to 90.
                windmill.setAxleYaw(Axle.snap(windmill.axleYaw() + 90.0));
                return true;
            }
            case 16 -> {
                if (windmill.isFlat()) return false;
                windmill.setAxleYaw(windmill.axleYaw() + (shift ? NUDGE_SHIFT : NUDGE));
                return true;
            }
            case 20 -> {
                // reverse keeps the blades where they are, so the displays do not jump.
                windmill.reverse();
                return true;
            }
            case 21 -> {
                windmill.setPaused(!windmill.isPaused());
                return true;
            }
            case 24 -> {
                // Removal needs windmill.remove on top of the windmill.edit check in onClick.
                if (!player.hasPermission("windmill.remove")) {
                    player.sendMessage(Component.text(
                            "You do not have permission to remove windmills (windmill.remove).",
                            NamedTextColor.RED));
                    return false;
                }
                if (!shift) {
                    // Removal needs a shift-click to confirm.
                    player.sendMessage(Component.text("Shift-click to confirm removing windmill #"
                            + windmill.id() + ".", NamedTextColor.YELLOW));
                    return false;
                }
                manager.remove(windmill.id(), true);
                player.closeInventory();
                player.sendMessage(Component.text("Windmill #" + windmill.id()
                        + " removed; the blocks are back.", NamedTextColor.GREEN));
                // Returning true marks the data dirty. onClick then finds the windmill gone and
                // skips the repaint.
                return true;
            }
            case 22 -> {
                WindmillMenu.open(player, windmill, WindmillMenu.Page.MAIN);
                return false;
            }
            default -> {
                return false;
            }
        }
    }

    @EventHandler
    public void onDrag(InventoryDragEvent event) {
        if (!(event.getInventory().getHolder() instanceof WindmillMenu)) return;
        // Raw slots below the top inventory's size belong to the menu. Any such slot cancels the
        // whole drag, while drags wholly in the player's inventory proceed.
        for (int slot : event.getRawSlots()) {
            if (slot < event.getInventory().getSize()) {
                event.setCancelled(true);
                return;
            }
        }
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        if (!(event.getInventory().getHolder() instanceof WindmillMenu)) return;
        // Resync a creative player's inventory on the next tick after the menu closes.
        if (event.getPlayer() instanceof Player player && player.getGameMode() == GameMode.CREATIVE) {
            plugin.getServer().getScheduler().runTask(plugin, player::updateInventory);
        }
    }
}
