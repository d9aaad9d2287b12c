// Stand-in for the host's Brigadier: the source and arguments of one command.
package com.mojang.brigadier;

import java.util.Map;

public record CommandContext<S>(S getSource, Map<String, String> arguments) {
  public <V> V getArgument(String name, Class<V> type) {
    return type.cast(arguments.get(name));
  }
}
