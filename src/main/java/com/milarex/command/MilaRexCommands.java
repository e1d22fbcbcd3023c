/*
 * Builds the /milarex Brigadier command tree and implements each subcommand as a static handler
 * that takes the command context. Arena settings go through the per-level ArenaData: team spawns,
 * lobby, ball spawn, ball variant, speed and jump levels, anarchy and goals. Global ball tuning
 * goes through MilaRexConfig values, and match control delegates to the server's MatchManager,
 * whose returned Component is relayed to the sender. Handlers that call getPlayerOrException fail
 * with a CommandSyntaxException when run from a non-player source, while delSpawn, listSpawns,
 * goals, clearGoals and start only need the source's level. Several chat lines embed clickable
 * buttons that run other /milarex commands, so those command strings must stay in step with the
 * literals registered here.
 */
package com.milarex.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.milarex.BallVariant;
import com.milarex.MilaRexConfig;
import com.milarex.game.ArenaData;
import com.milarex.game.Goal;
import com.milarex.game.MatchManager;
import com.milarex.game.TeamColor;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Commandes {@code /milarex ...} : configuration de l'arène et contrôle des
 * parties.
 */
public final class MilaRexCommands {

    /**
     * The class only holds static members, so the constructor is private to prevent instances.
     */
    private MilaRexCommands() {}

