/*
 * Drives the mod end to end on one MinecraftServer shared by all tests. Each test feeds it console
 * lines through run, then checks the captured output, the request files and the player variables.
 * A line starting with a player's name runs the rest as that player's command, and "tick n"
 * advances n server ticks, so every delay is counted in ticks. Request files are Gson JSON named
 * after the sender, and the folder is emptied before each test so none carries over.
 */
package fox.mods.tpa;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.Gson;
import fox.mods.tpa.config.ModConfig;
import fox.mods.tpa.core.BackLocation;
import fox.mods.tpa.core.TpaRequest;
import fox.mods.tpa.core.TpaRequestType;
import fox.mods.tpa.network.AttachmentsHelper;
import fox.mods.tpa.network.ModAttachmentTypes.PlayerVariables;
import fox.mods.tpa.network.ModAttachmentTypes.PlayerVariablesSyncMessage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// One stand-in server for the run; each test has its own player names.
class TpaTest {
    static final Path DATA = Path.of("config", "TPA", "data");
    static MinecraftServer server;

    @BeforeAll
    static void start() throws Exception {
        // Loads the mod, its config and its commands once; every test shares the player list and
        // config.
        server = MinecraftServer.start();
    }

    @BeforeEach
    void clearRequests() throws IOException {
        Files.createDirectories(DATA);
        try (Stream<Path> files = Files.list(DATA)) {
            for (Path file : files.toList()) Files.delete(file);
        }
    }

    static String run(String... lines) {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Output is captured only while the lines run, and the finally restores the console even
        // if a line throws.
        System.setOut(new PrintStream(out, true));
        try {
            for (String line : lines) server.run(line);
        } finally {
            System.setOut(console);
        }
        // A raw messages.tpa. key in the output means a message found no text in the language
        // file; on failure the whole output is shown.
        assertFalse(out.toString().contains("messages.tpa."), out::toString);
        return out.toString();
    }

    static ServerPlayer player(String name) {
        return server.m_6846_().get(name);
    }

    static Path file(String sender) {
        return DATA.resolve(player(sender).m_20148_() + ".json");
    }

    static void save(String sender, String receiver, long expiryDate) throws IOException {
        // Writes the file directly so a test can choose the expiry: Long.MAX_VALUE never runs out,
        // and 1 is long past.
        TpaRequest request = new TpaRequest(player(sender).m_20148_(), player(receiver).m_20148_(), TpaRequestType.TPA, expiryDate);
        Files.writeString(file(sender), new Gson().toJson(request));
    }

    @Test
    void tpaMovesSenderAfterTeleportTimeAndRecordsBackLocation() throws IOException {
        run("join a1 0 64 0", "join b1 100 70 -40 minecraft:the_nether");
        assertTrue(run("a1 tpa b1").contains("[b1 minecraft:the_nether 100.0 70.0 -40.0] a1 wants to teleport to you"));
        TpaRequest request = new Gson().fromJson(Files.readString(file("a1")), TpaRequest.class);
        // The expiry depends on the clock, so it is taken from the file; the other three fields
        // must match exactly.
        assertEquals(new TpaRequest(player("a1").m_20148_(), player("b1").m_20148_(), TpaRequestType.TPA, request.expiryDate()), request);
        assertTrue(request.expiryDate() > System.currentTimeMillis());
        // With the default config the move waits 100 ticks: nothing happens after 99, and the
        // teleport comes on the 100th.
        assertFalse(run("b1 tpaccept", "tick 99").contains("Teleported"));
        assertTrue(run("tick 1").contains("[a1 minecraft:the_nether 100.0 70.0 -40.0] Teleported!"));
        // The sender joined at y 64, and the back position is expected at y 63.
        assertEquals(new BlockPos(0, 63, 0), AttachmentsHelper.getBackLocations(player("a1")).get(0).pos());
    }

    @Test
    void tpahereMovesReceiver() {
        assertTrue(run("join a2 5 70 5", "join b2 -20 64 3", "a2 tpahere b2", "b2 tpaccept", "tick 100")
                .contains("[b2 minecraft:overworld 5.0 70.0 5.0] Teleported!"));
    }

    @Test
    void backWaitsForTheCooldownSharedWithTpa() {
        run("join a3 0 64 0", "join b3 50 64 50", "a3 tpa b3", "b3 tpaccept", "tick 100");
        assertTrue(run("a3 back").contains("You must wait"));
        // Right after a teleport /back is refused; 510 ticks later it is allowed and again takes
        // 100 ticks.
        assertTrue(run("tick 510", "a3 back", "tick 100").contains("[a3 minecraft:overworld 0.0 64.0 0.0] Teleported!"));
    }

