// Stand-in for Minecraft's EntityArgument: the online player the word names.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.CommandContext;
import com.mojang.brigadier.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument {
    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        // Only exact names resolve here; Minecraft also takes selectors and UUIDs.
        ServerPlayer player = context.getSource().getUnsidedLevel().server.m_6846_().get(context.words.get(name));
        if (player == null) throw new CommandSyntaxException("No player was found");
        return player;
    }
}
