package fox.mods.tpa;

import fox.mods.tpa.config.ModConfig;
import fox.mods.tpa.network.ModAttachmentTypes.PlayerVariablesSyncMessage;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's entry point: registers the config, the player-variables sync message and the server
 * tick that runs delayed work.
 */
@Mod("tpa")
public class Tpa {
    /**
     * Client and server must both report protocol "1", or the connection is refused.
     */
    public static final SimpleChannel PACKET_HANDLER = NetworkRegistry.newSimpleChannel(
            ResourceLocation.parse("tpa:main"), () -> "1", "1"::equals, "1"::equals);

    /**
     * Each entry holds an action and the server ticks it still has to wait.
     */
    private static final List<AbstractMap.SimpleEntry<Runnable, Integer>> workQueue = new ArrayList<>();

    public Tpa() {
        ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.COMMON, ModConfig.SPEC);
        // Message id 0 must stay unique on this channel and be registered on both sides.
        PACKET_HANDLER.registerMessage(0, PlayerVariablesSyncMessage.class, PlayerVariablesSyncMessage::buffer,
                PlayerVariablesSyncMessage::new, PlayerVariablesSyncMessage::handler);
        MinecraftForge.EVENT_BUS.register(this);
    }

    /**
     * Runs the action on the server thread once the given number of server ticks has passed.
     */
    public static void queueServerWork(int tick, Runnable action) {
        workQueue.add(new AbstractMap.SimpleEntry<>(action, tick));
    }

    @SubscribeEvent
    public void tick(TickEvent.ServerTickEvent event) {
        // ServerTickEvent fires at START and END of every tick. Without this check, each entry
        // would count down twice per tick.
        if (event.phase != TickEvent.Phase.END) return;
        // Counts each entry down and takes out the ones that are due; they run after, so work
        // queued by an action waits for the next tick.
        List<Runnable> due = new ArrayList<>();
        workQueue.removeIf(work -> {
            work.setValue(work.getValue() - 1);
            // A wait of 100 runs at the END of the 100th tick; 0, 1 or negative all run on the
            // next one. add always returns true, so the && only adds due entries.
            return work.getValue() <= 0 && due.add(work.getKey());
        });
        due.forEach(Runnable::run);
    }
}
