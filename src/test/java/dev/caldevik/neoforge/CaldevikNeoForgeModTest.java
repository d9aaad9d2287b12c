package dev.caldevik.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandContext;
import dev.caldevik.core.Slf4jLogger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.event.EventRecordingLogger;
import org.slf4j.event.SubstituteLoggingEvent;
import org.slf4j.helpers.SubstituteLogger;

class CaldevikNeoForgeModTest {
  @TempDir Path dir;
  MinecraftServer server;

  @BeforeAll
  static void load() throws Exception {
    MinecraftServer.loadMods(CaldevikNeoForgeMod.class.getName());
  }

  @BeforeEach
  void start() {
    server = new MinecraftServer(dir);
    server.start();
  }

  @AfterEach
  void stop() {
    server.stop();
  }

  /** A player who keeps what they are sent. */
  final class Probe extends ServerPlayer {
    final List<String> got = new CopyOnWriteArrayList<>();

    Probe(int level) {
      super("probe", level);
      server.join(this);
    }

    @Override
    public void sendSystemMessage(Component message) {
      got.add(message.getString());
    }

    List<String> run(String command) throws InterruptedException {
      got.clear();
      server.getCommands().performPrefixedCommand(createCommandSourceStack(), command);
      return await();
    }

    List<String> await() throws InterruptedException {
      for (int i = 0; i < 100 && got.isEmpty(); i++) {
        server.tick();
        Thread.sleep(20);
      }
      return got;
    }
  }

  @Test
  void statusReportsVersionsPlayersAndLoad() throws Exception {
    Probe op = new Probe(4);
    assertTrue(op.run("caldevik status").contains("Load: unknown"));
    for (int i = 0; i < 20; i++) {
      server.tick();
    }
    List<String> status = op.run("caldevik status");
    assertEquals("CaldevikBridge 1.0.0 on neoforge", status.get(0));
    assertEquals("NeoForge 21.1.77, Minecraft 1.21.1", status.get(1));
    assertEquals("Players: 1/20", status.get(2));
    assertTrue(status.get(3).endsWith("ms CPU per tick"));
    assertTrue(Files.exists(dir.resolve("config/connybridge/config.properties")));
  }

  @Test
  void helpRefusalAndStoppedCore() throws Exception {
    Probe op = new Probe(3);
    List<String> help = List.of("/caldevik status | plugins [name] | run <command> | update");
    assertEquals(help, op.run("caldevik"));
    assertEquals(help, op.run("caldevik nope"));
    assertEquals(List.of("You may not use /caldevik status"), new Probe(2).run("caldevik status"));
    assertEquals(List.of("Update checks are off: no update-url is set"), op.run("caldevik update"));
    server.stop();
    assertEquals(0, server.getCommands().getDispatcher().execute("caldevik", op.createCommandSourceStack()));
  }

  @Test
  void pluginsListAndDetails() throws Exception {
    Probe op = new Probe(4);
    assertTrue(op.run("caldevik plugins").containsAll(List.of("Minecraft 1.21.1", "Test Mod 2.0")));
    assertEquals(
        List.of("Test Mod 2.0", "Authors: [Ann]", "Website: https://example.org", "Requires: [lib]", "Optional: [extra]"),
        op.run("caldevik plugins test mod"));
  }

  @Test
  void runCapturesFeedbackWithoutColours() throws Exception {
    server.getCommands().getDispatcher().register(Commands.literal("paint").executes(c -> {
      c.getSource().sendSystemMessage(Component.literal("§aok"));
      return 1;
    }));
    Probe op = new Probe(4);
    assertEquals(List.of("ok"), op.run("caldevik run paint"));
    assertEquals(List.of("Unknown or incomplete command: nope"), op.run("caldevik run nope"));
  }

  @Test
  void updateBannerReachesAdminsOnly() throws Exception {
    Path latest = dir.resolve("latest.txt");
    Files.writeString(latest, "1.0.10\n");
    Files.writeString(dir.resolve("config/connybridge/config.properties"), "update-url=" + latest.toUri());
    server.stop();
    server = new MinecraftServer(dir);
    Probe op = new Probe(3);
    Probe guest = new Probe(0);
    server.start();
    List<String> banner = List.of("CaldevikBridge 1.0.10 is out; this server runs 1.0.0");
    assertEquals(banner, op.await());
    assertEquals(banner, new Probe(3).got);
    assertEquals(List.of(), guest.got);
    Files.writeString(latest, "1.0.0-rc1");
    assertEquals(List.of("Up to date: 1.0.0"), op.run("caldevik update"));
  }

  @Test
  void slf4jLoggerForwardsLevelAndCause() {
    ConcurrentLinkedQueue<SubstituteLoggingEvent> events = new ConcurrentLinkedQueue<>();
    Slf4jLogger logger = new Slf4jLogger(new EventRecordingLogger(new SubstituteLogger("t", events, false), events));
    Exception cause = new Exception();
    logger.log(Level.WARNING, "w", cause);
    logger.fine("f");
    assertEquals(org.slf4j.event.Level.WARN, events.peek().getLevel());
    assertEquals(cause, events.poll().getThrowable());
    assertEquals(org.slf4j.event.Level.DEBUG, events.poll().getLevel());
  }
}
