// Stand-in for the Minecraft server's Bukkit API: an entity is about to regain health.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class EntityRegainHealthEvent extends Event {
    private final Entity entity;
    private final double amount;

    public EntityRegainHealthEvent(Entity entity, double amount) {
        this.entity = entity;
        this.amount = amount;
    }

    public Entity getEntity() {
        return entity;
    }

    public double getAmount() {
        return amount;
    }
}
