/*
 * Runs the lifecycle behind tpa, tpahere, tpaccept, tpacancel, tpatoggle and back. Pending
 * requests are stored as pretty-printed Gson files under config/TPA/data, one file per sender
 * named after the sender's UUID. A sender therefore has at most one pending request, while a
 * receiver's requests are found by scanning every file. Cooldowns, the request toggle and back
 * locations are kept through AttachmentsHelper, and each teleport runs later through
 * Tpa.queueServerWork. Expiry is a millisecond epoch stored in each request and is checked only
 * when a request is read.
 */
package fox.mods.tpa.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import fox.mods.tpa.Tpa;
import fox.mods.tpa.config.ModConfig;
import fox.mods.tpa.network.AttachmentsHelper;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

public class TpaManager {
    private static final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    /**
     * A relative path, so it resolves against the process's working directory.
     */
    private static final Path basePath = Path.of("config", "TPA", "data");

    /**
     * Creates the directory on first use; newBufferedWriter truncates an existing file, so a new
     * request replaces the sender's older one.
     */
    private static void saveRequest(TpaRequest request) throws IOException {
        Files.createDirectories(basePath);
        Path file = basePath.resolve(request.sender() + ".json");

        try (Writer writer = Files.newBufferedWriter(file)) {
            gson.toJson(request, writer);
        }
    }

    private static Optional<TpaRequest> getRequestBySender(UUID sender) throws IOException {
        Path file = basePath.resolve(sender + ".json");
        // A missing file means no request; ofNullable below also turns a null parse result into an
        // empty Optional.
        if (!Files.exists(file)) return Optional.empty();

        try (Reader reader = Files.newBufferedReader(file)) {
            return Optional.ofNullable(gson.fromJson(reader, TpaRequest.class));
        }
    }

    /**
     * Parses every .json file and keeps those whose receiver matches. A file that fails with
     * IOException is skipped, and the list follows Files.list order, which is unspecified.
     */
    private static List<TpaRequest> getRequestsByReceiver(UUID receiver) throws IOException {
        if (!Files.exists(basePath)) return List.of();

        List<TpaRequest> list = new ArrayList<>();
        try (Stream<Path> paths = Files.list(basePath)) {
            paths.filter(p -> p.toString().endsWith(".json")).forEach(path -> {
                try (Reader reader = Files.newBufferedReader(path)) {
                    TpaRequest req = gson.fromJson(reader, TpaRequest.class);
                    if (req.receiver().equals(receiver)) {
                        list.add(req);
                    }
                } catch (IOException ignored) {}
            });
        }
        return list;
    }

    /**
     * deleteIfExists means removing an absent request is not an error.
     */
    private static void deleteRequest(UUID sender) throws IOException {
        Files.deleteIfExists(basePath.resolve(sender + ".json"));
    }

    /**
     * The comparison is strictly greater, so a request is still valid at exactly its expiry
     * millisecond.
     */
    private static boolean isRequestExpired(long expiry) {
        return Instant.now().toEpochMilli() > expiry;
    }

    /**
     * The checks run in a fixed order, and the first one that fails ends the call with a red
     * message: cooldown, an existing request from this sender, a request to oneself, then the
     * receiver's toggle. The cooldown starts only after the file is written, so a refused attempt
     * does not cost the sender a cooldown.
     */
    public static void sendRequest(Player sender, Player receiver, TpaRequestType tpaRequestType) throws IOException {
        // COOLDOWN
        if (AttachmentsHelper.isInCooldown(sender)) {
            sender.m_5661_(Component.m_237110_("messages.tpa.inCooldown", (int)AttachmentsHelper.getCooldown(sender)).m_130940_(ChatFormatting.RED), true);
            return;
        }

        // CHECK REQUESTS
        Optional<TpaRequest> request = getRequestBySender(sender.m_20148_());
        // An unexpired earlier request blocks a new one; an expired one is deleted so that a new
        // file can take its place.
        if (request.isPresent()) {
            if (!isRequestExpired(request.get().expiryDate())) {
                sender.m_5661_(Component.m_237115_("messages.tpa.doubleRequest").m_130940_(ChatFormatting.RED), true);
                return;
            }
            deleteRequest(sender.m_20148_());
        }

        // CHECK IF SENDER == RECEIVER
        if (sender == receiver) {
            // The self check compares references and runs after the stale-request cleanup, so a
            // self request can still delete an expired earlier file.
            sender.m_5661_(Component.m_237115_("messages.tpa.selfRequest").m_130940_(ChatFormatting.RED), true);
            return;
        }

        // CHECK IF RECEIVER HAS TOGGLED OFF REQUESTS
        if (!AttachmentsHelper.hasRequestsEnabled(receiver)) {
            sender.m_5661_(Component.m_237110_("messages.tpa.requestsDisabled", receiver.m_5446_().getString()).m_130940_(ChatFormatting.RED), true);
            return;
        }

        // Example: with expiryTime 5, the stored expiry is now plus 300,000 ms.
        long expiry = Instant.now().plus(ModConfig.expiryTime, ChronoUnit.MINUTES).toEpochMilli();
        saveRequest(new TpaRequest(sender.m_20148_(), receiver.m_20148_(), tpaRequestType, expiry));

        // The key is built around tpaRequestType.getName(), giving "messages.tpa.sent" + name +
        // "Request", so each request type needs its own sent and received keys.
        sender.m_5661_(Component.m_237110_("messages.tpa.sent%sRequest".replace("%s", tpaRequestType.getName()), receiver.m_5446_().getString()).m_130940_(ChatFormatting.GOLD), true);
        receiver.m_5661_(Component.m_237110_("messages.tpa.received%sRequest".replace("%s", tpaRequestType.getName()), sender.m_5446_().getString()).m_130940_(ChatFormatting.GOLD), true);

        // The flag and the seconds are set together to start the cooldown that isInCooldown checks
        // here and in teleportBack.
        AttachmentsHelper.setOnCooldown(sender, true);
        AttachmentsHelper.setCooldown(sender, ModConfig.cooldown);
    }

