// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Shared reading rules of the argument types (as Brigadier reads them). */
final class Words {
    private Words() {}

    /** The longest prefix made of the allowed characters. */
    static String prefix(String word, boolean number) {
        int i = 0;
        while (i < word.length() && allowed(word.charAt(i), number)) i++;
        return word.substring(0, i);
    }

    private static boolean allowed(char c, boolean number) {
        boolean digit = c >= '0' && c <= '9' || c == '.' || c == '-';
        return number ? digit : digit || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c == '_' || c == '+';
    }

    /** The value must fill the whole word. */
    static void checkEnd(String read, String word) throws CommandSyntaxException {
        if (read.length() < word.length()) {
            throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
        }
    }
}
