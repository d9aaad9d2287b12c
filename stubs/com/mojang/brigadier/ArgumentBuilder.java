// Stand-in for the host's Brigadier.
package com.mojang.brigadier;

import java.util.function.ToIntFunction;

/** A command node with at most one child. */
public record ArgumentBuilder<S>(
    String name, ToIntFunction<CommandContext<S>> command, ArgumentBuilder<S> child) {
  public ArgumentBuilder<S> executes(ToIntFunction<CommandContext<S>> command) {
    return new ArgumentBuilder<>(name, command, child);
  }

  public ArgumentBuilder<S> then(ArgumentBuilder<S> child) {
    return new ArgumentBuilder<>(name, command, child);
  }
}
