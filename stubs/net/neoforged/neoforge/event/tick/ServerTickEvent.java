// Stand-in for the host's NeoForge: server tick events.
package net.neoforged.neoforge.event.tick;

import net.neoforged.bus.api.Event;

public abstract class ServerTickEvent extends Event {
  /** Posted at the end of every server tick. */
  public static final class Post extends ServerTickEvent {}
}
