// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** The game's blocks the stand-in world is made of. */
public final class Blocks {
    public static final Block AIR = new Block(BlockBehaviour.Properties.of());
    public static final Block STONE = new Block(BlockBehaviour.Properties.of().strength(1.5f, 6.0f));

    private Blocks() {
    }

    static String nameOf(Block block) {
        return block == AIR ? "minecraft:air" : block == STONE ? "minecraft:stone" : "Block@" + Integer.toHexString(System.identityHashCode(block));
    }
}
