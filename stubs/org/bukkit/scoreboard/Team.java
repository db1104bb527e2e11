// Stand-in for the Minecraft server's Bukkit API: a team on a scoreboard; once unregistered it refuses any further use.
package org.bukkit.scoreboard;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Each method call throws IllegalStateException once unregistered; addEntry leaves the entry on
 * other teams of the scoreboard, unlike Bukkit, which removes it from them.
 */
public class Team {
    public enum Option {
        COLLISION_RULE
    }

    public enum OptionStatus {
        NEVER
    }

    private final Scoreboard scoreboard;
    private final String name;
    private final Set<String> entries = new LinkedHashSet<>();
    private final Map<Option, OptionStatus> options = new EnumMap<>(Option.class);
    private boolean allowFriendlyFire;
    private boolean registered = true;

    Team(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
    }

    public String getName() {
        checkRegistered();
        return name;
    }

    public void setOption(Option option, OptionStatus status) {
        checkRegistered();
        options.put(option, status);
    }

    public void setAllowFriendlyFire(boolean allow) {
        checkRegistered();
        allowFriendlyFire = allow;
    }

    public void addEntry(String entry) {
        checkRegistered();
        entries.add(entry);
    }

    public Set<String> getEntries() {
        checkRegistered();
        return new LinkedHashSet<>(entries);
    }

    public void unregister() {
        checkRegistered();
        scoreboard.removeTeam(this);
        registered = false;
    }

    private void checkRegistered() {
        if (!registered) {
            throw new IllegalStateException("Unregistered scoreboard component");
        }
    }
}
