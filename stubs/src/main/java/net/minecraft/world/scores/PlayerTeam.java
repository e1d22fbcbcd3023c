// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/** A scoreboard team: its members (scoreboard names) and friendly-fire rule; colour and display name are not kept. */
public class PlayerTeam {
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();
    private boolean allowFriendlyFire = true;

    public PlayerTeam(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The members (the live set). */
    public Collection<String> getPlayers() {
        return players;
    }

    public void setColor(ChatFormatting color) {
    }

    public void setDisplayName(Component displayName) {
    }

    public void setAllowFriendlyFire(boolean allow) {
        this.allowFriendlyFire = allow;
    }

    public boolean isAllowFriendlyFire() {
        return allowFriendlyFire;
    }
}