    /**
     * Attaches every subcommand to a single literal root and registers it once. Most branches
     * carry requires(hasPermission(2)), so lower-level sources don't see them at all. Only join,
     * status and goals are open to any source.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Every subcommand hangs off this node, so all usages start with /milarex.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("milarex");

        // ---- Configuration de l'arène (admin) ----
        root.then(Commands.literal("setspawn").requires(s -> s.hasPermission(2))
                .then(Commands.literal("red").executes(c -> addSpawn(c, TeamColor.RED)))
                .then(Commands.literal("blue").executes(c -> addSpawn(c, TeamColor.BLUE)))
                .then(Commands.literal("lobby").executes(MilaRexCommands::setLobby)));
        // Prints the arena points with clickable buttons; the same listing is reprinted after a
        // successful delspawn.
        root.then(Commands.literal("spawns").requires(s -> s.hasPermission(2))
                .executes(MilaRexCommands::listSpawns));
        // The parser only accepts n >= 1, and n is the 1-based number that listSpawns prints
        // beside each point.
        root.then(Commands.literal("delspawn").requires(s -> s.hasPermission(2))
                .then(Commands.literal("red")
                        .then(Commands.argument("n", IntegerArgumentType.integer(1))
                                .executes(c -> delSpawn(c, TeamColor.RED))))
                .then(Commands.literal("blue")
                        .then(Commands.argument("n", IntegerArgumentType.integer(1))
                                .executes(c -> delSpawn(c, TeamColor.BLUE)))));
        // The lobby and ball literals are the targets of the [TP] buttons built in special as
        // "/milarex tpspawn " + key, so those keys must keep matching these literal names.
        root.then(Commands.literal("tpspawn").requires(s -> s.hasPermission(2))
                .then(Commands.literal("red")
                        .then(Commands.argument("n", IntegerArgumentType.integer(1))
                                .executes(c -> tpSpawn(c, TeamColor.RED))))
                .then(Commands.literal("blue")
                        .then(Commands.argument("n", IntegerArgumentType.integer(1))
                                .executes(c -> tpSpawn(c, TeamColor.BLUE))))
                .then(Commands.literal("lobby").executes(c -> tpSpecial(c, "lobby")))
                .then(Commands.literal("ball").executes(c -> tpSpecial(c, "ball"))));
        // Stores the ball spawn at the player's position; see setBall for the offset.
        root.then(Commands.literal("setball").requires(s -> s.hasPermission(2))
                .executes(MilaRexCommands::setBall));
        // word() accepts any single unquoted word, so setVariant itself must check the name and
        // report unknown ones.
        root.then(Commands.literal("ballvariant").requires(s -> s.hasPermission(2))
                .then(Commands.argument("variant", StringArgumentType.word())
                        .executes(MilaRexCommands::setVariant)));
        // The parser bounds the level to 0..ArenaData.MAX_SPEED, so speed() does no range check of
        // its own.
        root.then(Commands.literal("speed").requires(s -> s.hasPermission(2))
                .then(Commands.argument("level", IntegerArgumentType.integer(0, ArenaData.MAX_SPEED))
                        .executes(MilaRexCommands::speed)));
        // The parser bounds the level to 0..ArenaData.MAX_JUMP, so jump() does no range check of
        // its own.
        root.then(Commands.literal("jump").requires(s -> s.hasPermission(2))
                .then(Commands.argument("level", IntegerArgumentType.integer(0, ArenaData.MAX_JUMP))
                        .executes(MilaRexCommands::jump)));
        // Réglages de la balle, à la volée, sauvegardés dans la config.
        root.then(Commands.literal("config").requires(s -> s.hasPermission(2))
                .executes(MilaRexCommands::showConfig)
                .then(Commands.literal("speedgain")
                        .then(Commands.argument("value", DoubleArgumentType.doubleArg(0.05, 5.0))
                                .executes(c -> setConfig(c, "speedgain"))))
                .then(Commands.literal("basespeed")
                        .then(Commands.argument("value", DoubleArgumentType.doubleArg(0.1, 5.0))
                                .executes(c -> setConfig(c, "basespeed"))))
                .then(Commands.literal("maxspeed")
                        .then(Commands.argument("value", DoubleArgumentType.doubleArg(0.1, 2.0))
                                .executes(c -> setConfig(c, "maxspeed"))))
                .then(Commands.literal("damage")
                        .then(Commands.argument("value", DoubleArgumentType.doubleArg(0.0, 10.0))
                                .executes(c -> setConfig(c, "damage"))))
                .then(Commands.literal("knockback")
                        .then(Commands.argument("value", DoubleArgumentType.doubleArg(0.0, 5.0))
                                .executes(c -> setConfig(c, "knockback"))))
                .then(Commands.literal("overcharge")
                        .then(Commands.argument("hits", IntegerArgumentType.integer(2, 200))
                                .executes(MilaRexCommands::setOvercharge))));
        // Mode anarchie (orthographes française et anglaise).
        root.then(Commands.literal("anarchie").requires(s -> s.hasPermission(2))
                .executes(MilaRexCommands::anarchy));
        // Both spellings run the same toggling handler, so either one flips the current anarchy
        // state.
        root.then(Commands.literal("anarchy").requires(s -> s.hasPermission(2))
                .executes(MilaRexCommands::anarchy));

        // ---- Contrôle de la partie ----
        root.then(Commands.literal("start").requires(s -> s.hasPermission(2))
                .executes(MilaRexCommands::start));
        // Like start, this relays whatever Component MatchManager returns and always reports
        // success to Brigadier.
        root.then(Commands.literal("stop").requires(s -> s.hasPermission(2))
                .executes(MilaRexCommands::stop));
        // A bare join passes null as the team to MatchManager.join; the red and blue literals pass
        // a fixed team.
        root.then(Commands.literal("join")
                .executes(c -> join(c, null))
                .then(Commands.literal("red").executes(c -> join(c, TeamColor.RED)))
                .then(Commands.literal("blue").executes(c -> join(c, TeamColor.BLUE))));
        // Open to every source; it only reads the match state through MatchManager.status.
        root.then(Commands.literal("status").executes(MilaRexCommands::status));

        // Liste et efface les cages détectées.
        root.then(Commands.literal("goals").executes(MilaRexCommands::goals));
        // Gated at level 2 because it wipes the stored goals, unlike the read-only goals listing
        // above.
        root.then(Commands.literal("cleargoals").requires(s -> s.hasPermission(2))
                .executes(MilaRexCommands::clearGoals));

        // Registers the whole tree at once, so every then() call above must already be attached at
        // this point.
        dispatcher.register(root);
    }

    /**
     * Captures the player's position and yaw but not the pitch; teleport later restores the pitch
     * as 0.
     */
    private static ArenaData.SpawnPoint here(ServerPlayer player) {
        return new ArenaData.SpawnPoint(player.getX(), player.getY(), player.getZ(), player.getYRot());
    }

