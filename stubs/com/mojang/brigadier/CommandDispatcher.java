// Stand-in for the host's Brigadier: a literal, then an optional greedy string argument.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

public final class CommandDispatcher<S> {
  private final Map<String, ArgumentBuilder<S>> roots = new HashMap<>();

  public void register(ArgumentBuilder<S> command) {
    roots.put(command.name(), command);
  }

  public int execute(String input, S source) {
    String[] words = input.trim().split("\\s+", 2);
    ArgumentBuilder<S> node = roots.get(words[0]);
    if (node != null && words.length > 1) {
      node = node.child();
    }
    if (node == null || node.command() == null) {
      throw new IllegalArgumentException("Unknown or incomplete command: " + input);
    }
    return node.command().applyAsInt(new CommandContext<>(source, words.length > 1 ? words[1] : null));
  }
}
