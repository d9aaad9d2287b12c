/*
 * What the core needs from the host: logging, the data folder, a per-tick hook, the main thread
 * for load timing, command execution, player counts, the plugin list (with details only when
 * asked) and messages to admins.
 */
package dev.caldevik.core;

import dev.caldevik.fs.ServerLoad;
import dev.caldevik.models.Plugin;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.logging.Logger;

public interface Platform {
  String id();

  String pluginVersion();

  Logger logger();

  Path dataFolder();

  boolean everyTick(Runnable tick);

  ServerLoad.MainThread mainThread();

  CompletableFuture<?> runCommand(String command, Consumer<String> output);

  int onlinePlayers();

  int maxPlayers();

  List<Plugin> plugins(boolean details);

  ServerEnvironment environment();

  void messageAdmins(List<String> lines);
}
