/*
 * Declares the mod's five settings on one ForgeConfigSpec and copies their values into public
 * static fields whenever a config event for that spec arrives. TpaManager then reads these plain
 * fields instead of the config values. Until the first matching event, the fields hold Java
 * defaults (0, 0L, false).
 */
package fox.mods.tpa.config;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * ModConfigEvent is posted on the mod bus, so this subscriber must be registered there rather than
 * on the Forge bus.
 */
@Mod.EventBusSubscriber(modid = "tpa", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModConfig {

    /**
     * Static initializers run in text order, so every define call must come before SPEC is built;
     * a value defined after the build would not be part of SPEC.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /**
     * Range 1 to Double.MAX_VALUE, default 30; TpaManager passes this same value when it starts
     * the cooldown after a sent request or a back.
     */
    private static final ForgeConfigSpec.DoubleValue COOLDOWN = BUILDER
            .comment("Cooldown for the tpa and back commands. In seconds.")
            .defineInRange("cooldown", 30f, 1f, Double.MAX_VALUE);

    /**
     * Range 1 to 60, default 5; TpaManager truncates it to whole seconds before multiplying by 20,
     * so a value of 1.9 acts as 1.
     */
    private static final ForgeConfigSpec.DoubleValue TELEPORT_TIME = BUILDER
            .comment("Time that needs to pass between accepting a teleport request or using /back and teleporting. In seconds.")
            .defineInRange("teleportTime", 5f, 1f, 60f);

    /**
     * Minutes added to the send time to give each request's millisecond expiry, e.g. 5 adds
     * 300,000 ms.
     */
    private static final ForgeConfigSpec.LongValue EXPIRY_TIME = BUILDER
            .comment("Time that needs to pass before a teleport request expires. In minutes.")
            .defineInRange("expiryTime", 5L, 1L, Long.MAX_VALUE);

    private static final ForgeConfigSpec.BooleanValue BACK_ENABLED = BUILDER
            .comment("Whether /back should be enabled or not.")
            .define("backEnabled", true);

    /**
     * Range 1 to 16, default 5.
     */
    private static final ForgeConfigSpec.IntValue MAX_BACK_LOCATIONS = BUILDER
            .comment("Maximum history of back locations that can be teleported to.")
            .defineInRange("maxBackLocations", 5, 1, 16);

    public static final ForgeConfigSpec SPEC = BUILDER.build();

    /**
     * Public mirrors of the spec values, rewritten whenever either handler below runs.
     */
    public static double cooldown;
    public static double teleportTime;
    public static long expiryTime;
    public static boolean isBackEnabled;
    public static int maxBackLocations;

    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        // Comparing spec identity skips events that belong to any other config of this mod.
        if (event.getConfig().getSpec() != SPEC) return;
        cooldown = COOLDOWN.get();
        teleportTime = TELEPORT_TIME.get();
        expiryTime = EXPIRY_TIME.get();
        isBackEnabled = BACK_ENABLED.get();
        maxBackLocations = MAX_BACK_LOCATIONS.get();
    }

    @SubscribeEvent
    static void onReload(final ModConfigEvent event) {
        // Both handlers take the base ModConfigEvent and do the same copy, so each one runs for
        // every config event whose spec matches.
        if (event.getConfig().getSpec() != SPEC) return;
        cooldown = COOLDOWN.get();
        teleportTime = TELEPORT_TIME.get();
        expiryTime = EXPIRY_TIME.get();
        isBackEnabled = BACK_ENABLED.get();
        maxBackLocations = MAX_BACK_LOCATIONS.get();
    }
}
