// Stand-in for the Minecraft server's Bukkit API: what a player's interaction was.
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK
}
