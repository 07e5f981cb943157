// Stand-in for Minecraft's Level: one dimension of a server.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;

public class Level {
    public final MinecraftServer server;
    private final ResourceKey<Level> dimension;

    public Level(MinecraftServer server, ResourceKey<Level> dimension) {
        this.server = server;
        this.dimension = dimension;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public void m_46745_(BlockPos pos) {
    }
}
