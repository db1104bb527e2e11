// Stand-in for the Minecraft server's Bukkit API: a scoreboard: its objectives, the scores they keep by entry, and its teams.
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps objectives in registration order and teams by unique name; registerNewObjective ignores
 * its name and criteria, so a duplicate name never throws, unlike Bukkit, which throws.
 */
public class Scoreboard {
    private final List<Objective> objectives = new ArrayList<>();
    private final Map<String, Team> teams = new LinkedHashMap<>();

    public Objective registerNewObjective(String name, String criteria, String displayName) {
        Objective objective = new Objective(displayName);
        objectives.add(objective);
        return objective;
    }

    public Objective getObjective(DisplaySlot slot) {
        for (Objective objective : objectives) {
            if (objective.getDisplaySlot() == slot) {
                return objective;
            }
        }
        return null;
    }

    /**
     * A copy of every entry that has a score.
     */
    public Set<String> getEntries() {
        Set<String> entries = new LinkedHashSet<>();
        for (Objective objective : objectives) {
            entries.addAll(objective.scores.keySet());
        }
        return entries;
    }

    public void resetScores(String entry) {
        for (Objective objective : objectives) {
            objective.scores.remove(entry);
        }
    }

    public Team getTeam(String name) {
        return teams.get(name);
    }

    public Team registerNewTeam(String name) {
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("Team name '" + name + "' is already in use");
        }
        Team team = new Team(this, name);
        teams.put(name, team);
        return team;
    }

    void removeTeam(Team team) {
        teams.remove(team.getName());
    }
}
