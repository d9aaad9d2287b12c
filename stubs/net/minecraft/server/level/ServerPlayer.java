// Stand-in for the host.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
  private final String name;
  private final int level;

  public ServerPlayer(String name, int level) {
    this.name = name;
    this.level = level;
  }

  public String getScoreboardName() {
    return name;
  }

  public CommandSourceStack createCommandSourceStack() {
    return new CommandSourceStack(this::sendSystemMessage, level);
  }

  public void sendSystemMessage(Component message) {
    // Prints to stdout; Minecraft sends the message to the player's client.
    System.out.println("[" + name + "] " + message.getString());
  }
}
