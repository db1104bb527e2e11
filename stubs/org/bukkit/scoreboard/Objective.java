// Stand-in for the Minecraft server's Bukkit API: an objective, keeping one score for each entry.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

public class Objective {
    final Map<String, Integer> scores = new LinkedHashMap<>();
    private final String displayName;
    private DisplaySlot displaySlot;

    Objective(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public DisplaySlot getDisplaySlot() {
        return displaySlot;
    }

    public void setDisplaySlot(DisplaySlot slot) {
        displaySlot = slot;
    }

    public Score getScore(String entry) {
        return new Score(this, entry);
    }
}
