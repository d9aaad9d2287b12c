// Stand-in for the host: one [[mods]] entry of a mods.toml file.
package net.neoforged.neoforgespi.language;

import com.electronwill.nightconfig.core.Config;
import java.net.URL;
import java.util.List;
import java.util.Optional;

public record IModInfo(Config file, Config mod) {
  public String getModId() {
    return mod.get("modId");
  }

  public String getDisplayName() {
    return mod.getOrElse("displayName", getModId());
  }

  public String getVersion() {
    // Returns a String; NeoForge returns an ArtifactVersion.
    return mod.get("version");
  }

  public String getDescription() {
    return mod.get("description");
  }

  public Optional<URL> getModURL() {
    try {
      return Optional.of(new URL(mod.get("displayURL")));
    } catch (Exception e) {
      return Optional.empty();
    }
  }

  public Configurable getConfig() {
    return mod::getOptional;
  }

  public List<ModVersion> getDependencies() {
    return file.<List<Config>>getOrElse(List.of("dependencies", getModId()), List.of()).stream()
        .map(
            d ->
                new ModVersion(
                    d.get("modId"), DependencyType.valueOf(d.<String>get("type").toUpperCase())))
        .toList();
  }

  public interface Configurable {
    Optional<Object> getConfigElement(String key);
  }

  public enum DependencyType { REQUIRED, OPTIONAL, INCOMPATIBLE, DISCOURAGED }

  public record ModVersion(String getModId, DependencyType getType) {}
}
