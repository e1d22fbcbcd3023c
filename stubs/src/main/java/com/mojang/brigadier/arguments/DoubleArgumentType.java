// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A decimal number between min and max (inclusive). */
public class DoubleArgumentType implements ArgumentType<Double> {
    private final double minimum;
    private final double maximum;

    private DoubleArgumentType(double minimum, double maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static DoubleArgumentType doubleArg(double min, double max) {
        return new DoubleArgumentType(min, max);
    }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, Double.class);
    }

    /**
     * Parses one whole word and rejects trailing characters itself; Brigadier's parse reads from a
     * StringReader and stops at the end of the number.
     */
    @Override
    public Double parse(String word) throws CommandSyntaxException {
        String read = Words.prefix(word, true);
        if (read.isEmpty()) throw new CommandSyntaxException("Expected double");
        double value;
        try {
            value = Double.parseDouble(read);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid double '" + read + "'");
        }
        Words.checkEnd(read, word);
        if (value < minimum) {
            throw new CommandSyntaxException("Double must not be less than " + minimum + ", found " + value);
        }
        if (value > maximum) {
            throw new CommandSyntaxException("Double must not be more than " + maximum + ", found " + value);
        }
        return value;
    }
}
