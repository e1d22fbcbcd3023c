// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.core;

import org.jetbrains.annotations.Nullable;

/** The six faces. Order matters: the mod packs ordinal() into 3 bits. NORTH is -Z, WEST is -X. */
public enum Direction {
    DOWN(0, -1, 0),
    UP(0, 1, 0),
    NORTH(0, 0, -1),
    SOUTH(0, 0, 1),
    WEST(-1, 0, 0),
    EAST(1, 0, 0);

    private final Vec3i normal;

    Direction(int x, int y, int z) {
        this.normal = new Vec3i(x, y, z);
    }

    public Vec3i getNormal() { return normal; }

    public Direction getOpposite() {
        return values()[ordinal() ^ 1]; // DOWN/UP, NORTH/SOUTH, WEST/EAST are adjacent pairs
    }

    public enum Axis {
        X("x"), Y("y"), Z("z");

        private final String name;

        Axis(String name) { this.name = name; }

        public String getName() { return name; }

        public static @Nullable Axis byName(String name) {
            for (Axis a : values()) {
                if (a.name.equals(name)) return a;
            }
            return null;
        }
    }
}
