// Stand-in for the host's Brigadier.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.CommandContext;

public final class StringArgumentType {
  public static StringArgumentType greedyString() {
    return new StringArgumentType();
  }

  public static String getString(CommandContext<?> context, String name) {
    return context.argument();
  }
}
