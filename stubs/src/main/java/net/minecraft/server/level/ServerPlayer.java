// Stand-in for Minecraft's ServerPlayer: keeps each message its connection was sent.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final List<Object> packets = new ArrayList<>();

    public ServerPlayer(String name, ServerLevel level, double x, double y, double z) {
        super(name, level, x, y, z);
    }
}
