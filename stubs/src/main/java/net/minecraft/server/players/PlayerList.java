// Stand-in for Minecraft's PlayerList: the online players by name.
package net.minecraft.server.players;

import java.util.LinkedHashMap;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList extends LinkedHashMap<String, ServerPlayer> {
    public ServerPlayer m_11259_(UUID id) {
        return values().stream().filter(player -> player.m_20148_().equals(id)).findFirst().orElse(null);
    }
}
