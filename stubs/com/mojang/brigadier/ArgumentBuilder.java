// Stand-in for the host's Brigadier: a command node with at most one child.
package com.mojang.brigadier;

import java.util.function.ToIntFunction;

public final class ArgumentBuilder<S> {
  final String name;
  ToIntFunction<CommandContext<S>> command;
  ArgumentBuilder<S> child;

  public ArgumentBuilder(String name) {
    this.name = name;
  }

  public ArgumentBuilder<S> executes(ToIntFunction<CommandContext<S>> command) {
    this.command = command;
    return this;
  }

  public ArgumentBuilder<S> then(ArgumentBuilder<S> child) {
    this.child = child;
    return this;
  }
}
