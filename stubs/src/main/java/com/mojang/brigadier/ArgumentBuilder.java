// Stand-in for Brigadier's argument builders: a literal or a one-word argument, its children and its command.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.List;

public class ArgumentBuilder<S> {
    private final String name;
    private final boolean literal;
    private final List<ArgumentBuilder<S>> children = new ArrayList<>();
    Command<S> command;

    public ArgumentBuilder(String name, boolean literal) {
        this.name = name;
        this.literal = literal;
    }

    public ArgumentBuilder<S> then(ArgumentBuilder<S> child) {
        children.add(child);
        return this;
    }

    public ArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    ArgumentBuilder<S> child(String word, CommandContext<S> context) throws CommandSyntaxException {
        for (ArgumentBuilder<S> child : children) {
            if (!child.literal) context.words.put(child.name, word);
            // An argument child takes any word, even one a later literal matches; Brigadier tries
            // literals first.
            if (!child.literal || child.name.equals(word)) return child;
        }
        throw new CommandSyntaxException("Unknown or incomplete command");
    }
}
