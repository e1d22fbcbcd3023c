// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.neoforged.neoforge.network.handling;

/** Context handed to a payload handler. The mod's handlers read nothing from it. */
public interface IPayloadContext {
}
