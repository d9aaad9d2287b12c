package dev.caldevik.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.caldevik.core.Slf4jLogger;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.event.EventRecordingLogger;
import org.slf4j.event.SubstituteLoggingEvent;
import org.slf4j.helpers.SubstituteLogger;

class CaldevikNeoForgeModTest {
  static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
  @TempDir Path dir;
  MinecraftServer server;

  @BeforeAll
  static void load() throws Exception {
    System.setOut(new PrintStream(OUT, true));
    MinecraftServer.loadMods(CaldevikNeoForgeMod.class.getName());
  }

  void start(String... console) throws Exception {
    server = new MinecraftServer(dir);
    for (String line : console) {
      server.console(line);
    }
    server.start();
  }

  /** Types a line at the console, then ticks until something is printed. */
  String console(String line) throws Exception {
    OUT.reset();
    server.console(line);
    for (int i = 0; i < 99 && OUT.size() == 0; i++) {
      server.tick();
      Thread.sleep(20);
    }
    return OUT.toString();
  }

  @Test
  void statusHelpRefusalAndStop() throws Exception {
    start("join al 0", "join op 3");
    for (int i = 0; i < 20; i++) {
      server.tick();
    }
    assertTrue(
        console("/caldevik status")
            .matches("CaldevikBridge 1.0.0 on neoforge\nNeoForge 21.1.77, Minecraft 1.21.1\n"
                + "Players: 2/20\nLoad: .* TPS, .* ms CPU per tick\n"));
    assertEquals("[op] /caldevik status | plugins [name] | run <command> | update\n", console("as op caldevik x"));
    assertEquals("[al] You may not use /caldevik run\n", console("as al caldevik run list"));
    assertEquals("Update checks are off: no update-url is set\n", console("caldevik update"));
    server.stop();
    assertEquals(0, server.getCommands().getDispatcher().execute("caldevik", server.createCommandSourceStack()));
  }

  @Test
  void pluginsAndRun() throws Exception {
    start();
    assertEquals("Minecraft 1.21.1\nNeoForge 21.1.77\nTest Mod 2.0\nCaldevik Bridge 1.0.0-SNAPSHOT\n",
        console("caldevik plugins"));
    assertEquals("Test Mod 2.0\n[Ann]\nhttps://x.org\n[lib]\n[extra]\n", console("caldevik plugins test mod"));
    server.getCommands().getDispatcher().register(Commands.literal("paint").executes(c -> {
      c.getSource().sendSystemMessage(Component.literal("§aok"));
      return 1;
    }));
    assertEquals("ok\n", console("caldevik run paint"));
    assertEquals("Unknown or incomplete command: no\n", console("caldevik run no"));
  }

  @Test
  void updateBannerReachesAdminsOnce() throws Exception {
    Path latest = Files.writeString(dir.resolve("latest"), "1.0.10");
    Path config = Files.createDirectories(dir.resolve("config/connybridge"));
    Files.writeString(config.resolve("config.properties"), "update-url=" + latest.toUri());
    start("join al 0", "join op 3");
    String banner = "CaldevikBridge 1.0.10 is out; this server runs 1.0.0\n";
    assertEquals("[op] " + banner, console("as nobody"));
    assertEquals("[admin] " + banner, console("join admin 4"));
    Files.writeString(latest, "1.0.0-rc1");
    assertEquals("Up to date: 1.0.0\n", console("caldevik update"));
  }

  @Test
  void slf4jLoggerForwardsLevelAndCause() {
    Queue<SubstituteLoggingEvent> events = new ConcurrentLinkedQueue<>();
    new Slf4jLogger(new EventRecordingLogger(new SubstituteLogger("t", events, false), events))
        .log(Level.WARNING, "w", new Error("e"));
    SubstituteLoggingEvent event = events.poll();
    assertEquals("WARN w e", event.getLevel() + " " + event.getMessage() + " " + event.getThrowable().getMessage());
  }
}
