// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Posted on the mod bus after the registry fills; mods bind their payload codecs and handlers here. */
public class RegisterPayloadHandlersEvent extends Event {
    /** Client and server run in one process, so they always agree on the version: it is not checked. */
    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar();
    }
}
