// Stand-in for Minecraft's Player: a named entity that prints each message it gets with where it stands.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class Player extends Entity {
    private final String name;

    public Player(String name, Level level, double x, double y, double z) {
        super(level, x, y, z);
        this.name = name;
        uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public Component m_5446_() {
        return new MutableComponent(name);
    }

    public void m_5661_(Component message, boolean actionBar) {
        System.out.println("[" + name + " " + level.m_46472_().m_135782_() + " " + x + " " + y + " " + z + "] " + message.getString());
    }
}
