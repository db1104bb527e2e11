// Stand-in for the Minecraft server's Bukkit API: a projectile, which may have been shot by an entity.
package org.bukkit.entity;

import org.bukkit.Location;

public class Projectile extends Entity {
    private Entity shooter;

    public Projectile(EntityType type, Location location) {
        super(type, location);
    }

    public Entity getShooter() {
        return shooter;
    }

    public void setShooter(Entity shooter) {
        this.shooter = shooter;
    }
}
