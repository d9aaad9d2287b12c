// Stand-in for the host.
package net.neoforged.neoforge.event.tick;

import net.neoforged.bus.api.Event;

public final class ServerTickEvent {
  public static final class Post extends Event {}
}
