// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Turns one word of the input into a value, or explains why it cannot. */
public interface ArgumentType<T> {
    T parse(String word) throws CommandSyntaxException;
}
