// Stand-in for the host: a literal, then an optional greedy string argument.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;
import java.util.function.ToIntFunction;

public final class CommandDispatcher<S> {
  private final Map<String, Node<S>> roots = new HashMap<>();

  public void register(Node<S> command) {
    roots.put(command.name(), command);
  }

  public int execute(String input, S source) {
    String[] words = input.split(" ", 2);
    Node<S> node = roots.get(words[0]);
    if (node != null && words.length > 1) {
      node = node.child();
    }
    if (node == null || node.command() == null) {
      // Brigadier throws CommandSyntaxException instead.
      throw new IllegalArgumentException("Unknown or incomplete command: " + input);
    }
    return node.command().applyAsInt(new Context<>(source, words.length > 1 ? words[1] : null));
  }

  public record Node<S>(String name, ToIntFunction<Context<S>> command, Node<S> child) {
    public Node<S> executes(ToIntFunction<Context<S>> command) {
      return new Node<>(name, command, child);
    }

    /**
     * Replaces the earlier child, where Brigadier keeps every child added.
     */
    public Node<S> then(Node<S> child) {
      return new Node<>(name, command, child);
    }
  }

  public record Context<S>(S getSource, String argument) {}
}