    /**
     * Checks run in order: a request addressed to the receiver, an online sender, then expiry.
     * Only after all three pass is the file deleted and the delayed teleport queued.
     */
    public static void acceptRequest(Player receiver) throws IOException {
        // CHECK REQUESTS
        List<TpaRequest> requests = getRequestsByReceiver(receiver.m_20148_());
        if (requests.isEmpty()) {
            receiver.m_5661_(Component.m_237115_("messages.tpa.noRequest").m_130940_(ChatFormatting.RED), true);
            return;
        }
        // Only the first request found is handled; when several are pending, which one is chosen
        // depends on the directory listing order.
        TpaRequest request = requests.get(0);

        // CHECK IF SENDER IS NULL
        Player sender = receiver.m_20194_().m_6846_().m_11259_(request.sender());
        // An offline sender leaves the file in place, so the request can still be accepted later
        // if it has not expired.
        if (sender == null) {
            receiver.m_5661_(Component.m_237115_("messages.tpa.senderOffline").m_130940_(ChatFormatting.RED), true);
            return;
        }

        // CHECK IF EXPIRED
        if (isRequestExpired(request.expiryDate())) {
            // An expired first request is deleted and the call ends even if other valid requests
            // exist; a second tpaccept reaches them.
            deleteRequest(request.sender());
            receiver.m_5661_(Component.m_237115_("messages.tpa.requestExpired").m_130940_(ChatFormatting.RED), true);
            return;
        }

        // REQUEST IS NOT NULL, NOT EXPIRED, SENDER SHOULD EXIST

        deleteRequest(sender.m_20148_());

        // The file is already deleted before the delay, so a tpacancel during the wait finds
        // nothing to cancel.
        if (request.requestType() == TpaRequestType.TPA) {
            sender.m_5661_(Component.m_237110_("messages.tpa.teleporting", (int)ModConfig.teleportTime).m_130940_(ChatFormatting.GOLD), true);
            receiver.m_5661_(Component.m_237115_("messages.tpa.requestAccepted").m_130940_(ChatFormatting.GOLD), true);

            // The delay is (int)teleportTime * 20 and the cast applies first, so 5.7 gives 5 * 20
            // = 100.
            Tpa.queueServerWork((int)ModConfig.teleportTime * 20, () -> {

                // The back location and the receiver's position are read when the task runs, not
                // at accept time, so the sender lands where the receiver stands after the delay.
                AttachmentsHelper.addBackLocation(sender, new BackLocation(sender.m_20097_(), sender.m_9236_().m_46472_()));

                BlockPos pos = receiver.m_20097_();
                // The target is one block above the receiver's position, in the receiver's level,
                // and the sender keeps its own rotation values.
                sender.m_264318_(
                        (ServerLevel)receiver.m_9236_(),
                        pos.m_123341_(), pos.m_123342_() + 1, pos.m_123343_(),
                        Set.of(), sender.m_146908_(), sender.m_146909_()
                );

                sender.m_5661_(Component.m_237115_("messages.tpa.teleported").m_130940_(ChatFormatting.GOLD), true);
                receiver.m_5661_(Component.m_237115_("messages.tpa.teleported").m_130940_(ChatFormatting.GOLD), true);

            });

        }

        else if (request.requestType() == TpaRequestType.TPAHERE) {
            // Mirrors the TPA branch with the roles swapped: the receiver gets the back location
            // and moves to one block above the sender.
            sender.m_5661_(Component.m_237115_("messages.tpa.tpahereRequestAccepted").m_130940_(ChatFormatting.GOLD), true);
            receiver.m_5661_(Component.m_237110_("messages.tpa.teleporting", (int)ModConfig.teleportTime).m_130940_(ChatFormatting.GOLD), true);

            Tpa.queueServerWork((int)ModConfig.teleportTime * 20, () -> {

                AttachmentsHelper.addBackLocation(receiver, new BackLocation(receiver.m_20097_(), receiver.m_9236_().m_46472_()));

                BlockPos pos = sender.m_20097_();
                receiver.m_264318_(
                        (ServerLevel)sender.m_9236_(),
                        pos.m_123341_(), pos.m_123342_() + 1, pos.m_123343_(),
                        Set.of(), receiver.m_146908_(), receiver.m_146909_()
                );

                sender.m_5661_(Component.m_237115_("messages.tpa.teleported").m_130940_(ChatFormatting.GOLD), true);
                receiver.m_5661_(Component.m_237115_("messages.tpa.teleported").m_130940_(ChatFormatting.GOLD), true);

            });

        }
    }

