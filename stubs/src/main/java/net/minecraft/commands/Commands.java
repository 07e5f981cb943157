// Stand-in for Minecraft's Commands: literal and argument nodes.
package net.minecraft.commands;

import com.mojang.brigadier.ArgumentBuilder;
import net.minecraft.commands.arguments.EntityArgument;

public class Commands {
    public static ArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return new ArgumentBuilder<>(name, true);
    }

    public static ArgumentBuilder<CommandSourceStack> m_82129_(String name, EntityArgument type) {
        // The type is ignored here; Minecraft parses with it.
        return new ArgumentBuilder<>(name, false);
    }
}
