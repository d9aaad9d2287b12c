/*
 * Runs the host-neutral side of the mod: start loads config.properties, hooks ServerLoad.tick to
 * each server tick and queues an update check, and handleCommand checks a per-subcommand
 * permission before serving status, plugins, run or update. Update checks run on one background
 * thread and store a newer release in Updates.latest, which joinBanner turns into a one-line
 * notice.
 */
package dev.caldevik.core;

import dev.caldevik.fs.ServerLoad;
import dev.caldevik.models.Plugin;
import java.io.StringReader;
import java.lang.module.ModuleDescriptor.Version;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;

public final class CaldevikCore {
  /**
   * Labels for the details array in the plugins branch; index i names details[i], so both keep the
   * same order.
   */
  private static final String[] DETAILS = {
    "Description", "Authors", "Website", "Requires", "Optional"
  };
  private final Platform platform;
  /**
   * One thread, so update checks never overlap and run in the order they were queued.
   */
  private final ExecutorService background = Executors.newSingleThreadExecutor();
  private final Properties settings = new Properties();
  private final Updates updates = new Updates();
  private final ServerLoad load;

  public CaldevikCore(Platform platform) {
    this.platform = platform;
    this.load = new ServerLoad(platform.mainThread());
  }

  /**
   * Cuts at the first '-' or '+', so 1.0.0-rc1 and 1.0.0+b7 both give 1.0.0.
   */
  public static String releaseVersion(String version) {
    return version.split("[-+]", 2)[0];
  }

  public void start() {
    try {
      Path file = Files.createDirectories(platform.dataFolder()).resolve("config.properties");
      if (Files.notExists(file)) {
        Files.writeString(file, "update-url=\n");
      }
      // Reading the text first keeps UTF-8, since Properties.load on a stream decodes ISO-8859-1.
      settings.load(new StringReader(Files.readString(file)));
    } catch (Exception e) {
      platform.logger().log(Level.WARNING, "Could not read the settings", e);
    }
    platform.everyTick(load::tick); // no ticks: the load stays unknown
    background.execute(updates::check);
    platform.logger().info("Started on " + platform.id());
  }

  public void stop() {
    background.shutdownNow();
    platform.logger().info("Stopped");
  }

  public Updates updates() {
    return updates;
  }

  public void handleCommand(Sender sender, String[] args) {
    String line = String.join(" ", args);
    // The first word, and the text after it and its spaces: args [plugins, test] give plugins and
    // test.
    String name = line.replaceFirst(" .*", "");
    String rest = line.replaceFirst("\\S*\\s*", "");
    if (!List.of("status", "plugins", "run", "update").contains(name) || line.equals("run")) {
      sender.sendMessage("/caldevik status | plugins [name] | run <command> | update");
    } else if (!sender.hasPermission("caldevik." + name)) {
      sender.sendMessage("You may not use /caldevik " + name);
    } else if (name.equals("status")) {
      ServerEnvironment env = platform.environment();
      sender.sendMessage(
          "CaldevikBridge " + platform.pluginVersion() + " on " + platform.id() + "\n"
              + env.software() + " " + env.version() + ", Minecraft " + env.minecraftVersion()
              + "\nPlayers: " + platform.onlinePlayers() + "/" + platform.maxPlayers()
              + "\nLoad: " + load.describe());
    } else if (name.equals("plugins")) {
      // True for a plain listing, so only a named search with no match gets "No mod named", and
      // details are fetched only when a name is given.
      boolean found = rest.isEmpty();
      for (Plugin p : platform.plugins(!found)) {
        if (rest.isEmpty() || p.name().equalsIgnoreCase(rest)) {
          found = true;
          sender.sendMessage(p.name() + " " + p.version());
          // plugins(false) leaves these null
          Object[] details = {
            p.description(), p.authors(), p.website(), p.depend(), p.softDepend()
          };
          for (int i = 0; i < details.length; i++) {
            // Empty lists are skipped too, since List.of() equals any empty list.
            if (details[i] != null && !details[i].equals(List.of())) {
              sender.sendMessage(DETAILS[i] + ": " + details[i]);
            }
          }
        }
      }
      if (!found) {
        sender.sendMessage("No mod named " + rest);
      }
    } else if (name.equals("run")) {
      platform.runCommand(rest, sender::sendMessage);
    } else {
      background.execute(() -> sender.sendMessage(updates.check()));
    }
  }

  public final class Updates {
    /**
     * Null until a check finds a newer release, and null again after one finds none; volatile
     * because the background thread writes it while joinBanner may read it on another thread.
     */
    private volatile String latest;

    String check() {
      String url = settings.getProperty("update-url", "").trim();
      if (url.isEmpty()) {
        return "Update checks are off";
      }
      String current = platform.pluginVersion();
      // A release is announced only if it differs from this one, so repeated checks finding the
      // same release stay quiet.
      String known = latest;
      try (Scanner in = new Scanner(new URL(url).openStream())) {
        String found = releaseVersion(in.nextLine().trim());
        // The comparison is numeric, so 1.0.10 beats 1.0.0; an equal or older release clears
        // latest.
        latest = Version.parse(found).compareTo(Version.parse(current)) > 0 ? found : null;
      } catch (Exception e) {
        platform.logger().log(Level.WARNING, "Update check failed", e);
        return "Update check failed: " + e;
      }
      if (latest == null) {
        return "Up to date: " + current;
      }
      if (!latest.equals(known)) {
        platform.messageAdmins(joinBanner());
        joinBanner().forEach(platform.logger()::info);
      }
      return joinBanner().get(0);
    }

    public List<String> joinBanner() {
      String release = latest;
      return release == null
          ? List.of()
          : List.of(
              "CaldevikBridge " + release + " is out; this server runs "
                  + platform.pluginVersion());
    }
  }
}
