// Stand-in for the host: mods from every META-INF/neoforge.mods.toml.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import net.neoforged.neoforgespi.language.IModInfo;

public final class ModList {
  private static final ModList INSTANCE = new ModList();
  private final List<IModInfo> mods = new ArrayList<>();

  private ModList() {
    TomlParser parser = new TomlParser();
    // These versions are fixed; NeoForge reports the running ones.
    read(
        parser.parse(
            "mods=[{modId='minecraft',version='1.21.1'},{modId='neoforge',version='21.1.77'}]"));
    try {
      for (URL url :
          Collections.list(
              getClass().getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
        read(parser.parse(url));
      }
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  public static ModList get() {
    return INSTANCE;
  }

  private void read(Config file) {
    for (Config mod : file.<List<Config>>get("mods")) {
      mods.add(new IModInfo(file, mod));
    }
  }

  public List<IModInfo> getMods() {
    return mods;
  }

  public Optional<ModContainer> getModContainerById(String modId) {
    // Makes a new container on each call; NeoForge keeps one per mod.
    return mods.stream().filter(m -> m.getModId().equals(modId)).findFirst().map(ModContainer::new);
  }
}
