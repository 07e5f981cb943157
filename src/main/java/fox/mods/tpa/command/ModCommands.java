/*
 * Registers six server commands: tpa and tpahere take a player argument, while tpaccept, back,
 * tpatoggle and tpacancel take none. Each handler resolves the calling player and passes it to one
 * static TpaManager method. Every handler has the same shape: read the source's level and entity,
 * use a FakePlayerFactory player when there is no entity and the level is a ServerLevel, act only
 * when the result is a Player, then return 0. Checked IOExceptions from TpaManager's file store
 * are rethrown as RuntimeException, because the command lambdas cannot declare them.
 */
package fox.mods.tpa.command;

import fox.mods.tpa.core.TpaManager;
import fox.mods.tpa.core.TpaRequestType;

import java.io.IOException;

import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class ModCommands {
    @SubscribeEvent
    public static void registerCommand(RegisterCommandsEvent event) {
        // Only the player argument node has executes, so tpa typed without a target is incomplete
        // and never reaches the handler.
        event.getDispatcher().register(Commands.m_82127_("tpa")
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(arguments -> {
                            Level world = arguments.getSource().getUnsidedLevel();
                            // When the source gives no entity and the level is a ServerLevel, a
                            // FakePlayerFactory player takes its place so the Player check below
                            // passes; on any other level the handler does nothing.
                            Entity entity = arguments.getSource().m_81373_();
                            if (entity == null && world instanceof ServerLevel serverLevel)
                                entity = FakePlayerFactory.getMinecraft(serverLevel);
                            // An entity that is not a Player falls through to return 0 with no
                            // message.
                            if (entity instanceof Player player) {
                                try {
                                    // TpaManager treats the caller as sender and the argument as
                                    // receiver, and a TPA request moves the sender to the receiver
                                    // once it is accepted.
                                    TpaManager.sendRequest(player, EntityArgument.m_91474_(arguments, "player"), TpaRequestType.TPA);
                                } catch (IOException e) {
                                    // The unchecked wrapper carries file errors out of the lambda,
                                    // since the lambda cannot throw a checked IOException.
                                    throw new RuntimeException(e);
                                }
                            }
                            // Every path returns 0, whether or not a request was made, so the
                            // result does not report success.
                            return 0;
                        })
                )
        );

        // Same handler as tpa, differing only in the request type passed on.
        event.getDispatcher().register(Commands.m_82127_("tpahere")
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(arguments -> {
                            Level world = arguments.getSource().getUnsidedLevel();
                            Entity entity = arguments.getSource().m_81373_();
                            if (entity == null && world instanceof ServerLevel serverLevel)
                                entity = FakePlayerFactory.getMinecraft(serverLevel);
                            if (entity instanceof Player player) {
                                try {
                                    // TPAHERE reverses the movement: on accept, the receiver (the
                                    // argument) is moved to the caller.
                                    TpaManager.sendRequest(player, EntityArgument.m_91474_(arguments, "player"), TpaRequestType.TPAHERE);
                                } catch (IOException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                            return 0;
                        })
                )
        );

        // No argument here, because acceptRequest looks up requests addressed to the caller.
        event.getDispatcher().register(Commands.m_82127_("tpaccept")
                .executes(arguments -> {
                    Level world = arguments.getSource().getUnsidedLevel();
                    Entity entity = arguments.getSource().m_81373_();
                    if (entity == null && world instanceof ServerLevel serverLevel)
                        entity = FakePlayerFactory.getMinecraft(serverLevel);
                    if (entity instanceof Player player) {
                        try {
                            TpaManager.acceptRequest(player);
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    return 0;
                })
        );

        // back, tpatoggle and tpacancel all need only the caller.
        event.getDispatcher().register(Commands.m_82127_("back")
                .executes(arguments -> {
                    Level world = arguments.getSource().getUnsidedLevel();
                    Entity entity = arguments.getSource().m_81373_();
                    if (entity == null && world instanceof ServerLevel serverLevel)
                        entity = FakePlayerFactory.getMinecraft(serverLevel);
                    if (entity instanceof Player player) {
                        // teleportBack declares no checked exception, so this handler has no try
                        // block.
                        TpaManager.teleportBack(player);
                    }
                    return 0;
                })
        );

        event.getDispatcher().register(Commands.m_82127_("tpatoggle")
                .executes(arguments -> {
                    Level world = arguments.getSource().getUnsidedLevel();
                    Entity entity = arguments.getSource().m_81373_();
                    if (entity == null && world instanceof ServerLevel serverLevel)
                        entity = FakePlayerFactory.getMinecraft(serverLevel);
                    if (entity instanceof Player player) {
                        // The flag is flipped relative to its current value, so running the
                        // command twice restores the original state.
                        TpaManager.toggleRequests(player);
                    }
                    return 0;
                })
        );

        event.getDispatcher().register(Commands.m_82127_("tpacancel")
                .executes(arguments -> {
                    Level world = arguments.getSource().getUnsidedLevel();
                    Entity entity = arguments.getSource().m_81373_();
                    if (entity == null && world instanceof ServerLevel serverLevel)
                        entity = FakePlayerFactory.getMinecraft(serverLevel);
                    if (entity instanceof Player player) {
                        try {
                            // Only the caller's own outgoing request file can be removed here.
                            TpaManager.cancelRequest(player);
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    return 0;
                })
        );
    }
}
