// Stand-in for the host.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import net.minecraft.network.chat.Component;

public class Commands {
  private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

  public static CommandDispatcher.Node<CommandSourceStack> literal(String name) {
    return new CommandDispatcher.Node<>(name, null, null);
  }

  public static CommandDispatcher.Node<CommandSourceStack> argument(
      String name, StringArgumentType type) {
    return literal(name);
  }

  public CommandDispatcher<CommandSourceStack> getDispatcher() {
    return dispatcher;
  }

  public void performPrefixedCommand(CommandSourceStack source, String command) {
    try {
      // A leading slash isn't stripped here, unlike Minecraft.
      dispatcher.execute(command, source);
    } catch (RuntimeException e) {
      source.sendSystemMessage(Component.literal(e.getMessage()));
    }
  }
}
