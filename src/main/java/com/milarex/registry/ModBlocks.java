/*
 * Declares the mod's deferred block register and two team blocks, red and blue, that differ only
 * in team colour and map colour. Each block is created by its factory when the register runs, and
 * both get the same hardness, metal sound and light.
 */
package com.milarex.registry;

import com.milarex.block.TeamBlock;
import com.milarex.game.TeamColor;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {

    private ModBlocks() {
    }

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("milarex");

    /**
     * Strength 2.0 is hardness and 12.0 is blast resistance; the light function ignores the state
     * and always returns 9.
     */
    public static final DeferredBlock<Block> TEAM_BLOCK_RED = BLOCKS.registerBlock("team_block_red",
            props -> new TeamBlock(props, TeamColor.RED),
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_RED)
                    .strength(2.0f, 12.0f)
                    .sound(SoundType.METAL)
                    .lightLevel(state -> 9));

    public static final DeferredBlock<Block> TEAM_BLOCK_BLUE = BLOCKS.registerBlock("team_block_blue",
            props -> new TeamBlock(props, TeamColor.BLUE),
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_BLUE)
                    .strength(2.0f, 12.0f)
                    .sound(SoundType.METAL)
                    .lightLevel(state -> 9));
}
