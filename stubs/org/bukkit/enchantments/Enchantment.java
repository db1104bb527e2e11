// Stand-in for the Minecraft server's Bukkit API: enchantments.
package org.bukkit.enchantments;

public enum Enchantment {
    KNOCKBACK, LURE, UNBREAKING
}
