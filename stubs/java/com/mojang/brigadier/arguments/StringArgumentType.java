// Stand-in for Brigadier's StringArgumentType (stubs/, not part of the mod): a word (to the next space) or a
// greedy string (the rest of the input).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public final class StringArgumentType {
    private final boolean greedy;

    private StringArgumentType(boolean greedy) { this.greedy = greedy; }

    public static StringArgumentType word() { return new StringArgumentType(false); }

    public static StringArgumentType greedyString() { return new StringArgumentType(true); }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    public boolean isGreedy() { return greedy; }

    /** The part of the input this argument takes. */
    public String read(String rest) {
        int space = rest.indexOf(' ');
        return greedy || space < 0 ? rest : rest.substring(0, space);
    }
}
