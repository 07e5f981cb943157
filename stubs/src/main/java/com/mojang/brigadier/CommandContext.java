// Stand-in for Brigadier's CommandContext: the source and the word given for each argument.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

public class CommandContext<S> {
    public final Map<String, String> words = new HashMap<>();
    private final S source;

    CommandContext(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }
}
