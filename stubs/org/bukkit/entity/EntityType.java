// Stand-in for the Minecraft server's Bukkit API: entity types.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ARROW, FIREWORK_ROCKET,
    ARMADILLO, BAT, CAMEL, CAT, CHICKEN, COW, DONKEY, FROG, GOAT, HORSE, IRON_GOLEM, LLAMA, MOOSHROOM,
    MULE, PARROT, PIG, RABBIT, SHEEP, TURTLE, VILLAGER
}
