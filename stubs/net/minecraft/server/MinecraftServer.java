// Stand-in for the host: a dedicated server, its console and main.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.List;
import java.util.Queue;
import java.util.Scanner;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
  private final Path directory;
  /**
   * Max players is fixed at 20; Minecraft reads it from the server settings.
   */
  private final PlayerList playerList = new PlayerList(new CopyOnWriteArrayList<>(), 20);
  private final Commands commands = new Commands();
  private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
  private volatile boolean running = true;

  public MinecraftServer(Path directory) {
    this.directory = directory;
  }

  public static void main(String[] args) throws ReflectiveOperationException {
    loadMods(args);
    MinecraftServer server = new MinecraftServer(Path.of(""));
    new Thread(server::readConsole).start();
    server.start();
    while (server.running) {
      server.tick();
      LockSupport.parkNanos(50_000_000L);
    }
    server.stop();
  }

  public static void loadMods(String... classNames) throws ReflectiveOperationException {
    for (String name : classNames) {
      Class<?> type = Class.forName(name);
      Mod mod = type.getAnnotation(Mod.class);
      if (List.of(mod.dist()).contains(Dist.DEDICATED_SERVER)) {
        // Only a constructor taking just a ModContainer works here; NeoForge also allows IEventBus
        // and Dist parameters.
        type.getConstructor(ModContainer.class)
            .newInstance(ModList.get().getModContainerById(mod.value()).orElseThrow());
      }
    }
  }

  private void readConsole() {
    Scanner in = new Scanner(System.in);
    for (String line; in.hasNextLine() && !(line = in.nextLine()).equals("stop"); ) {
      String typed = line;
      execute(() -> console(typed));
    }
    execute(() -> running = false);
  }

  public void console(String line) {
    String[] words = line.split(" ", 3);
    if (line.matches("join \\S+ \\d+")) {
      ServerPlayer player = new ServerPlayer(words[1], Integer.parseInt(words[2]));
      playerList.getPlayers().add(player);
      NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    } else if (line.matches("as \\S+ .+")) {
      for (ServerPlayer player : playerList.getPlayers()) {
        if (player.getScoreboardName().equals(words[1])) {
          commands.performPrefixedCommand(player.createCommandSourceStack(), words[2]);
        }
      }
    } else {
      commands.performPrefixedCommand(createCommandSourceStack(), line);
    }
  }

  public void start() {
    // Only these two events fire; NeoForge also fires the about-to-start and starting events.
    NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
  }

  public void tick() {
    for (Runnable task; (task = tasks.poll()) != null; ) {
      task.run();
    }
    // Only Post fires; NeoForge fires ServerTickEvent.Pre as well.
    NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
  }

  public void stop() {
    // NeoForge also fires ServerStoppedEvent afterwards; this stub doesn't.
    NeoForge.EVENT_BUS.post(new ServerStoppingEvent());
  }

  public void execute(Runnable task) {
    tasks.add(task);
  }

  public Commands getCommands() {
    return commands;
  }

  public CommandSourceStack createCommandSourceStack() {
    return new CommandSourceStack(message -> System.out.println(message.getString()), 4);
  }

  public int getPlayerCount() {
    return playerList.getPlayers().size();
  }

  public PlayerList getPlayerList() {
    return playerList;
  }

  public String getServerVersion() {
    return "1.21.1";
  }

  public boolean shouldInformAdmins() {
    return true;
  }

  public Path getServerDirectory() {
    return directory;
  }

  public record PlayerList(List<ServerPlayer> getPlayers, int getMaxPlayers) {}
}
