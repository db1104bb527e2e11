// Stand-in for the Minecraft server's Bukkit API: where an objective is shown.
package org.bukkit.scoreboard;

public enum DisplaySlot {
    SIDEBAR
}
