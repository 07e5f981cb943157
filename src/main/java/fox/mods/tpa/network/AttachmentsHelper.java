/*
 * Static accessors for the per-player variables capability, used by event handlers to read and
 * change cooldown state, request settings and back locations. Getters fall back to a fresh default
 * PlayerVariables when the player lacks the capability. Setters change the capability in place and
 * then call syncPlayerVariables. When the capability is absent, setters do nothing.
 */
package fox.mods.tpa.network;

import fox.mods.tpa.core.BackLocation;

import java.util.List;

import net.minecraft.world.entity.player.Player;

public class AttachmentsHelper {
    public static boolean isInCooldown(Player player) {
        // Without the capability, this returns the default of a new PlayerVariables rather than
        // failing, and the same holds for every getter here.
        return player.getCapability(ModAttachmentTypes.PLAYER_VARIABLES_CAPABILITY, null)
            .orElse(new ModAttachmentTypes.PlayerVariables()).isInCooldown;
    }

    public static double getCooldown(Player player) {
        return player.getCapability(ModAttachmentTypes.PLAYER_VARIABLES_CAPABILITY, null)
            .orElse(new ModAttachmentTypes.PlayerVariables()).cooldown;
    }

    public static boolean hasRequestsEnabled(Player player) {
        return player.getCapability(ModAttachmentTypes.PLAYER_VARIABLES_CAPABILITY, null)
            .orElse(new ModAttachmentTypes.PlayerVariables()).hasRequestsEnabled;
    }

    /**
     * Returns the list held by the player's capability, or the empty-state list of a throwaway
     * default instance when the capability is absent.
     */
    public static List<BackLocation> getBackLocations(Player player) {
        return player.getCapability(ModAttachmentTypes.PLAYER_VARIABLES_CAPABILITY, null)
            .orElse(new ModAttachmentTypes.PlayerVariables()).backLocations;
    }

    public static void setOnCooldown(Player player, boolean enabled) {
        // Every setter syncs right after writing, so each call sends its own sync. The per-tick
        // cooldown updates therefore sync every tick while the player is in cooldown.
        player.getCapability(ModAttachmentTypes.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(capability -> {
            capability.isInCooldown = enabled;
            capability.syncPlayerVariables(player);
        });
    }

    public static void setCooldown(Player player, double cooldown) {
        player.getCapability(ModAttachmentTypes.PLAYER_VARIABLES_CAPABILITY, null)
            .ifPresent(capability -> {
                capability.cooldown = cooldown;
                capability.syncPlayerVariables(player);
            });
    }

    public static void setRequestsEnabled(Player player, boolean enabled) {
        player.getCapability(ModAttachmentTypes.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(capability -> {
            capability.hasRequestsEnabled = enabled;
            capability.syncPlayerVariables(player);
        });
    }

    /**
     * Adding goes through the capability's own addBackLocation rather than the list directly, so
     * any rules it keeps on the list still apply.
     */
    public static void addBackLocation(Player player, BackLocation backLocation) {
        player.getCapability(ModAttachmentTypes.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(capability -> {
            capability.addBackLocation(backLocation);
            capability.syncPlayerVariables(player);
        });
    }
}
