// Stand-in for the host.
package net.minecraft.commands;

import java.util.function.Consumer;
import net.minecraft.network.chat.Component;

public record CommandSourceStack(Consumer<Component> output, int level) {
  public CommandSourceStack withSource(CommandSource source) {
    return new CommandSourceStack(source::sendSystemMessage, level);
  }

  public boolean hasPermission(int level) {
    return this.level >= level;
  }

  public void sendSystemMessage(Component message) {
    output.accept(message);
  }
}
