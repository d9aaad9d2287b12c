/*
 * Connects a dedicated server's lifecycle to a CaldevikCore through NeoForge events. When the
 * server starts, the mod builds a NeoForgePlatform and a core and publishes them in volatile
 * fields. When the server stops, it clears those fields. Tick events go to the platform. Player
 * logins and the /caldevik command go to the core. Each handler reads a field once into a local,
 * so a concurrent stop cannot null it halfway through. A handler that finds the field null does
 * nothing.
 */
package dev.caldevik.neoforge;

import com.mojang.brigadier.arguments.StringArgumentType;

import dev.caldevik.core.CaldevikCore;
import dev.caldevik.core.Sender;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@Mod(value = CaldevikNeoForgeMod.ID, dist = Dist.DEDICATED_SERVER)
public final class CaldevikNeoForgeMod {
  static final String ID = "connybridge";
  private final String version;
  private volatile NeoForgePlatform platform;
  private volatile CaldevikCore core;

  public CaldevikNeoForgeMod(ModContainer container) {
    // The version is resolved once here and handed to every platform this instance later builds.
    this.version = CaldevikCore.releaseVersion(container.getModInfo().getVersion().toString());

    NeoForge.EVENT_BUS.addListener(this::onServerStarted);
    NeoForge.EVENT_BUS.addListener(this::onServerStopping);
    NeoForge.EVENT_BUS.addListener(this::onServerTick);
    NeoForge.EVENT_BUS.addListener(this::onRegisterCommands);
    NeoForge.EVENT_BUS.addListener(this::onPlayerLoggedIn);
  }

  private void onServerStarted(ServerStartedEvent event) {
    NeoForgePlatform p = new NeoForgePlatform(event.getServer(), version);
    CaldevikCore started = new CaldevikCore(p);
    // The platform is published before start() so tick forwarding can already run callbacks that
    // start() registers through everyTick, while core stays null until start() returns.
    platform = p;
    started.start();
    core = started; // publish last so command/tick handlers never see a half-built core
  }

  private void onServerStopping(ServerStoppingEvent event) {
    CaldevikCore c = core;
    // Clear the fields first so new commands and joins stop seeing the core before it shuts down.
    core = null;
    platform = null;
    // The core is null if the server stops before start() finished, so there is nothing to stop.
    if (c != null) {
      c.stop();
    }
  }

  /**
   * The Post phase fires after each server tick.
   */
  private void onServerTick(ServerTickEvent.Post event) {
    NeoForgePlatform p = platform;
    if (p != null) {
      p.tick();
    }
  }

  private void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
    CaldevikCore c = core;
    // The pattern match both filters out non-server players and binds player for the admin check.
    if (c == null || !(event.getEntity() instanceof ServerPlayer player)) {
      return;
    }
    if (!Permissions.isAdmin(player.createCommandSourceStack())) {
      return;
    }
    // Each banner line goes out as its own system message.
    for (String line : c.updates().joinBanner()) {
      player.sendSystemMessage(Component.literal(line));
    }
  }

  private void onRegisterCommands(RegisterCommandsEvent event) {
    // A bare /caldevik reaches caldevik with "" as its arguments, and the greedy argument captures
    // everything after the literal, spaces included.
    event
        .getDispatcher()
        .register(
            Commands.literal("caldevik")
                .executes(ctx -> caldevik(ctx.getSource(), ""))
                .then(
                    Commands.argument("args", StringArgumentType.greedyString())
                        .executes(
                            ctx ->
                                caldevik(
                                    ctx.getSource(), StringArgumentType.getString(ctx, "args")))));
  }

  /**
   * Returns 0 while no core is published and 1 once the core has been handed the command, whatever
   * the core does with it.
   */
  private int caldevik(CommandSourceStack source, String args) {
    CaldevikCore c = core;
    if (c == null) {
      return 0;
    }
    // The arguments are split on whitespace runs, so "  reload   all " becomes ["reload", "all"].
    // Blank input becomes an empty array instead of the [""] that splitting an empty string would
    // give.
    c.handleCommand(
        new Sender() {
          @Override
          public boolean hasPermission(String permission) {
            // Every permission name gets the same answer: whether the source passes the admin
            // check.
            return Permissions.isAdmin(source);
          }

          @Override
          public void sendMessage(String message) {
            source.sendSystemMessage(Component.literal(message));
          }
        },
        args.trim().isEmpty() ? new String[0] : args.trim().split("\\s+"));
    return 1;
  }
}
