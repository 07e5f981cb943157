// Stand-in for Minecraft's CommandSourceStack: who runs a command (null for the console) and where.
package net.minecraft.commands;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public record CommandSourceStack(Entity m_81373_, ServerLevel getUnsidedLevel) {
}
