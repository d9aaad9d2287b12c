/*
 * Decides whether a command source is an admin, choosing the check by reflection once so the class
 * works with or without CommandSourceStack.hasPermission(int).
 */
package dev.caldevik.neoforge;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.Predicate;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

// Uses hasPermission(int) when present and otherwise falls back to the LEVEL_ADMINS
// permission predicate.
final class Permissions {

  private static final int ADMINS = 3;
  /**
   * The check is resolved when the class initialises, and every call reuses it.
   */
  private static final Predicate<CommandSourceStack> IS_ADMIN = find();

  private Permissions() {}

  static boolean isAdmin(CommandSourceStack source) {
    try {
      // A predicate that throws counts as not admin.
      return IS_ADMIN.test(source);
    } catch (RuntimeException e) {
      return false;
    }
  }

  @SuppressWarnings("unchecked")
  private static Predicate<CommandSourceStack> find() {
    try {
      Method hasPermission = CommandSourceStack.class.getMethod("hasPermission", int.class);
      return source -> {
        try {
          // The call checks permission level ADMINS.
          return (Boolean) hasPermission.invoke(source, ADMINS);
        } catch (ReflectiveOperationException e) {
          return false;
        }
      };
    } catch (NoSuchMethodException e) {
      try {
        Field level = Commands.class.getField("LEVEL_ADMINS");
        // The parameter type is taken from the field itself, so the overload is found without
        // naming that type.
        Method check = Commands.class.getMethod("hasPermission", level.getType());
        Object predicate = check.invoke(null, level.get(null));
        // Any other result falls through to deny-all.
        if (predicate instanceof Predicate) {
          return (Predicate<CommandSourceStack>) predicate;
        }
      } catch (ReflectiveOperationException ignored) {
        // Fall through to deny-all.
      }
      return source -> false; // never grant privileges when no check is available
    }
  }
}
