// Stand-in for the host's Brigadier.
package com.mojang.brigadier;

/** A command's source and its greedy string argument, or null. */
public record CommandContext<S>(S getSource, String argument) {}
