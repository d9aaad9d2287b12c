// Stand-in for the host's NeoForge: player events.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

public abstract class PlayerEvent extends Event {
  private final Player player;

  PlayerEvent(Player player) {
    this.player = player;
  }

  public Player getEntity() {
    return player;
  }

  public static final class PlayerLoggedInEvent extends PlayerEvent {
    public PlayerLoggedInEvent(Player player) {
      super(player);
    }
  }
}
