/*
 * Wraps one compound tag of arena data in a custom payload that clients receive under a fixed
 * channel id, which type() reports for routing.
 */
package com.milarex.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server -> client: arena data as a compound tag. */
public record ArenaSyncPayload(CompoundTag data) implements CustomPacketPayload {

    public static final Type<ArenaSyncPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("milarex", "arena_sync"));

    /**
     * The wire form is just the tag, written by the built-in compound-tag codec; decoding feeds it
     * back into the constructor.
     */
    public static final StreamCodec<ByteBuf, ArenaSyncPayload> STREAM_CODEC =
            ByteBufCodecs.COMPOUND_TAG.map(ArenaSyncPayload::new, ArenaSyncPayload::data);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
