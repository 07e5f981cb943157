/*
 * Listens to Forge events for the TPA mod: when a player dies it stores a back location for them,
 * and at the end of each player tick it counts the player's cooldown down and resets it once it
 * runs out.
 */
package fox.mods.tpa.event;

import fox.mods.tpa.config.ModConfig;
import fox.mods.tpa.core.BackLocation;
import fox.mods.tpa.network.AttachmentsHelper;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class EntityEvents {
    @SubscribeEvent
    public static void entityDies(LivingDeathEvent event) {
        if (event.getEntity() instanceof Player player) {
            // The location is recorded only for players, and only if the player has the variables
            // capability, since addBackLocation does nothing otherwise.
            AttachmentsHelper.addBackLocation(player, new BackLocation(player.m_20097_(),
                player.m_9236_().m_46472_()));
        }
    }

    @SubscribeEvent
    public static void playerTick(TickEvent.PlayerTickEvent event) {
        // Player ticks fire in both START and END phases, so filtering to END applies the
        // countdown once per tick.
        if (event.phase != TickEvent.Phase.END) return;

        final var player = event.player;

        final var isInCooldown = AttachmentsHelper.isInCooldown(player);
        // The value is read before the decrement, so the reset check uses last tick's value: 0.05
        // becomes 0.0 this tick, and the reset happens on the next tick.
        final var cooldown = AttachmentsHelper.getCooldown(player);

        // At the standard 20 ticks per second, 0.05 per tick removes one unit per second.
        if (isInCooldown) AttachmentsHelper.setCooldown(player, cooldown - 0.05);
        // This runs even when the player is not in cooldown, so any value at or below zero is
        // refilled to ModConfig.cooldown.
        if (cooldown <= 0) {
            AttachmentsHelper.setOnCooldown(player, false);
            AttachmentsHelper.setCooldown(player, ModConfig.cooldown);
        }

    }
}
