// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain stand-in for the data codec library, which is not served.
package com.mojang.serialization;

/** A codec for a value stored as fields of a map. Nothing here reads or writes one: it only lets particle types name theirs. */
public abstract class MapCodec<A> {
}
