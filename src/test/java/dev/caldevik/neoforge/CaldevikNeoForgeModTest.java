package dev.caldevik.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CaldevikNeoForgeModTest {
  final ByteArrayOutputStream out = new ByteArrayOutputStream();
  final ByteArrayOutputStream log = new ByteArrayOutputStream();
  @TempDir Path dir;
  MinecraftServer server;

  /** Starts a server with al (level 0) and op (level 3) online, and runs 20 ticks. */
  void start() {
    server = new MinecraftServer(dir);
    server.console("join al 0");
    server.console("join op 3");
    server.start();
    for (int i = 0; i < 20; i++) {
      server.tick();
    }
  }

  /** Types each line at the console and ticks; returns what was printed since the last call. */
  String type(String... lines) throws Exception {
    for (String line : lines) {
      server.console(line);
      for (int i = 0; i < 20 || out.size() == 0 && i < 99; i++) {
        server.tick();
        Thread.sleep(5);
      }
    }
    String printed = out.toString();
    out.reset();
    return printed;
  }

  @Test
  void jobsFromTheConsole() throws Exception {
    System.setOut(new PrintStream(out, true));
    System.setErr(new PrintStream(log, true));
    MinecraftServer.loadMods(CaldevikNeoForgeMod.class.getName());
    start();
    server.getCommands().getDispatcher().register(Commands.literal("paint").executes(c -> {
      c.getSource().sendSystemMessage(Component.literal("§aok"));
      return 1;
    }));
    assertTrue(
        type("caldevik status")
            .matches("CaldevikBridge 1.0.0 on neoforge\nNeoForge 21.1.77, Minecraft 1.21.1\n"
                + "Players: 2/20\nLoad: .* TPS, .* ms CPU per tick\n"));
    assertEquals(
        """
        [op] /caldevik status | plugins [name] | run <command> | update
        [al] You may not use /caldevik run
        Update checks are off: no update-url is set
        Minecraft 1.21.1
        NeoForge 21.1.77
        Test Mod 2.0
        Caldevik Bridge 1.0.0-SNAPSHOT
        Test Mod 2.0
        [Ann]
        https://x.org
        [lib]
        [extra]
        ok
        Unknown or incomplete command: no
        """,
        type("as op /caldevik x", "as al caldevik run list", "caldevik update", "caldevik plugins",
            "caldevik plugins test mod", "caldevik run paint", "caldevik run no"));
    server.stop();
    assertEquals(0, server.getCommands().getDispatcher().execute("caldevik", server.createCommandSourceStack()));

    Path latest = Files.writeString(dir.resolve("latest"), "1.0.10");
    Files.writeString(dir.resolve("config/connybridge/config.properties"), "update-url=" + latest.toUri());
    start();
    String banner = "CaldevikBridge 1.0.10 is out; this server runs 1.0.0\n";
    assertEquals("[op] " + banner + "[admin] " + banner, type("as nobody", "join admin 4"));
    assertTrue(log.toString().contains("INFO CaldevikBridge - " + banner));
    Files.writeString(latest, "1.0.0-rc1");
    assertEquals("Up to date: 1.0.0\n", type("caldevik update"));
  }
}
