// Stand-in for Paper's API: an entity in a world, keeping what is set on it.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * Holds tags, data and a location that is null until teleport, which here always returns true,
 * unlike Paper, where it can fail.
 */
public class Entity {

    private final Set<String> tags = new HashSet<>();
    private final PersistentDataContainer data = new PersistentDataContainer();
    private Location location;
    private boolean valid = true;
    private boolean persistent = true;

    public Location getLocation() { return location; }

    public boolean teleport(Location location) {
        this.location = location;
        return true;
    }

    public boolean isValid() { return valid; }

    public void remove() {
        valid = false;
        location.getWorld().getEntities().remove(this);
    }

    public void setPersistent(boolean persistent) { this.persistent = persistent; }

    public boolean addScoreboardTag(String tag) { return tags.add(tag); }

    public PersistentDataContainer getPersistentDataContainer() { return data; }
}
