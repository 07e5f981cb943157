/*
 * Keeps each player's teleport state as a Forge capability: a cooldown flag and value, whether
 * requests are accepted, and a capped, newest-first list of back locations. The mod-bus handler
 * registers the type. The Forge-bus handlers attach a provider to every Player, and on Clone they
 * copy the old player's values into the new one by an NBT round trip. The provider hands out one
 * PlayerVariables object and saves and loads it through writeNBT and readNBT. Changing a field
 * sends nothing; only syncPlayerVariables sends the whole object to that player's client, which
 * reads it into its own copy.
 */
package fox.mods.tpa.network;

import fox.mods.tpa.Tpa;
import fox.mods.tpa.config.ModConfig;
import fox.mods.tpa.core.BackLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * The per-player variables capability: registered on the mod bus, attached to every player,
 * carried over on respawn and synced to the player's client.
 */
@Mod.EventBusSubscriber(modid = "tpa", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModAttachmentTypes {
    /**
     * The anonymous token carries the generic type, and getCapability compares against the result
     * by identity, so this one instance is the capability's key.
     */
    public static final Capability<PlayerVariables> PLAYER_VARIABLES_CAPABILITY = CapabilityManager.get(new CapabilityToken<>() {});

    @SubscribeEvent
    public static void register(RegisterCapabilitiesEvent event) {
        event.register(PlayerVariables.class);
    }

    /**
     * No bus is named, so these handlers go on the Forge event bus rather than the mod bus.
     */
    @Mod.EventBusSubscriber
    public static class EventBusVariableHandlers {
        @SubscribeEvent
        public static void attachCapabilities(AttachCapabilitiesEvent<Entity> event) {
            // Only players get the provider, so looking up the variables on any other entity gives
            // an empty LazyOptional.
            if (event.getObject() instanceof Player)
                event.addCapability(ResourceLocation.parse("tpa:player_variables"), new PlayerVariablesProvider());
        }

        @SubscribeEvent
        public static void clonePlayer(PlayerEvent.Clone event) {
            // Forge invalidates a dead player's capabilities, so they are revived to be read.
            event.getOriginal().reviveCaps();
            // If the original still yields nothing, fresh defaults are copied, which leaves the
            // clone as new.
            PlayerVariables original = event.getOriginal().getCapability(PLAYER_VARIABLES_CAPABILITY, null).orElse(new PlayerVariables());
            // Going through NBT copies the values into the clone's own fields and list instead of
            // sharing the original's list.
            event.getEntity().getCapability(PLAYER_VARIABLES_CAPABILITY, null).ifPresent(clone -> clone.readNBT(original.writeNBT()));
        }
    }

    /**
     * Serializable, so Forge saves the variables with the player.
     */
    private static class PlayerVariablesProvider implements ICapabilitySerializable<CompoundTag> {
        private final PlayerVariables variables = new PlayerVariables();
        private final LazyOptional<PlayerVariables> instance = LazyOptional.of(() -> variables);

        @Override
        public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
            // The side is ignored, so any side, null included, gets the variables.
            return capability == PLAYER_VARIABLES_CAPABILITY ? instance.cast() : LazyOptional.empty();
        }

        @Override
        public CompoundTag serializeNBT() {
            return variables.writeNBT();
        }

        @Override
        public void deserializeNBT(CompoundTag tag) {
            variables.readNBT(tag);
        }
    }

    public static class PlayerVariables {
        public boolean isInCooldown = false;
        public double cooldown = 0;
        public boolean hasRequestsEnabled = true;
        public List<BackLocation> backLocations = new ArrayList<>();

        /**
         * The newest location goes first; the oldest ones beyond the configured maximum are dropped.
         */
        public void addBackLocation(BackLocation backLocation) {
            // With a maximum of 2, adding y 1, 2 and 3 leaves [3, 2]; a maximum of 0 or less
            // empties the list after each add.
            backLocations.add(0, backLocation);
            while (backLocations.size() > ModConfig.maxBackLocations) backLocations.remove(backLocations.size() - 1);
        }

        public void syncPlayerVariables(Entity entity) {
            // On a client-side entity or a non-player nothing is sent.
            if (entity instanceof ServerPlayer serverPlayer)
                Tpa.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> serverPlayer), new PlayerVariablesSyncMessage(this));
        }

        public CompoundTag writeNBT() {
            CompoundTag tag = new CompoundTag();
            // These key strings are the ones readNBT looks up, so renaming one on either side
            // loses that value from saved players.
            tag.m_128379_("isInCooldown", isInCooldown);
            tag.m_128347_("getCooldown", cooldown);
            tag.m_128379_("hasRequestsEnabled", hasRequestsEnabled);
            ListTag backLocationTags = new ListTag();
            backLocations.forEach(backLocation -> backLocationTags.add(backLocation.toNBT()));
            tag.m_128365_("getBackLocations", backLocationTags);
            return tag;
        }

        public void readNBT(CompoundTag tag) {
            // Missing keys read as false or 0, so a tag with no hasRequestsEnabled turns requests
            // off, unlike a new PlayerVariables.
            isInCooldown = tag.m_128471_("isInCooldown");
            cooldown = tag.m_128459_("getCooldown");
            hasRequestsEnabled = tag.m_128471_("hasRequestsEnabled");
            // Clearing first makes a read replace the list rather than append to it, which the
            // Clone copy relies on.
            backLocations.clear();
            // 10 is the type of a compound tag.
            ListTag backLocationTags = tag.m_128437_("getBackLocations", 10);
            for (int i = 0; i < backLocationTags.size(); i++) backLocations.add(BackLocation.fromNBT(backLocationTags.m_128728_(i)));
        }
    }

    public record PlayerVariablesSyncMessage(PlayerVariables data) {
        public PlayerVariablesSyncMessage(FriendlyByteBuf buffer) {
            this(new PlayerVariables());
            data.readNBT(buffer.m_130260_());
        }

        public static void buffer(PlayerVariablesSyncMessage message, FriendlyByteBuf buffer) {
            buffer.m_130079_(message.data.writeNBT());
        }

        /**
         * Runs on the client, where the local player's copy takes the server's values.
         */
        public static void handler(PlayerVariablesSyncMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            // enqueueWork moves the copy onto the client's main thread, and the client gets its
            // own values through a fresh writeNBT rather than the message's object.
            context.enqueueWork(() -> Minecraft.m_91087_().f_91074_.getCapability(PLAYER_VARIABLES_CAPABILITY, null)
                    .ifPresent(variables -> variables.readNBT(message.data.writeNBT())));
            context.setPacketHandled(true);
        }
    }
}
