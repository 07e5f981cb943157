// Stand-in for Minecraft's dedicated server: loads the mod as Forge does and runs the console's lines.
package net.minecraft.server;

import com.google.gson.Gson;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new HashMap<>();
    private final PlayerList players = new PlayerList();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public static void main(String[] args) throws Exception {
        MinecraftServer server = start();
        new BufferedReader(new InputStreamReader(System.in)).lines().forEach(server::run);
    }

    public static MinecraftServer start() throws Exception {
        ModLoadingContext mods = ModLoadingContext.get();
        ClassLoader loader = MinecraftServer.class.getClassLoader();
        Path root = Path.of(loader.getResource("META-INF/mods.toml").toURI()).getParent().getParent();
        List<Class<?>> subscribers = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(File.separatorChar, '.');
                Class<?> type = Class.forName(name.substring(0, name.length() - 6), false, loader);
                if (type.isAnnotationPresent(Mod.EventBusSubscriber.class)) subscribers.add(type);
                if (!type.isAnnotationPresent(Mod.class)) continue;
                mods.modId = type.getAnnotation(Mod.class).value();
                type.getConstructor().newInstance();
            }
        }
        // Subscribers are registered for every dist and mod id; Forge checks both.
        for (Class<?> type : subscribers)
            (type.getAnnotation(Mod.EventBusSubscriber.class).bus() == Mod.EventBusSubscriber.Bus.MOD ? mods.modBus : MinecraftForge.EVENT_BUS).register(type);
        mods.modBus.post(new RegisterCapabilitiesEvent());
        MinecraftServer server = new MinecraftServer();
        server.reload();
        try (var lang = new InputStreamReader(loader.getResourceAsStream("assets/" + mods.modId + "/lang/en_us.json"), StandardCharsets.UTF_8)) {
            new Gson().<Map<String, String>>fromJson(lang, Map.class).forEach(MutableComponent.LANGUAGE::put);
        }
        for (String dimension : List.of("overworld", "the_nether", "the_end")) {
            ResourceKey<Level> key = key("minecraft:" + dimension);
            server.levels.put(key, new ServerLevel(server, key));
        }
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.dispatcher));
        return server;
    }

    private static ResourceKey<Level> key(String dimension) {
        return ResourceKey.m_135785_(Registries.f_256858_, ResourceLocation.parse(dimension));
    }

    public PlayerList m_6846_() {
        return players;
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    private void reload() {
        ModLoadingContext.get().configs.forEach(config -> {
            config.load();
            ModLoadingContext.get().modBus.post(new ModConfigEvent(config));
        });
    }

    private ServerPlayer join(String name, String dimension, double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(name, levels.get(key(dimension)), x, y, z);
        players.put(name, player);
        return player;
    }

    public void run(String line) {
        String[] words = line.trim().split(" +");
        switch (words[0]) {
            // Joining and leaving post no login or logout event, unlike Forge.
            case "join" -> join(words[1], words.length > 5 ? words[5] : "minecraft:overworld",
                    Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
            case "leave" -> players.remove(words[1]);
            case "kill" -> {
                ServerPlayer dead = players.get(words[1]);
                MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(dead));
                dead.invalidateCaps();
                // The respawned player always starts in the overworld at 0 64 0, not at a spawn
                // point.
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(join(words[1], "minecraft:overworld", 0, 64, 0), dead));
            }
            case "tick" -> {
                for (int i = 0; i < Integer.parseInt(words[1]); i++) {
                    MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
                    for (ServerPlayer player : List.copyOf(players.values()))
                        for (TickEvent.Phase phase : TickEvent.Phase.values()) MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(phase, player));
                    MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
                }
            }
            case "reload" -> reload();
            default -> {
                ServerPlayer player = players.get(words[0]);
                try {
                    if (player == null) dispatcher.execute(line, new CommandSourceStack(null, levels.get(key("minecraft:overworld"))));
                    else dispatcher.execute(line.trim().substring(words[0].length()), new CommandSourceStack(player, (ServerLevel) player.m_9236_()));
                } catch (CommandSyntaxException e) {
                    if (player == null) System.out.println(e.getMessage());
                    else player.m_5661_(new MutableComponent(e.getMessage()), false);
                }
            }
        }
    }
}
