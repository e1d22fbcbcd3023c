// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The host console: loads the mod with the current directory as game directory, then reads one action per line
 * from standard input (players and the server console acting) until "stop" or the end of input.
 */
public final class Console {
    private Console() {
    }

    public static void main(String[] args) throws IOException {
        Host.start(Path.of("").toAbsolutePath());
        Host.log("[host] ready: " + HostRegistry.ids(Registries.ITEM).size() + " items, " + HostRegistry.ids(Registries.BLOCK).size()
                + " blocks, " + HostRegistry.ids(Registries.ENTITY_TYPE).size() + " entity types, "
                + HostRegistry.ids(Registries.PARTICLE_TYPE).size() + " particle types");
        boolean echo = System.console() == null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.strip().equals("stop"); ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (echo) {
                System.out.println("> " + line);
            }
            exec(line);
        }
        Host.stop();
        Host.log("[host] stopped");
    }

    /** Runs one console line; a mistake in it is printed as an error line. */
    public static void exec(String line) {
        try {
            run(line, line.split("\\s+"));
        } catch (RuntimeException e) {
            Host.log("[error] " + (e instanceof IllegalArgumentException ? e.getMessage() : e.toString()));
        }
    }

    static void run(String line, String[] a) {
        MinecraftServer server = Host.server();
        if (line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line);
            return;
        }
        if (a.length > 1 && a[1].startsWith("/")) {
            server.getCommands().performPrefixedCommand(player(a[0]).createCommandSourceStack(), line.substring(line.indexOf('/')));
            return;
        }
        switch (a[0]) {
            case "login" -> Host.log("[host] " + describe(server.getPlayerList().login(arg(a, 1))));
            case "logout" -> {
                server.getPlayerList().logout(player(arg(a, 1)));
                Host.log("[host] " + a[1] + " left");
            }
            case "op" -> {
                server.getPlayerList().op(player(arg(a, 1)));
                Host.log("[host] " + a[1] + " is op");
            }
            case "respawn" -> {
                server.getPlayerList().respawn(player(arg(a, 1)));
                Host.log("[host] " + describe(player(a[1])));
            }
            case "dimension" -> {
                player(arg(a, 1)).changeDimension(server.getLevel(switch (arg(a, 2)) {
                    case "overworld" -> Level.OVERWORLD;
                    case "other" -> Level.NETHER;
                    default -> throw new IllegalArgumentException("dimension NAME overworld|other");
                }));
                Host.log("[host] " + describe(player(a[1])));
            }
            case "tp" -> {
                ServerPlayer p = player(arg(a, 1));
                p.teleportTo(p.serverLevel(), num(a, 2), num(a, 3), num(a, 4), a.length > 5 ? (float) num(a, 5) : p.getYRot(),
                        a.length > 6 ? (float) num(a, 6) : p.getXRot());
                Host.log("[host] " + describe(p));
            }
            case "give" -> give(player(arg(a, 1)), arg(a, 2), a.length > 3 ? (int) num(a, 3) : 1);
            case "use" -> use(player(arg(a, 1)));
            case "attack" -> attack(player(arg(a, 1)));
            case "place" -> place(player(arg(a, 1)), arg(a, 2), BlockPos.containing(num(a, 3), num(a, 4), num(a, 5)));
            case "break" -> {
                ServerPlayer p = player(arg(a, 1));
                BlockPos pos = BlockPos.containing(num(a, 2), num(a, 3), num(a, 4));
                Block old = p.level().getBlockState(pos).getBlock();
                // Unlike a player breaking a block in the game, this only removes the block: no
                // playerWillDestroy or playerDestroy hooks run, so nothing drops and the held tool
                // takes no wear.
                p.level().removeBlock(pos, false);
                Host.log("[host] " + p.getScoreboardName() + " broke " + name(old) + " at " + pos.getX() + " " + pos.getY() + " " + pos.getZ());
            }
            case "tick" -> {
                int n = a.length > 1 ? (int) num(a, 1) : 1;
                for (int i = 0; i < n; i++) {
                    Host.tick();
                }
                Host.log("[host] game time " + server.overworld().getGameTime());
            }
            case "render" -> Host.log(Minecraft.getInstance().renderFrame());
            case "info" -> info(player(arg(a, 1)));
            case "entities" -> {
                for (ServerLevel level : server.getAllLevels()) {
                    level.getAllEntities().forEach(e -> Host.log("[host] " + describe(e)));
                }
            }
            default -> throw new IllegalArgumentException("unknown verb: " + a[0]);
        }
    }

    private static void give(ServerPlayer p, String itemId, int count) {
        Item item = HostRegistry.get(Registries.ITEM, ResourceLocation.parse(itemId));
        if (item == null) {
            throw new IllegalArgumentException("unknown item " + itemId);
        }
        p.getInventory().add(new ItemStack(item, count));
        Host.log("[host] gave " + count + " " + itemId + " to " + p.getScoreboardName());
    }

    /** A right click with the held item: Item.use unless the item is cooling down. */
    private static void use(ServerPlayer p) {
        ItemStack held = p.getMainHandItem();
        if (held.isEmpty()) {
            throw new IllegalArgumentException(p.getScoreboardName() + " holds nothing");
        }
        if (p.getCooldowns().isOnCooldown(held.getItem())) {
            Host.log("[host] " + name(held.getItem()) + " is cooling down");
            return;
        }
        // The result of Item.use is ignored here, whereas the game puts a returned stack that
        // differs from the held one into the hand; an item whose use swaps the stack leaves the
        // hand as it was.
        held.getItem().use(p.level(), p, InteractionHand.MAIN_HAND);
        Host.log("[host] " + p.getScoreboardName() + " used " + name(held.getItem()) + ", " + held.getCount() + " left in hand");
    }

    /** Hits the nearest pickable entity along the look, within reach and before any block. */
    private static void attack(ServerPlayer p) {
        Vec3 eye = p.getEyePosition();
        Vec3 end = eye.add(p.getLookAngle().scale(p.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE)));
        HitResult block = p.level().clip(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
        if (block.getType() != HitResult.Type.MISS) {
            end = block.getLocation();
        }
        Entity target = null;
        double best = Double.MAX_VALUE;
        for (Entity e : p.level().getAllEntities()) {
            AABB box = e.getBoundingBox().inflate(e.getPickRadius());
            Optional<Vec3> hit = box.contains(eye) ? Optional.of(eye) : box.clip(eye, end);
            if (e != p && e.isPickable() && hit.isPresent() && eye.distanceToSqr(hit.get()) < best) {
                best = eye.distanceToSqr(hit.get());
                target = e;
            }
        }
        if (target == null) {
            Host.log("[host] " + p.getScoreboardName() + " hits nothing");
            return;
        }
        Host.log("[host] " + p.getScoreboardName() + " attacks " + describe(target));
        p.attack(target);
    }

    /** Places the block as the player would (setPlacedBy runs); one item goes when the player holds that block. */
    private static void place(ServerPlayer p, String blockId, BlockPos pos) {
        Block block = HostRegistry.get(Registries.BLOCK, ResourceLocation.parse(blockId));
        if (block == null) {
            throw new IllegalArgumentException("unknown block " + blockId);
        }
        // The default state is placed, not the one the game would choose from the player's facing
        // and click through getStateForPlacement, and no check is made that the spot can be
        // replaced.
        BlockState state = block.defaultBlockState();
        ItemStack held = p.getMainHandItem();
        p.level().setBlock(pos, state, 3);
        Host.log("[host] " + p.getScoreboardName() + " placed " + blockId + " at " + pos.getX() + " " + pos.getY() + " " + pos.getZ());
        block.setPlacedBy(p.level(), pos, state, p, held);
        if (held.getItem() instanceof BlockItem bi && bi.getBlock() == block) {
            held.consume(1, p);
        }
    }

    private static void info(ServerPlayer p) {
        Host.log("[host] " + describe(p) + " yaw " + fmt(p.getYRot()) + " pitch " + fmt(p.getXRot()) + " motion " + fmt(p.getDeltaMovement()));
        Host.log("[host]   health " + fmt(p.getHealth()) + ", fire " + p.getRemainingFireTicks() + ", frozen " + p.getTicksFrozen()
                + ", team " + (p.getTeam() == null ? "none" : p.getTeam().getName()) + ", effects " + p.getActiveEffects());
        List<String> items = new ArrayList<>();
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
            ItemStack s = p.getInventory().getItem(i);
            if (!s.isEmpty()) {
                items.add(i + ":" + name(s.getItem()) + " x" + s.getCount());
            }
        }
        Host.log("[host]   inventory " + items);
    }

    private static String describe(Entity e) {
        String what = e instanceof Player pl ? pl.getScoreboardName() : name(e.getType());
        return "#" + e.getId() + " " + what + " in " + e.level().dimension().location() + " at " + fmt(e.position());
    }

    private static String name(Object registered) {
        ResourceLocation id = HostRegistry.keyOf(registered);
        return id != null ? id.toString() : String.valueOf(registered);
    }

    private static String fmt(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    private static String fmt(Vec3 v) {
        return fmt(v.x) + " " + fmt(v.y) + " " + fmt(v.z);
    }

    private static ServerPlayer player(String name) {
        ServerPlayer p = Host.server().getPlayerList().getPlayerByName(name);
        if (p == null) {
            throw new IllegalArgumentException("no player " + name);
        }
        return p;
    }

    private static String arg(String[] a, int i) {
        if (i >= a.length) {
            throw new IllegalArgumentException("missing argument " + i + " for " + a[0]);
        }
        return a[i];
    }

    private static double num(String[] a, int i) {
        try {
            return Double.parseDouble(arg(a, i));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a number: " + a[i]);
        }
    }
}
