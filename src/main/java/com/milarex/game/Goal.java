package com.milarex.game;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A rectangular goal opening in an axis-aligned block plane. The interior is the
 * rectangle [minU, maxU] x [minV, maxV] in that plane, surrounded by a one-block
 * frame of the team's blocks.
 */
public record Goal(TeamColor team, Direction.Axis normal, int plane,
                   int minU, int maxU, int minV, int maxV) {

    /** The two axes spanning the plane, in a fixed order. */
    public Direction.Axis uAxis() {
        // The axis pairs are (Y, Z) for normal X, (X, Z) for Y and (X, Y) for Z.
        // GoalDetector.detectInPlane builds the same pairs, and pos/point depend on this order.
        return normal == Direction.Axis.X ? Direction.Axis.Y : Direction.Axis.X;
    }

    public Direction.Axis vAxis() {
        return normal == Direction.Axis.Z ? Direction.Axis.Y : Direction.Axis.Z;
    }

    /**
     * Turns plane coordinates back into world coordinates. pos(normal, plane, u, v).get(uAxis())
     * == u for every normal.
     */
    public static BlockPos pos(Direction.Axis normal, int plane, int u, int v) {
        return switch (normal) {
            case X -> new BlockPos(plane, u, v);
            case Y -> new BlockPos(u, plane, v);
            case Z -> new BlockPos(u, v, plane);
        };
    }

    public static Vec3 point(Direction.Axis normal, double plane, double u, double v) {
        return switch (normal) {
            case X -> new Vec3(plane, u, v);
            case Y -> new Vec3(u, plane, v);
            case Z -> new Vec3(u, v, plane);
        };
    }

    private static double coord(Vec3 p, Direction.Axis axis) {
        return switch (axis) {
            case X -> p.x;
            case Y -> p.y;
            case Z -> p.z;
        };
    }

    /** Center of the interior. */
    public Vec3 center() {
        // The interior spans block faces minU to maxU + 1. For minU 10 and maxU 12 the centre is
        // at 11.5, and plane + 0.5 is the middle of the block layer.
        return point(normal, plane + 0.5, (minU + maxU + 1) * 0.5, (minV + maxV + 1) * 0.5);
    }

    public int width() { return maxU - minU + 1; }
    public int height() { return maxV - minV + 1; }

    /** True if the block is one of the frame blocks (1-thick border around the interior). */
    public boolean frameContains(BlockPos p) {
        // The frame is the 1-block ring from minU - 1 to maxU + 1, minus the interior.
        if (p.get(normal) != plane) return false;
        int u = p.get(uAxis()), v = p.get(vAxis());
        boolean inOuter = u >= minU - 1 && u <= maxU + 1 && v >= minV - 1 && v <= maxV + 1;
        boolean inInner = u >= minU && u <= maxU && v >= minV && v <= maxV;
        return inOuter && !inInner;
    }

    public boolean interiorContains(BlockPos p) {
        if (p.get(normal) != plane) return false;
        int u = p.get(uAxis()), v = p.get(vAxis());
        return u >= minU && u <= maxU && v >= minV && v <= maxV;
    }

    /** True if this frame occupies part of the same plane area as another. */
    public boolean overlaps(Goal other) {
        if (other.normal != normal || other.plane != plane) return false;
        // True when the other goal's interior reaches this goal's frame ring. With this interior
        // at U 0..5, another starting at U 6 overlaps, while one starting at U 7 shares only frame
        // column 6 and does not.
        return other.minU <= maxU + 1 && other.maxU >= minU - 1
                && other.minV <= maxV + 1 && other.maxV >= minV - 1;
    }

    /**
     * True if the segment from {@code from} to {@code to} passes the goal plane
     * inside the interior, widened by {@code margin} on each side.
     */
    public boolean crosses(Vec3 from, Vec3 to, double margin) {
        double p = plane + 0.5;
        double a = coord(from, normal) - p;
        double b = coord(to, normal) - p;
        // The segment must reach or cross the plane.
        if (a * b > 0) return false;
        // With a * b <= 0, a == b only when both are 0. The segment then lies in the plane, and a
        // / (a - b) would divide by zero.
        if (a == b) return false;
        // Fraction of the way to the crossing. For a = 0.3 and b = -0.1, t = 0.75.
        double t = a / (a - b);
        Vec3 hit = from.lerp(to, t);
        double u = coord(hit, uAxis()), v = coord(hit, vAxis());
        // Uses maxU + 1 because block maxU reaches to its far face.
        return u >= minU - margin && u <= maxU + 1 + margin
                && v >= minV - margin && v <= maxV + 1 + margin;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("team", team.key());
        tag.putString("axis", normal.getName());
        tag.putInt("plane", plane);
        tag.putInt("minU", minU); tag.putInt("maxU", maxU);
        tag.putInt("minV", minV); tag.putInt("maxV", maxV);
        return tag;
    }

    @Nullable
    public static Goal load(CompoundTag tag) {
        TeamColor team = TeamColor.byKey(tag.getString("team"));
        Direction.Axis axis = Direction.Axis.byName(tag.getString("axis"));
        if (team == null || axis == null) return null;
        return new Goal(team, axis, tag.getInt("plane"),
                tag.getInt("minU"), tag.getInt("maxU"),
                tag.getInt("minV"), tag.getInt("maxV"));
    }
}