    /**
     * Uses the same cooldown as sendRequest, so each one blocks the other. The cooldown is set
     * right away, before the delayed teleport, and this method records no back location for the
     * player's current position.
     */
    public static void teleportBack(Player player) {
        if (!ModConfig.isBackEnabled) {
            player.m_5661_(Component.m_237115_("messages.tpa.backDisabled").m_130940_(ChatFormatting.RED), true);
            return;
        }
        if (AttachmentsHelper.isInCooldown(player)) {
            player.m_5661_(Component.m_237110_("messages.tpa.inCooldown", (int)AttachmentsHelper.getCooldown(player)).m_130940_(ChatFormatting.RED), true);
            return;
        }
        List<BackLocation> backLocations = AttachmentsHelper.getBackLocations(player);
        if (backLocations == null || backLocations.isEmpty()) {
            player.m_5661_(Component.m_237115_("messages.tpa.noBackLocation").m_130940_(ChatFormatting.RED), true);
            return;
        }
        // Entry 0 is used, then removed from the list that AttachmentsHelper returned, before the
        // delay starts.
        BackLocation backLocation = backLocations.get(0);

        player.m_5661_(Component.m_237110_("messages.tpa.teleporting", (int)ModConfig.teleportTime).m_130940_(ChatFormatting.GOLD), true);

        backLocations.remove(backLocation);
        AttachmentsHelper.setOnCooldown(player, true);
        AttachmentsHelper.setCooldown(player, ModConfig.cooldown);

        Tpa.queueServerWork((int)ModConfig.teleportTime * 20, () -> {

            // The level is resolved from the stored dimension key when the task runs, and the
            // player lands one block above the stored position.
            ServerLevel level = player.m_20194_().m_129880_(backLocation.dimension());
            level.m_46745_(backLocation.pos());

            player.m_264318_(
                    level,
                    backLocation.pos().m_123341_(), backLocation.pos().m_123342_() + 1, backLocation.pos().m_123343_(),
                    Set.of(), player.m_146908_(), player.m_146909_()
            );
            player.m_5661_(Component.m_237115_("messages.tpa.teleported").m_130940_(ChatFormatting.GOLD), true);

        });
    }

    /**
     * Flips the current flag; the message key ends in "true" or "false", so turning off enabled
     * requests produces messages.tpa.requestsToggledfalse.
     */
    public static void toggleRequests(Player player) {
        boolean newToggle = !AttachmentsHelper.hasRequestsEnabled(player);
        AttachmentsHelper.setRequestsEnabled(player, newToggle);
        player.m_5661_(Component.m_237115_("messages.tpa.requestsToggled%s".replace("%s", newToggle + "")).m_130940_(ChatFormatting.GOLD), true);
    }

    /**
     * Deletes the sender's file whether or not it has expired, and an expired request still
     * produces messages.tpa.requestCanceled.
     */
    public static void cancelRequest(Player sender) throws IOException {
        Optional<TpaRequest> request = getRequestBySender(sender.m_20148_());
        if (request.isEmpty()) {
            sender.m_5661_(Component.m_237115_("messages.tpa.noRequest").m_130940_(ChatFormatting.RED), true);
            return;
        }
        deleteRequest(sender.m_20148_());
        sender.m_5661_(Component.m_237115_("messages.tpa.requestCanceled").m_130940_(ChatFormatting.GOLD), true);
    }
}
