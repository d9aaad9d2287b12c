// Stand-in for the host.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

/**
 * Unlike NeoForge, not itself an event.
 */
public final class PlayerEvent {
  public static final class PlayerLoggedInEvent extends Event {
    private final Player player;

    public PlayerLoggedInEvent(Player player) {
      this.player = player;
    }

    public Player getEntity() {
      return player;
    }
  }
}