    @Test
    void tpatoggleRefusesRequestsUntilToggledBack() {
        assertTrue(run("join a5 0 64 0", "join b5 0 64 0", "b5 tpatoggle").contains("no longer accept"));
        assertTrue(run("a5 tpa b5").contains("b5 has disabled teleport requests"));
        assertTrue(run("b5 tpatoggle").contains("now accept"));
        assertTrue(run("a5 tpa b5").contains("Sent a teleport request to b5"));
    }

    @Test
    void tpacancelRemovesTheRequest() {
        run("join a6 0 64 0", "join b6 0 64 0", "a6 tpa b6");
        assertTrue(run("a6 tpacancel").contains("canceled"));
        assertFalse(Files.exists(file("a6")));
        assertTrue(run("b6 tpaccept").contains("no pending"));
    }

    @Test
    void configReloadChangesTeleportTimeAndBack() throws IOException {
        Path config = Path.of("config", "tpa-common.toml");
        // teleportTime 2.0 becomes 40 ticks in the assertions below: nothing at 39, the teleport
        // at 40.
        Files.writeString(config, "teleportTime = 2.0\nbackEnabled = false\n");
        try {
            assertTrue(run("reload", "join a7 0 64 0", "join b7 9 64 9", "a7 back").contains("/back is disabled"));
            assertFalse(run("a7 tpa b7", "b7 tpaccept", "tick 39").contains("Teleported"));
            assertTrue(run("tick 1").contains("[a7 minecraft:overworld 9.0 64.0 9.0] Teleported!"));
        } finally {
            // Deleting and reloading restore the defaults for the tests that follow, even when an
            // assertion failed.
            Files.delete(config);
            run("reload");
        }
    }

    @Test
    void deathSpotIsKeptThroughRespawn() {
        // The kill respawns c8 at 0 64 0, so reaching 30 80 30 shows the death spot survived the
        // Clone copy.
        assertTrue(run("join c8 30 80 30", "kill c8", "c8 back", "tick 100").contains("[c8 minecraft:overworld 30.0 80.0 30.0] Teleported!"));
    }

    @Test
    void cooldownRunsOutWithThePlayerTicks() {
        run("join a9 0 64 0", "join b9 0 64 0", "a9 tpa b9", "a9 tpacancel");
        // A sent request starts the cooldown even once canceled: it is still active after 590
        // ticks and over after 602.
        assertTrue(run("tick 590", "a9 tpa b9").contains("You must wait"));
        assertTrue(run("tick 12", "a9 tpa b9").contains("Sent a teleport request"));
    }

    @Test
    void variablesAreSentToThePlayersClient() {
        run("join b10 0 64 0", "b10 tpatoggle");
        List<Object> packets = player("b10").packets;
        assertFalse(((PlayerVariablesSyncMessage) packets.get(packets.size() - 1)).data().hasRequestsEnabled);
    }

    @Test
    void requestRules() throws IOException {
        run("join a11 0 64 0", "join b11 0 64 0");
        assertTrue(run("a11 tpa a11").contains("to yourself"));
        save("a11", "b11", Long.MAX_VALUE);
        assertTrue(run("a11 tpa b11").contains("already have a pending"));
        save("a11", "b11", 1);
        assertTrue(run("b11 tpaccept").contains("expired"));
        assertFalse(Files.exists(file("a11")));
        assertTrue(run("a11 tpa b11").contains("Sent a teleport request"));
        assertTrue(run("leave a11", "b11 tpaccept").contains("offline"));
    }

    @Test
    void nothingToAcceptCancelOrGoBackTo() {
        run("join a12 0 64 0");
        assertTrue(run("a12 tpaccept").contains("no pending"));
        assertTrue(run("a12 tpacancel").contains("no pending"));
        assertTrue(run("a12 back").contains("no location"));
    }

    @Test
    void backLocationsKeepTheNewestUpToTheMaximum() {
        PlayerVariables variables = new PlayerVariables();
        int max = ModConfig.maxBackLocations;
        // The maximum is a shared static, so it is restored in finally for the other tests.
        ModConfig.maxBackLocations = 2;
        try {
            for (int y = 1; y <= 3; y++) variables.addBackLocation(new BackLocation(new BlockPos(0, y, 0), null));
        } finally {
            ModConfig.maxBackLocations = max;
        }
        // The second BlockPos coordinate carries y from the loop: 3 and 2 are kept newest first,
        // and 1 is dropped.
        assertEquals(List.of(3, 2), variables.backLocations.stream().map(location -> location.pos().m_123342_()).toList());
    }
}
