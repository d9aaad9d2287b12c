/*
 * Drives the mod through a MinecraftServer by typing console lines and ticking until output
 * appears. The captured stdout is then compared with the expected replies to status, plugins, run
 * and update, both before and after a newer release is published.
 */
package dev.caldevik.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CaldevikNeoForgeModTest {
  final ByteArrayOutputStream out = new ByteArrayOutputStream();
  MinecraftServer server;

  String type(String... lines) throws Exception {
    for (String line : lines) {
      int before = out.size();
      server.console(line);
      // Runs at least 20 ticks, so the first load window completes, then goes on up to 99 while
      // nothing new is printed, giving background update checks time to answer.
      for (int i = 0; i < 20 || out.size() == before && i < 99; i++) {
        server.tick();
        Thread.sleep(5);
      }
      server.tick();
    }
    String printed = out.toString();
    out.reset();
    return printed;
  }

  @Test
  void jobsFromTheConsole(@TempDir Path dir) throws Exception {
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true));
    // Log output is kept apart from console and chat lines.
    System.setErr(new PrintStream(log, true));
    // 1.0.0-rc1 reduces to 1.0.0, the running version, so the first update check reports up to
    // date.
    Path latest = Files.writeString(dir.resolve("latest"), "1.0.0-rc1");
    Path config = Files.createDirectories(dir.resolve("config/connybridge"));
    Files.writeString(config.resolve("config.properties"), "update-url=" + latest.toUri());
    MinecraftServer.loadMods(CaldevikNeoForgeMod.class.getName());
    server = new MinecraftServer(dir);
    server.start();
    // Player al has level 0 and op has level 3; the console's own level is 4.
    assertTrue(
        type("join al 0", "join op 3", "caldevik status")
            .matches("CaldevikBridge 1.0.0 on neoforge\nNeoForge 21.1.77, Minecraft 1.21.1\n"
                + "Players: 2/20\nLoad: .* TPS, .* ms CPU per tick\n"));
    assertEquals(
        """
        [op] /caldevik status | plugins [name] | run <command> | update
        [al] You may not use /caldevik run
        minecraft 1.21.1
        neoforge 21.1.77
        test 2.0
        Caldevik Bridge 1.0.0-SNAPSHOT
        test 2.0
        Authors: [Ann]
        Website: https://x.org
        Requires: [lib]
        Optional: [extra]
        Unknown or incomplete command: no
        Up to date: 1.0.0
        """,
        type("as op caldevik x", "as al caldevik run list", "caldevik plugins",
            "caldevik plugins test", "caldevik run §ano", "caldevik update"));
    // 1.0.10 orders above 1.0.0, so the next check finds a new release.
    Files.writeString(latest, "1.0.10");
    String banner = "CaldevikBridge 1.0.10 is out; this server runs 1.0.0\n";
    // op sees the banner as an admin notice and as the reply; admin sees it on joining.
    assertEquals("[op] " + banner + "[op] " + banner + "[admin] " + banner,
        type("as op caldevik update", "join admin 4"));
    assertTrue(log.toString().contains("INFO CaldevikBridge - " + banner));
    server.stop();
    assertEquals("", type("caldevik", "join admin2 4"));
  }
}
