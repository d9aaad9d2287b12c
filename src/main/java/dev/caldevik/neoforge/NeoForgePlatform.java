/*
 * Implements the core's Platform interface on top of a running MinecraftServer. It reports
 * identity and environment, lists loaded mods, counts players, and runs console commands with
 * their feedback captured. The mod's tick listener calls tick(), which runs the single callback
 * stored by everyTick. runCommand and messageAdmins pass their work to server.execute, so they
 * reach the command dispatcher and player list through the server's own executor. Capture reduces
 * a command's feedback to plain strings.
 */
package dev.caldevik.neoforge;

import dev.caldevik.core.Platform;
import dev.caldevik.core.ServerEnvironment;
import dev.caldevik.core.Slf4jLogger;
import dev.caldevik.fs.ServerLoad;
import dev.caldevik.models.Plugin;

import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import net.minecraft.commands.CommandSource;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforgespi.language.IModInfo;

import org.slf4j.LoggerFactory;

final class NeoForgePlatform implements Platform {

  private final MinecraftServer server;
  private final String version;
  private final Logger logger = new Slf4jLogger(LoggerFactory.getLogger("CaldevikBridge"));
  private final ServerLoad.MainThread mainThread;
  private volatile Runnable tick;

  NeoForgePlatform(MinecraftServer server, String version) {
    this.server = server;
    this.version = version;
    // The MainThread handle is captured once, on whichever thread runs this constructor, which is
    // the thread delivering ServerStartedEvent.
    this.mainThread = ServerLoad.MainThread.current();
  }

  @Override
  public String id() {
    return "neoforge";
  }

  @Override
  public String pluginVersion() {
    return version;
  }

  @Override
  public Logger logger() {
    return logger;
  }

  @Override
  public Path dataFolder() {
    // For example, a server directory of /srv/mc gives /srv/mc/config/connybridge.
    return serverRoot().resolve("config").resolve("connybridge");
  }

  private Path serverRoot() {
    return server.getServerDirectory();
  }

  /**
   * Only the latest callback is kept, and a second call replaces the first. It returns true
   * because CaldevikNeoForgeMod drives tick() after every server tick.
   */
  @Override
  public boolean everyTick(Runnable tick) {
    this.tick = tick;
    return true;
  }

  void tick() {
    // The volatile field is read once, so a replacement through everyTick cannot slip in between
    // the null check and the run.
    Runnable t = tick;
    if (t != null) {
      t.run();
    }
  }

  @Override
  public ServerLoad.MainThread mainThread() {
    return mainThread;
  }

  @Override
  public CompletableFuture<?> runCommand(String command, Consumer<String> output) {
    CompletableFuture<Void> done = new CompletableFuture<>();
    // The returned future completes only after the queued task has run the command.
    server.execute(
        () -> {
          try {
            // A command source built from the server's own source has its output redirected to
            // Capture, so feedback reaches the output consumer instead of the console.
            server
                .getCommands()
                .performPrefixedCommand(
                    server.createCommandSourceStack().withSource(new Capture(server, output)),
                    command);
            done.complete(null);
          } catch (Throwable t) {
            // Any Throwable from dispatch fails the future instead of escaping into the server's
            // task loop.
            done.completeExceptionally(t);
          }
        });
    return done;
  }

  @Override
  public int onlinePlayers() {
    return server.getPlayerCount();
  }

  @Override
  public int maxPlayers() {
    return server.getPlayerList().getMaxPlayers();
  }

  @Override
  public List<Plugin> plugins(boolean details) {
    List<Plugin> mods = new ArrayList<>();
    for (IModInfo m : ModList.get().getMods()) {
      String version = m.getVersion().toString();
      // Summary mode reports only name and version, marks the mod enabled, and leaves every other
      // field null.
      if (!details) {
        mods.add(new Plugin(m.getDisplayName(), version, true, null, null, null, null, null, null, null, null));
        continue;
      }
      List<String> depend = new ArrayList<>();
      List<String> softDepend = new ArrayList<>();
      for (IModInfo.ModVersion dep : m.getDependencies()) {
        // For example, dependencies minecraft, neoforge, foo (required) and bar (optional) give
        // depend [foo] and softDepend [bar]. Types other than REQUIRED and OPTIONAL are dropped.
        if (LOADER_IDS.contains(dep.getModId())) {
          continue; // loaders/minecraft aren't mod dependencies
        }
        if (dep.getType() == IModInfo.DependencyType.REQUIRED) {
          depend.add(dep.getModId());
        } else if (dep.getType() == IModInfo.DependencyType.OPTIONAL) {
          softDepend.add(dep.getModId());
        }
      }
      // The authors entry is a single value; report it as a one-element list.
      Object authors = m.getConfig().getConfigElement("authors").orElse(null);
      // The website comes from the mod's optional URL, and the mod is always reported as enabled.
      mods.add(
          new Plugin(
              m.getDisplayName(),
              version,
              true,
              blankToNull(m.getDescription()),
              authors == null ? null : Collections.singletonList(authors.toString()),
              m.getModURL().map(URL::toString).orElse(null),
              null,
              null,
              depend,
              softDepend,
              null));
    }
    return mods;
  }

  /**
   * These IDs are skipped when building dependency lists.
   */
  private static final Set<String> LOADER_IDS =
      new HashSet<>(Arrays.asList("minecraft", "neoforge"));

  private static String blankToNull(String s) {
    // "  A mod  " becomes "A mod", and null, "" or "   " become null.
    return s == null || s.trim().isEmpty() ? null : s.trim();
  }

  @Override
  public ServerEnvironment environment() {
    // The value is "unknown" when no mod container has the ID neoforge.
    String neoforge =
        ModList.get()
            .getModContainerById("neoforge")
            .map(c -> c.getModInfo().getVersion().toString())
            .orElse("unknown");
    return new ServerEnvironment("NeoForge", neoforge, null, server.getServerVersion());
  }

  @Override
  public void messageAdmins(List<String> lines) {
    // The loop runs inside server.execute so the player list is read through the server's
    // executor. Each admin receives every line, in order.
    server.execute(
        () -> {
          for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (!Permissions.isAdmin(player.createCommandSourceStack())) {
              continue;
            }
            for (String line : lines) {
              player.sendSystemMessage(Component.literal(line));
            }
          }
        });
  }

  // Command source that collects a command's feedback as plain text.
  private static final class Capture implements CommandSource {

    /**
     * Matches § and the one character after it, so "§aDone§r" becomes "Done".
     */
    private static final Pattern COLOUR_CODE = Pattern.compile("§.");

    private final MinecraftServer server;
    private final Consumer<String> output;

    Capture(MinecraftServer server, Consumer<String> output) {
      this.server = server;
      this.output = output;
    }

    @Override
    public void sendSystemMessage(Component message) {
      // Strip § colour codes so operators aren't fed escape sequences.
      output.accept(COLOUR_CODE.matcher(message.getString()).replaceAll(""));
    }

    @Override
    public boolean acceptsSuccess() {
      // Success and failure feedback are both accepted, so error messages reach output as well.
      return true;
    }

    @Override
    public boolean acceptsFailure() {
      return true;
    }

    @Override
    public boolean shouldInformAdmins() {
      return server.shouldInformAdmins();
    }
  }
}
