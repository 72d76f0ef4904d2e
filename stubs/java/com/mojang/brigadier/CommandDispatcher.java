// Stand-in for Brigadier's CommandDispatcher (stubs/, not part of the mod): a tree of literals and arguments.
// A node whose requirement the source fails is hidden from it; an unknown or incomplete command is reported.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true, null);

    public void register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
    }

    /** Runs the command the input names and returns its result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        CommandNode<S> node = root;
        int pos = 0;
        while (pos < input.length()) {
            String rest = input.substring(pos);
            CommandNode<S> next = null;
            String token = null;
            // Children are tried in the order they were added, and the first usable one that reads
            // a token wins, so an argument added before a literal can take that literal's word.
            // Brigadier instead prefers a literal that matches the word over its arguments.
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.canUse(source)) continue;
                String t = child.getType() == null ? rest.split(" ", 2)[0] : child.getType().read(rest);
                if (child.getType() == null ? t.equals(child.getName()) : !t.isEmpty()) {
                    next = child;
                    token = t;
                    break;
                }
            }
            if (next == null)
                throw new CommandSyntaxException("Unknown command: " + input.substring(0, pos) + rest.split(" ", 2)[0] + "<--[HERE]");
            if (next.getType() != null) context.putArgument(next.getName(), token);
            node = next;
            pos += token.length() + 1;
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Incomplete command: " + input);
        return node.getCommand().run(context);
    }

    /** The suggestions for the last, partly typed word of the input. */
    public List<String> suggest(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        CommandNode<S> node = root;
        int pos = 0;
        descend:
        while (true) {
            String rest = input.substring(pos);
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.canUse(source) || !rest.contains(" ")) continue;
                String word = rest.substring(0, rest.indexOf(' '));
                boolean whole = child.getType() == null ? word.equals(child.getName()) : !child.getType().isGreedy() && !word.isEmpty();
                if (whole) {
                    if (child.getType() != null) context.putArgument(child.getName(), word);
                    node = child;
                    pos += word.length() + 1;
                    continue descend;
                }
            }
            break;
        }
        List<String> result = new ArrayList<>();
        String partial = input.substring(pos);
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            if (child.getType() == null) {
                if (child.getName().startsWith(partial.toLowerCase(Locale.ROOT))) result.add(child.getName());
            } else if (child.getSuggestions() != null) {
                result.addAll(child.getSuggestions().getSuggestions(context, new SuggestionsBuilder(input, pos)).join().list());
            }
        }
        return result;
    }
}
