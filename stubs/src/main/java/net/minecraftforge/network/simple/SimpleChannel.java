// Stand-in for Forge's SimpleChannel: encodes and decodes each message as a connection would; the target player keeps it.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final Map<Class<?>, UnaryOperator<Object>> connections = new HashMap<>();

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        connections.put(type, message -> {
            FriendlyByteBuf buffer = new FriendlyByteBuf();
            encoder.accept(type.cast(message), buffer);
            return decoder.apply(buffer);
        });
    }

    public void send(PacketDistributor.PacketTarget target, Object message) {
        // The handler is never run and the decoded message is only kept on the player, where Forge
        // passes it to the registered handler.
        target.player().packets.add(connections.get(message.getClass()).apply(message));
    }
}
