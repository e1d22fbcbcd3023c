package com.milarex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.milarex.entity.MilaRexEntity;
import com.milarex.game.ArenaData;
import com.milarex.game.MatchManager;
import com.milarex.registry.ModItems;
import host.Host;
import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/** HostCase plus the look-ups the job tests share: balls in the overworld, the arena, the match, frames, client tags. */
abstract class MilaRexCase extends HostCase {

    /** Live rocket balls of the server's overworld, oldest first. */
    static List<MilaRexEntity> balls() {
        List<MilaRexEntity> out = new ArrayList<>();
        for (Entity e : Host.server().overworld().getAllEntities()) {
            if (e instanceof MilaRexEntity b && !b.isRemoved()) {
                out.add(b);
            }
        }
        out.sort(Comparator.comparingInt(Entity::getId));
        return out;
    }

    /** The ball thrown last. */
    static MilaRexEntity newest() {
        List<MilaRexEntity> all = balls();
        return all.get(all.size() - 1);
    }

    static ArenaData arena() {
        return ArenaData.get(Host.server().overworld());
    }

    static MatchManager match() {
        return MatchManager.get(Host.server());
    }

    /** Red spawn (0.5 64 -10.5), blue spawn (0.5 64 10.5), lobby (20.5 64 0.5), ball (0.5 65 0.5), 7x4 goals at z -20 and 20. */
    static void arenaReady() {
        run("login Alice", "op Alice", "tp Alice 0.5 64 -10.5 0 0", "Alice /milarex setspawn red", "tp Alice 0.5 64 10.5 180 0",
                "Alice /milarex setspawn blue", "tp Alice 20.5 64 0.5 0 0", "Alice /milarex setspawn lobby",
                "tp Alice 0.5 64 0.5 0 0", "Alice /milarex setball");
        run(frame("red", 'z', -20, -4, 64, 9, 6));
        run(frame("blue", 'z', 20, -4, 64, 9, 6));
    }

    /** Ticks one at a time until the condition holds or max ticks ran; returns what was printed. */
    static List<String> tickUntil(BooleanSupplier done, int max) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < max && !done.getAsBoolean(); i++) {
            out.addAll(run("tick"));
        }
        return out;
    }

    /** How many ball items of the variant the player carries. */
    static int count(String name, BallVariant variant) {
        Inventory inv = player(name).getInventory();
        int n = 0;
        for (int i = 0; i < inv.getContainerSize(); i++) {
            n += inv.getItem(i).getItem() == ModItems.itemFor(variant) ? inv.getItem(i).getCount() : 0;
        }
        return n;
    }

    /** Console lines placing, as Alice, the border of a w x h rectangle of team blocks in a plane of the axis. */
    static String[] frame(String team, char axis, int plane, int u0, int v0, int w, int h) {
        List<String> lines = new ArrayList<>();
        for (int u = u0; u < u0 + w; u++) {
            for (int v = v0; v < v0 + h; v++) {
                if (u == u0 || v == v0 || u == u0 + w - 1 || v == v0 + h - 1) {
                    String pos = switch (axis) {
                        case 'x' -> plane + " " + u + " " + v;
                        case 'y' -> u + " " + plane + " " + v;
                        default -> u + " " + v + " " + plane;
                    };
                    lines.add("place Alice milarex:team_block_" + team + " " + pos);
                }
            }
        }
        return lines.toArray(String[]::new);
    }

    /** The fields of the last match-state tag the local client received in these lines ("" values unquoted). */
    static Map<String, String> lastMatchTag(List<String> out) {
        String line = null;
        for (String l : out) {
            if (l.startsWith("[client] MatchStatePayload")) {
                line = l;
            }
        }
        Map<String, String> tag = new LinkedHashMap<>();
        if (line != null) {
            Matcher m = Pattern.compile("(\\w+):(\"([^\"]*)\"|[^,}]+)").matcher(line.substring(line.indexOf("data={") + 6));
            while (m.find()) {
                tag.put(m.group(1), m.group(3) != null ? m.group(3) : m.group(2));
            }
        }
        return tag;
    }

    static boolean has(Player p, Holder<MobEffect> effect) {
        return p.getActiveEffects().stream().anyMatch(e -> e.getEffect().equals(effect));
    }
}
