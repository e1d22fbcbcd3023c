// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/** The game's network buffer; a netty buffer, so a codec over any buffer serves it too. */
public abstract class RegistryFriendlyByteBuf extends ByteBuf {
}
