/*
 * Turns placing a team-coloured block into goal registration. On the server, placement runs goal
 * detection at that position, stores any goal found in the level's arena data, resyncs the arena
 * and tells a placing player the goal's size and how many goals the team now has. Removing the
 * block drops the goals at that position and resyncs only if one was actually removed.
 */
package com.milarex.block;

import com.milarex.game.ArenaData;
import com.milarex.game.Goal;
import com.milarex.game.GoalDetector;
import com.milarex.game.MatchManager;
import com.milarex.game.TeamColor;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * A "team block" carrying a {@link TeamColor}. On placement the server tries to
 * detect a {@link Goal} from it and registers it in the arena for its team;
 * removing the block drops the goals at its position.
 */
public class TeamBlock extends Block {

    private final TeamColor team;

    public TeamBlock(BlockBehaviour.Properties properties, TeamColor team) {
        super(properties);
        this.team = team;
    }

    public TeamColor team() {
        return team;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Client-side placements stop here, so goals are detected and stored only on the server.
        if (!(level instanceof ServerLevel serverLevel)) return;

        Goal goal = GoalDetector.detect(serverLevel, pos, team);
        // When detection finds no goal, the block stays plain decoration: nothing is stored,
        // synced or reported.
        if (goal == null) return;

        ArenaData arena = ArenaData.get(serverLevel);
        arena.addGoal(goal);
        MatchManager.syncArena(serverLevel);
        if (placer instanceof Player player) {
            player.sendSystemMessage(Component.literal(
                    "Cage " + team.displayName().toLowerCase() + " détectée : "
                            + goal.width() + "x" + goal.height()
                            + " (" + arena.goalsOf(team).size() + " cage(s) pour cette équipe)")
                            .withStyle(team.chat()));
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Skipped when the new state is still this block, so a state change in place does not
        // unregister the goals at that position.
        if (level instanceof ServerLevel serverLevel && !state.is(newState.getBlock())) {
            if (ArenaData.get(serverLevel).removeGoalsAt(pos)) {
                MatchManager.syncArena(serverLevel);
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
