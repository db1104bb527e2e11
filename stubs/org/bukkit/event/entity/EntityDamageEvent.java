// Stand-in for the Minecraft server's Bukkit API: an entity is about to take damage.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

/**
 * Damage is fixed once the event is built in this stub, unlike Bukkit, whose event also has
 * setDamage.
 */
public class EntityDamageEvent extends Event {
    public enum DamageCause {
        ENTITY_ATTACK, PROJECTILE, FALL, CUSTOM
    }

    private final Entity entity;
    private final DamageCause cause;
    private final double damage;

    public EntityDamageEvent(Entity entity, DamageCause cause, double damage) {
        this.entity = entity;
        this.cause = cause;
        this.damage = damage;
    }

    public Entity getEntity() {
        return entity;
    }

    public DamageCause getCause() {
        return cause;
    }

    public double getDamage() {
        return damage;
    }
}
