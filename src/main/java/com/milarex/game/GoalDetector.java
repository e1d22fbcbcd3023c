/*
 * Recognises a goal from a clicked team block. detect tries X, Y and Z as the plane normal in
 * turn. In each plane, detectInPlane first measures how far the team's blocks reach from the click
 * along both in-plane axes. It then uses run to look for two parallel edges of equal length, and
 * validate checks the whole candidate rectangle: border blocks all of the team, inside all air,
 * sides 3 to MAX_SIZE. The resulting Goal stores only the interior, one block in from the frame,
 * and stillValid repeats the border and air tests on a stored goal.
 */
package com.milarex.game;

import com.milarex.block.TeamBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Given a position in a team block, looks for a frame of that team's blocks
 * forming a closed rectangle (>= 3x3, at most MAX_SIZE per side) around an
 * interior of air, in one of the three axis planes.
 */
public final class GoalDetector {

    private GoalDetector() {}

    /**
     * Caps each side of the frame and also bounds every scan, so a long row of team blocks stops
     * the loops after MAX_SIZE steps.
     */
    public static final int MAX_SIZE = 40;

    @Nullable
    public static Goal detect(Level level, BlockPos pos, TeamColor team) {
        // The first plane that validates wins, so a block that belongs to frames in two planes
        // yields the X-normal one.
        for (Direction.Axis normal : Direction.Axis.values()) {
            Goal goal = detectInPlane(level, pos, team, normal);
            if (goal != null) return goal;
        }
        return null;
    }

    @Nullable
    private static Goal detectInPlane(Level level, BlockPos pos, TeamColor team, Direction.Axis normal) {
        // Picks the same u and v axes as Goal.uAxis and Goal.vAxis, so the bounds built here mean
        // the same thing once stored in a Goal.
        Direction.Axis ua = normal == Direction.Axis.X ? Direction.Axis.Y : Direction.Axis.X;
        Direction.Axis va = normal == Direction.Axis.Z ? Direction.Axis.Y : Direction.Axis.Z;
        int plane = pos.get(normal), u = pos.get(ua), v = pos.get(va);

        // Extent of the team's blocks around the clicked point, along each axis.
        int u0 = u, u1 = u, v0 = v, v1 = v;
        while (isTeam(level, Goal.pos(normal, plane, u0 - 1, v), team) && (u - u0) < MAX_SIZE) u0--;
        while (isTeam(level, Goal.pos(normal, plane, u1 + 1, v), team) && (u1 - u) < MAX_SIZE) u1++;
        while (isTeam(level, Goal.pos(normal, plane, u, v0 - 1), team) && (v - v0) < MAX_SIZE) v0--;
        while (isTeam(level, Goal.pos(normal, plane, u, v1 + 1), team) && (v1 - v) < MAX_SIZE) v1++;

        // A closed rectangle appears as two vertical edges (constant u along v)
        // OR as two horizontal edges (constant v along u).
        if (u1 - u0 + 1 >= 3) {
            // Tries the side toward smaller v first, then larger v, measuring the columns at both
            // ends u0 and u1 starting from the clicked row.
            for (int dir = -1; dir <= 1; dir += 2) {
                int l1 = run(level, normal, plane, u0, v, false, dir, team);
                int l2 = run(level, normal, plane, u1, v, false, dir, team);
                if (l1 == l2 && l1 >= 3) {
                    // Example: a click at v=10 with u0=4, u1=8 and both columns running up 5
                    // blocks gives vEnd=14; validate checks 4..8 by 10..14, and the interior is
                    // 5..7 by 11..13.
                    int vEnd = v + dir * (l1 - 1);
                    Goal goal = validate(level, team, normal, plane, u0, u1, Math.min(v, vEnd), Math.max(v, vEnd));
                    if (goal != null) return goal;
                }
            }
        }
        if (v1 - v0 + 1 >= 3) {
            for (int dir = -1; dir <= 1; dir += 2) {
                int l1 = run(level, normal, plane, u, v0, true, dir, team);
                int l2 = run(level, normal, plane, u, v1, true, dir, team);
                if (l1 == l2 && l1 >= 3) {
                    int uEnd = u + dir * (l1 - 1);
                    Goal goal = validate(level, team, normal, plane, Math.min(u, uEnd), Math.max(u, uEnd), v0, v1);
                    if (goal != null) return goal;
                }
            }
        }
        return null;
    }

    /** Number of consecutive team blocks, starting at (base, fixed), stepping by dir. */
    private static int run(Level level, Direction.Axis normal, int plane, int base, int fixed,
                           boolean alongU, int dir, TeamColor team) {
        int n = 0;
        // The count includes the start block, is 0 when that block is not the team's, and never
        // exceeds MAX_SIZE + 1.
        while (n <= MAX_SIZE) {
            BlockPos p = alongU
                    ? Goal.pos(normal, plane, base + dir * n, fixed)
                    : Goal.pos(normal, plane, base, fixed + dir * n);
            if (!isTeam(level, p, team)) break;
            n++;
        }
        return n;
    }

    @Nullable
    private static Goal validate(Level level, TeamColor team, Direction.Axis normal, int plane,
                                 int fu0, int fu1, int fv0, int fv1) {
        int w = fu1 - fu0 + 1, h = fv1 - fv0 + 1;
        // Sizes include the frame, so the minimum of 3 leaves a 1x1 interior.
        if (w < 3 || h < 3 || w > MAX_SIZE || h > MAX_SIZE) return null;
        for (int u = fu0; u <= fu1; u++) {
            for (int v = fv0; v <= fv1; v++) {
                boolean border = u == fu0 || u == fu1 || v == fv0 || v == fv1;
                BlockPos p = Goal.pos(normal, plane, u, v);
                if (border) {
                    if (!isTeam(level, p, team)) return null;
                } else if (!level.getBlockState(p).isAir()) {
                    return null;
                }
            }
        }
        // Moves one block in from each side to turn frame bounds into interior bounds.
        return new Goal(team, normal, plane, fu0 + 1, fu1 - 1, fv0 + 1, fv1 - 1);
    }

    private static boolean isTeam(Level level, BlockPos pos, TeamColor team) {
        BlockState state = level.getBlockState(pos);
        // Only a TeamBlock of the same team counts; any other block, including another team's,
        // does not.
        return state.getBlock() instanceof TeamBlock tb && tb.team() == team;
    }

    /** Does this goal's frame still match its definition? */
    public static boolean stillValid(Level level, Goal g) {
        // Walks the interior grown by one block, so the outer ring is the frame; one missing frame
        // block or any non-air interior block fails the goal.
        for (int u = g.minU() - 1; u <= g.maxU() + 1; u++) {
            for (int v = g.minV() - 1; v <= g.maxV() + 1; v++) {
                boolean border = u == g.minU() - 1 || u == g.maxU() + 1 || v == g.minV() - 1 || v == g.maxV() + 1;
                BlockPos p = Goal.pos(g.normal(), g.plane(), u, v);
                if (border) {
                    if (!isTeam(level, p, g.team())) return false;
                } else if (!level.getBlockState(p).isAir()) {
                    return false;
                }
            }
        }
        return true;
    }
}