    /**
     * Appends a spawn for the team at the player's position. The list size after adding is used as
     * both the shown number and the count: with two red spawns stored, adding one prints "#3" and
     * "3 point(s)".
     */
    private static int addSpawn(CommandContext<CommandSourceStack> ctx, TeamColor team)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        ArenaData data = ArenaData.get(player.serverLevel());
        data.addSpawn(team, here(player));
        int n = data.spawns(team).size();
        // The true flag lets the message also go to other operators and the server log; false
        // keeps it to the sender only.
        ctx.getSource().sendSuccess(() -> Component.literal("Spawn " + team.displayName() + " #" + n
                + " ajouté ici (" + n + " point(s) pour cette équipe). ").withStyle(team.chat())
                .append(button("[Voir la liste]", "/milarex spawns", ChatFormatting.YELLOW,
                        "Afficher tous les spawns")), true);
        return 1;
    }

    /**
     * Replaces the single lobby point with the player's current position and yaw.
     */
    private static int setLobby(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        ArenaData.get(player.serverLevel()).setLobby(here(player));
        ctx.getSource().sendSuccess(() -> Component.literal("Salle d'attente définie ici.")
                .withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    /**
     * Works from the source's level, so it needs no player. removeSpawn returning false means no
     * spawn with that number exists; the handler then returns 0. On success it reprints the list,
     * so the sender sees the current numbering that the [TP] and delete buttons use.
     */
    private static int delSpawn(CommandContext<CommandSourceStack> ctx, TeamColor team) {
        int n = IntegerArgumentType.getInteger(ctx, "n");
        ArenaData data = ArenaData.get(ctx.getSource().getLevel());
        if (!data.removeSpawn(team, n)) {
            ctx.getSource().sendFailure(Component.literal(
                    "Pas de spawn " + team.displayName() + " #" + n + "."));
            return 0;
        }
        ctx.getSource().sendSuccess(() -> Component.literal("Spawn " + team.displayName() + " #" + n + " supprimé.")
                .withStyle(ChatFormatting.GREEN), true);
        return listSpawns(ctx);
    }

    /**
     * The parser already guarantees n >= 1, so only the upper bound needs checking. With two
     * spawns stored, n = 3 fails, while n = 2 reads list.get(1) because the shown numbers are
     * 1-based.
     */
    private static int tpSpawn(CommandContext<CommandSourceStack> ctx, TeamColor team)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        int n = IntegerArgumentType.getInteger(ctx, "n");
        List<ArenaData.SpawnPoint> list = ArenaData.get(player.serverLevel()).spawns(team);
        if (n > list.size()) {
            ctx.getSource().sendFailure(Component.literal(
                    "Pas de spawn " + team.displayName() + " #" + n + "."));
            return 0;
        }
        teleport(player, list.get(n - 1));
        ctx.getSource().sendSuccess(() -> Component.literal(
                "Téléporté au spawn " + team.displayName() + " #" + n + ".").withStyle(team.chat()), false);
        return 1;
    }

    /**
     * Any value of which other than "lobby" is treated as the ball spawn. Either point may be null
     * when it was never set, and then the handler reports a failure and returns 0.
     */
    private static int tpSpecial(CommandContext<CommandSourceStack> ctx, String which) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        ArenaData data = ArenaData.get(player.serverLevel());
        ArenaData.SpawnPoint p = which.equals("lobby") ? data.lobby() : data.ballSpawn();
        if (p == null) {
            ctx.getSource().sendFailure(Component.literal(which.equals("lobby")
                    ? "Salle d'attente non définie." : "Point de balle non défini."));
            return 0;
        }
        teleport(player, p);
        ctx.getSource().sendSuccess(() -> Component.literal("Téléporté : "
                + (which.equals("lobby") ? "salle d'attente" : "point de balle") + ".")
                .withStyle(ChatFormatting.GREEN), false);
        return 1;
    }

    /**
     * Teleports within the player's current level with the stored yaw and a level pitch of 0. It
     * then clears velocity so the player doesn't keep moving after arriving.
     */
    private static void teleport(ServerPlayer player, ArenaData.SpawnPoint p) {
        player.teleportTo(player.serverLevel(), p.x(), p.y(), p.z(), p.yaw(), 0f);
        player.setDeltaMovement(Vec3.ZERO);
    }

    /** Liste tous les spawns (équipes + spéciaux) avec boutons cliquables. */
    private static int listSpawns(CommandContext<CommandSourceStack> ctx) {
        // Reads data from the source's level rather than a player's, so the console can list the
        // points too.
        ArenaData data = ArenaData.get(ctx.getSource().getLevel());
        CommandSourceStack src = ctx.getSource();
        // The header is sent as its own chat line; each later sendSuccess call adds one more line.
        src.sendSuccess(() -> Component.literal("=== Points de l'arène ===")
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD), false);

        // Handles teams in enum declaration order. An empty team gets a single line with an add
        // button, and continue skips both the per-point lines and the trailing add button.
        for (TeamColor team : TeamColor.values()) {
            List<ArenaData.SpawnPoint> list = data.spawns(team);
            if (list.isEmpty()) {
                src.sendSuccess(() -> Component.literal("Équipe " + team.displayName() + " : aucun spawn. ")
                        .withStyle(team.chat())
                        .append(button("[+ Ajouter ici]", "/milarex setspawn " + team.key(),
                                ChatFormatting.GREEN, "Ajouter un spawn à ta position")), false);
                continue;
            }
            for (int i = 0; i < list.size(); i++) {
                ArenaData.SpawnPoint p = list.get(i);
                // Converts the 0-based index to the 1-based number that the tpspawn and delspawn
                // buttons pass back as n.
                int n = i + 1;
                MutableComponent line = Component.literal(team.displayName() + " #" + n + "  ")
                        .withStyle(team.chat(), ChatFormatting.BOLD)
                        .append(Component.literal(fmt(p.x()) + " " + fmt(p.y()) + " " + fmt(p.z()))
                                .withStyle(ChatFormatting.GRAY))
                        .append(Component.literal("  "))
                        .append(button("[TP]", "/milarex tpspawn " + team.key() + " " + n,
                                ChatFormatting.AQUA, "Se téléporter à ce spawn"))
                        .append(Component.literal(" "))
                        .append(button("[✖]", "/milarex delspawn " + team.key() + " " + n,
                                ChatFormatting.RED, "Supprimer ce spawn"));
                // Each point becomes its own chat line; the lambda only returns the component
                // already built for that iteration.
                src.sendSuccess(() -> line, false);
            }
            // Bouton pour ajouter à la suite pour cette équipe.
            src.sendSuccess(() -> Component.literal("   ")
                    .append(button("[+ Ajouter un spawn " + team.displayName() + " ici]",
                            "/milarex setspawn " + team.key(), ChatFormatting.GREEN,
                            "Ajouter un spawn à ta position")), false);
        }

        // Points spéciaux : lobby + point d'apparition de la balle.
        src.sendSuccess(() -> special("Salle d'attente", data.lobby(), "lobby", "/milarex setspawn lobby"), false);
        // Always shows both special points. special decides whether a [TP] button is present,
        // based on whether the point is set.
        src.sendSuccess(() -> special("Point de balle", data.ballSpawn(), "ball", "/milarex setball"), false);
        // Always succeeds, which is also what delSpawn returns after a successful removal.
        return 1;
    }

    /**
     * A null point shows "non défini" with no teleport button. The [Définir ici] button is added
     * in both cases, so an unset point can be created from the listing.
     */
    private static Component special(String label, @Nullable ArenaData.SpawnPoint p, String key, String setCmd) {
        // Kept mutable so the position text and buttons can be appended on either branch below.
        MutableComponent line = Component.literal(label + "  ").withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD);
        if (p == null) {
            line.append(Component.literal("non défini  ").withStyle(ChatFormatting.GRAY));
        } else {
            line.append(Component.literal(fmt(p.x()) + " " + fmt(p.y()) + " " + fmt(p.z()) + "  ")
                    .withStyle(ChatFormatting.GRAY))
                    .append(button("[TP]", "/milarex tpspawn " + key, ChatFormatting.AQUA, "Se téléporter"))
                    .append(Component.literal(" "));
        }
        // setCmd is the full command, e.g. "/milarex setball" for the ball point and "/milarex
        // setspawn lobby" for the lobby.
        line.append(button("[Définir ici]", setCmd, ChatFormatting.GREEN, "Définir à ta position"));
        return line;
    }

    /** Texte cliquable qui exécute une commande au clic, avec une infobulle. */
    private static Component button(String label, String command, ChatFormatting color, String hover) {
        // The RUN_COMMAND click event sends the command string as the clicking player, so that
        // player's permissions still apply. The hover text is shown as a tooltip.
        return Component.literal(label).withStyle(style -> style
                .withColor(color)
                .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command))
                .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.literal(hover))));
    }

    /**
     * Stores the ball point one block above the player's feet with yaw fixed at 0, so only the
     * position of the player running it matters.
     */
    private static int setBall(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        ArenaData.get(player.serverLevel()).setBallSpawn(new ArenaData.SpawnPoint(
                player.getX(), player.getY() + 1.0, player.getZ(), 0f));
        ctx.getSource().sendSuccess(() -> Component.literal("Point d'apparition de la balle défini ici (centre de la map).")
                .withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    /** Choisit la variante de balle (ou "random" = tirée au sort à chaque engagement). */
    private static int setVariant(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        // Upper-casing lets the typed name be compared with the upper-case "RANDOM" keyword and
        // matched against enum constant names.
        String name = StringArgumentType.getString(ctx, "variant").toUpperCase();
        // The random choice only sets the random flag and returns before any enum lookup.
        if (name.equals("RANDOM")) {
            ArenaData.get(player.serverLevel()).setRandomBall(true);
            ctx.getSource().sendSuccess(() -> Component.literal("Balle de match : aléatoire, elle change à chaque engagement.")
                    .withStyle(ChatFormatting.GREEN), true);
            return 1;
        }
        BallVariant variant;
        try {
            // valueOf throws IllegalArgumentException for a name that matches no constant. The
            // catch then lists "random" followed by every variant name in lower case.
            variant = BallVariant.valueOf(name);
        } catch (IllegalArgumentException e) {
            StringBuilder sb = new StringBuilder("random ");
            for (BallVariant v : BallVariant.values()) {
                sb.append(v.name().toLowerCase()).append(' ');
            }
            ctx.getSource().sendFailure(Component.literal(
                    "Variante inconnue. Choix : " + sb));
            return 0;
        }
        // Reached only with a valid constant, which is echoed back in lower case.
        ArenaData.get(player.serverLevel()).setBallVariant(variant);
        ctx.getSource().sendSuccess(() -> Component.literal("Balle de match : "
                + variant.name().toLowerCase()).withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    /** Définit l'effet de SPEED (niveau) que chaque joueur reçoit pendant une partie. */
    private static int speed(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Level 0 gets its own message, which says no speed effect is applied during matches.
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        int level = IntegerArgumentType.getInteger(ctx, "level");
        ArenaData.get(player.serverLevel()).setSpeedLevel(level);
        ctx.getSource().sendSuccess(() -> Component.literal(level == 0
                ? "Plus d'effet de vitesse pendant les parties."
                : "Vitesse " + level + " appliquée aux joueurs pendant les parties.")
                .withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    /** Définit l'effet de JUMP BOOST (niveau) que chaque joueur reçoit pendant une partie. */
    private static int jump(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Same flow as speed, but it stores the jump boost level.
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        int level = IntegerArgumentType.getInteger(ctx, "level");
        ArenaData.get(player.serverLevel()).setJumpLevel(level);
        ctx.getSource().sendSuccess(() -> Component.literal(level == 0
                ? "Plus d'effet de saut pendant les parties."
                : "Saut " + level + " appliqué aux joueurs pendant les parties.")
                .withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    // ---- Config globale de la balle (config de l'instance, à la volée) ------

    private static int showConfig(CommandContext<CommandSourceStack> ctx) {
        // Reads each value's current get() when the command runs, so the listing reflects any
        // earlier config change.
        CommandSourceStack src = ctx.getSource();
        src.sendSuccess(() -> Component.literal("=== Config globale (config/milarex-common.toml) ===")
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD), false);
        src.sendSuccess(() -> Component.literal("speedgain  x" + MilaRexConfig.SPEED_GAIN.get()
                + "   (gain de vitesse par coup)").withStyle(ChatFormatting.YELLOW), false);
        src.sendSuccess(() -> Component.literal("basespeed  x" + MilaRexConfig.BASE_SPEED.get()
                + "   (vitesse de départ)").withStyle(ChatFormatting.YELLOW), false);
        src.sendSuccess(() -> Component.literal("maxspeed   x" + MilaRexConfig.MAX_SPEED.get()
                + "   (vitesse maximale)").withStyle(ChatFormatting.YELLOW), false);
        src.sendSuccess(() -> Component.literal("damage     x" + MilaRexConfig.DAMAGE.get()
                + "   (dégâts)").withStyle(ChatFormatting.YELLOW), false);
        src.sendSuccess(() -> Component.literal("knockback  x" + MilaRexConfig.KNOCKBACK.get()
                + "   (projection)").withStyle(ChatFormatting.YELLOW), false);
        src.sendSuccess(() -> Component.literal("overcharge " + MilaRexConfig.OVERCHARGE_HITS.get()
                + " coups   (surcharge)").withStyle(ChatFormatting.YELLOW), false);
        src.sendSuccess(() -> Component.literal("Ex : /milarex config speedgain 0.5")
                .withStyle(ChatFormatting.GRAY), false);
        return 1;
    }

    /**
     * key always comes from a fixed literal in register, and the parser has already clamped v to
     * that key's range, e.g. 0.1..2.0 for maxspeed. The success message echoes the key and value,
     * prefixed with "x" as in showConfig.
     */
    private static int setConfig(CommandContext<CommandSourceStack> ctx, String key) {
        double v = DoubleArgumentType.getDouble(ctx, "value");
        switch (key) {
            case "speedgain" -> MilaRexConfig.set(MilaRexConfig.SPEED_GAIN, v);
            case "basespeed" -> MilaRexConfig.set(MilaRexConfig.BASE_SPEED, v);
            case "maxspeed"  -> MilaRexConfig.set(MilaRexConfig.MAX_SPEED, v);
            case "damage"    -> MilaRexConfig.set(MilaRexConfig.DAMAGE, v);
            case "knockback" -> MilaRexConfig.set(MilaRexConfig.KNOCKBACK, v);
            default -> {}
        }
        ctx.getSource().sendSuccess(() -> Component.literal(key + " = x" + v
                + " (sauvegardé dans la config, appliqué immédiatement).")
                .withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    /**
     * Kept apart from setConfig because the hit count is an integer argument, bounded to 2..200 by
     * the parser.
     */
    private static int setOvercharge(CommandContext<CommandSourceStack> ctx) {
        int hits = IntegerArgumentType.getInteger(ctx, "hits");
        MilaRexConfig.set(MilaRexConfig.OVERCHARGE_HITS, hits);
        ctx.getSource().sendSuccess(() -> Component.literal("Surcharge à " + hits + " coups (sauvegardé).")
                .withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    /** Active/désactive le mode anarchie (plusieurs balles selon la taille des équipes). */
    private static int anarchy(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Takes no argument: it reads the current flag and stores its negation, so each call
        // toggles the mode.
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        ArenaData data = ArenaData.get(player.serverLevel());
        boolean on = !data.anarchy();
        data.setAnarchy(on);
        ctx.getSource().sendSuccess(() -> Component.literal(on
                ? "Mode ANARCHIE activé : plusieurs balles selon la taille des équipes (2v2 = 1, 3v3 = 2, 5v5 = 3...)."
                : "Mode anarchie désactivé : une seule balle.")
                .withStyle(on ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.GREEN), true);
        return 1;
    }

    /**
     * Passes the source's level to MatchManager.start and relays its Component. It returns 1 even
     * when that text reports a refusal.
     */
    private static int start(CommandContext<CommandSourceStack> ctx) {
        ServerLevel level = ctx.getSource().getLevel();
        Component result = MatchManager.get(ctx.getSource().getServer()).start(level);
        ctx.getSource().sendSuccess(() -> result, true);
        return 1;
    }

    /**
     * Stops through the server-wide MatchManager; it needs no level or player.
     */
    private static int stop(CommandContext<CommandSourceStack> ctx) {
        Component result = MatchManager.get(ctx.getSource().getServer()).stop();
        ctx.getSource().sendSuccess(() -> result, true);
        return 1;
    }

    /**
     * Requires a player, since MatchManager.join receives the player along with the optional team.
     */
    private static int join(CommandContext<CommandSourceStack> ctx, @Nullable TeamColor team)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        Component result = MatchManager.get(player.server).join(player, team);
        ctx.getSource().sendSuccess(() -> result, false);
        return 1;
    }

    /**
     * The status text is sent only to the sender, not broadcast.
     */
    private static int status(CommandContext<CommandSourceStack> ctx) {
        Component result = MatchManager.get(ctx.getSource().getServer()).status();
        ctx.getSource().sendSuccess(() -> result, false);
        return 1;
    }

    /** Liste les cages détectées. */
    private static int goals(CommandContext<CommandSourceStack> ctx) {
        // An empty goal list still returns 1 after sending a notice. Otherwise each goal gets one
        // line in its team's colour, showing its width x height and centre.
        ArenaData data = ArenaData.get(ctx.getSource().getLevel());
        if (data.goals().isEmpty()) {
            ctx.getSource().sendSuccess(() -> Component.literal(
                    "Aucune cage détectée dans ce monde."), false);
            return 1;
        }
        for (Goal g : data.goals()) {
            ctx.getSource().sendSuccess(() -> Component.literal("Cage " + g.team().displayName()
                            + " " + g.width() + "x" + g.height() + " au centre "
                            + fmt(g.center().x) + " " + fmt(g.center().y) + " " + fmt(g.center().z))
                    .withStyle(g.team().chat()), false);
        }
        return 1;
    }

    /**
     * The stored goals are cleared before MatchManager.syncArena is called for the level, so the
     * sync sees the emptied list. The message notes that the goal blocks stay in the world.
     */
    private static int clearGoals(CommandContext<CommandSourceStack> ctx) {
        ServerLevel level = ctx.getSource().getLevel();
        ArenaData.get(level).clearGoals();
        MatchManager.syncArena(level);
        ctx.getSource().sendSuccess(() -> Component.literal("Cages effacées (les blocs restent, replace un bloc pour redétecter).")
                .withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    /**
     * Rounds to one decimal for display, e.g. 12.345 becomes "12.3". String.format uses the
     * default locale, so the decimal separator can be a comma.
     */
    private static String fmt(double v) {
        return String.format("%.1f", v);
    }
}
