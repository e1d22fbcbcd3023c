/*
 * Declares the mod's deferred item register: one ball item per variant, each stacking to 16, plus
 * simple block items for both team blocks. The static block fills the variant map before
 * ROCKET_BALL reads from it, so the textual order of these fields matters.
 */
package com.milarex.registry;

import com.milarex.BallVariant;
import com.milarex.item.MilaRexItem;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {

    private ModItems() {
    }

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("milarex");

    /** One ball item per {@link BallVariant}, registered in declaration order. */
    public static final Map<BallVariant, DeferredItem<Item>> BALLS = new EnumMap<>(BallVariant.class);

    static {
        for (BallVariant variant : BallVariant.values()) {
            // Each lambda captures its own loop variant, so every item is built with the variant
            // whose name it was registered under.
            BALLS.put(variant, ITEMS.registerItem(variant.itemName(),
                    props -> new MilaRexItem(props, variant),
                    new Item.Properties().stacksTo(16)));
        }
    }

    /** The classic variant's ball item. */
    public static final DeferredItem<Item> ROCKET_BALL = BALLS.get(BallVariant.CLASSIC);

    /** The ball item for {@code variant}. */
    public static Item itemFor(BallVariant variant) {
        // get() resolves the deferred holder, so this works only after the items have been
        // registered.
        return BALLS.get(variant).get();
    }

    /** Block items for the team blocks. */
    public static final DeferredItem<BlockItem> TEAM_BLOCK_RED = ITEMS.registerSimpleBlockItem(ModBlocks.TEAM_BLOCK_RED);
    public static final DeferredItem<BlockItem> TEAM_BLOCK_BLUE = ITEMS.registerSimpleBlockItem(ModBlocks.TEAM_BLOCK_BLUE);
}
