// Stand-in for the Minecraft server's Bukkit API: an entity in a world, with the health that living ones have.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.entity.EntityDamageEvent;

public class Entity {
    private final UUID uniqueId = UUID.randomUUID();
    private final EntityType type;
    private Location location;
    private double health = 20;

    public Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location.clone();
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public EntityType getType() {
        return type;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location to) {
        location = to.clone();
        return true;
    }

    public void remove() {
        getWorld().removeEntity(this);
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        this.health = health;
    }

    public double getMaxHealth() {
        return 20;
    }

    /**
     * Fires the damage event and, unless it is cancelled, takes the damage; at 0 health the
     * entity dies.
     */
    public boolean hurt(EntityDamageEvent event) {
        Bukkit.getServer().getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        health = Math.max(0, health - event.getDamage());
        if (health == 0) {
            die();
        }
        return true;
    }

    protected void die() {
        remove();
    }
}
