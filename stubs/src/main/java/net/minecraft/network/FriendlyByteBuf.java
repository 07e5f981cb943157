// Stand-in for Minecraft's FriendlyByteBuf: the tags written to it, read back in order.
package net.minecraft.network;

import java.util.ArrayDeque;
import java.util.Deque;
import net.minecraft.nbt.CompoundTag;

public class FriendlyByteBuf {
    private final Deque<CompoundTag> tags = new ArrayDeque<>();

    public void m_130079_(CompoundTag tag) {
        tags.add(tag);
    }

    public CompoundTag m_130260_() {
        return tags.poll();
    }
}
