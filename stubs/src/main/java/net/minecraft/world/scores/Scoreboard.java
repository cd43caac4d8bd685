// Stand-in for Minecraft: the server's teams and which team each player is in.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new HashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    public PlayerTeam m_83489_(String name) {
        return teams.get(name);
    }

    public PlayerTeam m_83492_(String name) {
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("A team with the name '" + name + "' already exists");
        }
        PlayerTeam team = new PlayerTeam(name);
        teams.put(name, team);
        return team;
    }

    public PlayerTeam m_83500_(String playerName) {
        return teamsByPlayer.get(playerName);
    }

    public boolean m_6546_(String playerName, PlayerTeam team) {
        PlayerTeam current = m_83500_(playerName);
        if (current != null) {
            m_6519_(playerName, current);
        }
        // The team keeps no list of its players here; Minecraft's team gets the name added too.
        teamsByPlayer.put(playerName, team);
        return true;
    }

    public void m_6519_(String playerName, PlayerTeam team) {
        if (m_83500_(playerName) != team) {
            throw new IllegalStateException("Player is either on another team or not on any team. Cannot remove from team '" + team.m_5758_() + "'.");
        }
        teamsByPlayer.remove(playerName);
    }
}
