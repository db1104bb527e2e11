// Stand-in for the Minecraft server's Bukkit API: the order handlers run in, lowest first.
package org.bukkit.event;

public enum EventPriority {
    NORMAL, HIGHEST
}
