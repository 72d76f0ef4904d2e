// Stand-in for Brigadier's RequiredArgumentBuilder (stubs/, not part of the mod): a node that reads an argument.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.tree.CommandNode;

public class RequiredArgumentBuilder<S> extends ArgumentBuilder<S, RequiredArgumentBuilder<S>> {
    private final String name;
    /**
     * Only StringArgumentType is accepted here, unlike Brigadier, which takes any ArgumentType.
     */
    private final StringArgumentType type;
    private SuggestionProvider<S> suggestions;

    public RequiredArgumentBuilder(String name, StringArgumentType type) {
        this.name = name;
        this.type = type;
    }

    public RequiredArgumentBuilder<S> suggests(SuggestionProvider<S> provider) {
        this.suggestions = provider;
        return this;
    }

    @Override protected RequiredArgumentBuilder<S> getThis() { return this; }

    @Override public CommandNode<S> build() {
        return withChildren(new CommandNode<>(name, type, command, requirement, suggestions));
    }
}
