// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.server;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.scores.PlayerTeam;

import org.jetbrains.annotations.Nullable;

/** The server's teams by name; each member (scoreboard name) is in at most one team. */
public class ServerScoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamOf = new HashMap<>();

    @Nullable
    public PlayerTeam getPlayerTeam(String name) {
        return teams.get(name);
    }

    public PlayerTeam addPlayerTeam(String name) {
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        }
        PlayerTeam team = new PlayerTeam(name);
        teams.put(name, team);
        return team;
    }

    /** Puts the member in the team, taking it out of any other team first. */
    public boolean addPlayerToTeam(String member, PlayerTeam team) {
        PlayerTeam old = teamOf.get(member);
        if (old != null) {
            old.getPlayers().remove(member);
        }
        team.getPlayers().add(member);
        teamOf.put(member, team);
        return true;
    }

    public void removePlayerTeam(PlayerTeam team) {
        for (String member : team.getPlayers()) {
            teamOf.remove(member);
        }
        team.getPlayers().clear();
        teams.remove(team.getName());
    }

    @Nullable
    public PlayerTeam getPlayersTeam(String member) {
        return teamOf.get(member);
    }
}
