// Stand-in for Minecraft's MutableComponent: a key shown through the loaded language, or as it is.
package net.minecraft.network.chat;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    public static final Map<String, String> LANGUAGE = new HashMap<>();
    private final String key;
    private final Object[] args;

    public MutableComponent(String key, Object... args) {
        this.key = key;
        this.args = args;
    }

    /**
     * Drops the format, unlike Minecraft.
     */
    public MutableComponent m_130940_(ChatFormatting format) {
        return this;
    }

    public String getString() {
        return String.format(LANGUAGE.getOrDefault(key, key), args);
    }
}
