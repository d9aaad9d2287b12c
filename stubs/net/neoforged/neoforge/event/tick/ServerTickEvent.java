// Stand-in for the host's NeoForge.
package net.neoforged.neoforge.event.tick;

import net.neoforged.bus.api.Event;

public final class ServerTickEvent {
  /** Posted at the end of every server tick. */
  public static final class Post extends Event {}
}
