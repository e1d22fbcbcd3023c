/*
 * Checks that starting the host with the mod registers the declared items, blocks, rocket ball
 * entity, particle types, network payloads, config file, command and client hooks. HostCase starts
 * the host in a fresh temporary game directory before each test, and this test only reads what
 * that start produced.
 */
package com.milarex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import host.ClientSetup;
import host.HostRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

/** The mod loads in the host and registers what it declares. */
class LoadTest extends HostCase {

    @Test
    void loadRegistersBlocksItemsEntityParticlesPayloadsConfigAndCommand() {
        // These exact counts (8 items, 2 blocks, 5 particle types) pin the registrations, so
        // adding or removing an entry fails here and must be mirrored in these numbers.
        assertEquals(8, HostRegistry.ids(Registries.ITEM).size());
        assertEquals(2, HostRegistry.ids(Registries.BLOCK).size());
        assertTrue(HostRegistry.ids(Registries.ENTITY_TYPE).contains(ResourceLocation.fromNamespaceAndPath("milarex", "rocket_ball")));
        assertEquals(5, HostRegistry.ids(Registries.PARTICLE_TYPE).size());
        for (String payload : List.of("shake", "bounce_fx", "arena_sync", "match_state")) {
            assertTrue(HostRegistry.payload(ResourceLocation.fromNamespaceAndPath("milarex", payload)) != null, payload);
        }
        // The common config file is written into the temporary game directory during start, so its
        // presence shows the config was registered.
        assertTrue(Files.exists(gameDir.resolve("config/milarex-common.toml")));
        // No match was started, so the command answers with its idle message, which shows the
        // command is registered and runs from the console.
        assertTrue(printed(run("/milarex status"), "Aucune partie en cours."));
        // The client side expects one entity renderer and one provider for each of the five
        // particle types.
        assertEquals(1, ClientSetup.renderers().size());
        assertEquals(5, ClientSetup.particleProviders().size());
    }
}
