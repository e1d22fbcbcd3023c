/*
 * Wraps the current match state, as one compound tag, in a custom payload that clients receive
 * under its own channel id.
 */
package com.milarex.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server -> client: the current match state as a compound tag. */
public record MatchStatePayload(CompoundTag data) implements CustomPacketPayload {

    public static final Type<MatchStatePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("milarex", "match_state"));

    /**
     * The wire form is the bare tag via the built-in compound-tag codec; decoding passes it
     * straight back to the constructor.
     */
    public static final StreamCodec<ByteBuf, MatchStatePayload> STREAM_CODEC =
            ByteBufCodecs.COMPOUND_TAG.map(MatchStatePayload::new, MatchStatePayload::data);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
