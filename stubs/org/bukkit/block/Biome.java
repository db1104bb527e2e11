// Stand-in for the Minecraft server's Bukkit API: biomes.
package org.bukkit.block;

public enum Biome {
    PLAINS
}
