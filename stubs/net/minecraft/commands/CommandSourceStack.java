// Stand-in for the host's Minecraft.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public record CommandSourceStack(CommandSource source, int level) {
  public CommandSourceStack withSource(CommandSource source) {
    return new CommandSourceStack(source, level);
  }

  public boolean hasPermission(int level) {
    return this.level >= level;
  }

  public void sendSystemMessage(Component message) {
    source.sendSystemMessage(message);
  }
}
