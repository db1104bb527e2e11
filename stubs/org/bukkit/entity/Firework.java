// Stand-in for the Minecraft server's Bukkit API: a firework rocket entity and its meta.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.meta.FireworkMeta;

public class Firework extends Entity {
    private FireworkMeta fireworkMeta = new FireworkMeta();

    public Firework(Location location) {
        super(EntityType.FIREWORK_ROCKET, location);
    }

    public FireworkMeta getFireworkMeta() {
        return fireworkMeta.clone();
    }

    public void setFireworkMeta(FireworkMeta meta) {
        fireworkMeta = meta.clone();
    }
}
