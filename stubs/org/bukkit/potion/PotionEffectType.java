// Stand-in for the Minecraft server's Bukkit API: potion effect types, named as the server's effect command names them.
package org.bukkit.potion;

public enum PotionEffectType {
    BLINDNESS, DARKNESS, GLOWING, INVISIBILITY, JUMP_BOOST, LEVITATION, NAUSEA, SLOWNESS, SPEED
}
