package com.milarex.item;

import com.milarex.BallTuning;
import com.milarex.BallVariant;
import com.milarex.entity.MilaRexEntity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A ball item: right-click throws a ball of its variant along the player's view. */
public class MilaRexItem extends Item {

    private final BallVariant variant;

    public MilaRexItem(Item.Properties properties, BallVariant variant) {
        super(properties);
        this.variant = variant;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide()) {
            MilaRexEntity ball = new MilaRexEntity(level, player, variant);
            ball.onThrown(player);
            // THROW_SPEED scaled by the configured base speed multiplier, which covers throws.
            double speed = BallTuning.THROW_SPEED * BallTuning.baseSpeed() / BallTuning.BASE_SPEED;
            ball.setDeltaMovement(player.getLookAngle().scale(speed));
            ball.hasImpulse = true;
            level.addFreshEntity(ball);
        }
        // The ball gives its item back to the last hitter, so the thrown one is used up.
        player.getCooldowns().addCooldown(this, BallTuning.THROW_COOLDOWN);
        stack.consume(1, player);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }
}
