// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

/**
 * Holds the command tree and runs commands. Input is split into words on spaces. At each node a literal child whose
 * name equals the next word is taken (and then only it); otherwise each argument child tries to parse the word. Nodes
 * whose requirement the source fails are ignored, as if they did not exist.
 */
public class CommandDispatcher<S> {
    private final LiteralCommandNode<S> root = new LiteralCommandNode<>("", null, s -> true);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Runs the command (input without the leading '/') and returns its result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        String line = input.trim();
        String[] words = line.isEmpty() ? new String[0] : line.split(" +");
        Map<String, Object> arguments = new LinkedHashMap<>();
        List<CommandSyntaxException> errors = new ArrayList<>();
        CommandNode<S> end = parse(root, words, 0, source, arguments, errors);
        if (end == null && errors.size() == 1) throw errors.get(0);
        if (end == null || end.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + line);
        }
        return end.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** The node reached after reading every word, or null; argument values go into {@code arguments}. */
    private CommandNode<S> parse(CommandNode<S> node, String[] words, int index, S source,
                                 Map<String, Object> arguments, List<CommandSyntaxException> errors) {
        if (index == words.length) return node;
        String word = words[index];
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode && child.getName().equals(word) && child.canUse(source)) {
                return parse(child, words, index + 1, source, arguments, errors);
            }
        }
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof ArgumentCommandNode<S, ?> argument) || !child.canUse(source)) continue;
            try {
                arguments.put(argument.getName(), argument.parse(word));
            } catch (CommandSyntaxException e) {
                errors.add(e);
                continue;
            }
            CommandNode<S> end = parse(child, words, index + 1, source, arguments, errors);
            if (end != null) return end;
            arguments.remove(argument.getName());
        }
        return null;
    }
}
