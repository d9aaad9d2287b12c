/*
 * The command issuer: it is checked for caldevik.<subcommand> and then sent the replies.
 */
package dev.caldevik.core;

public interface Sender {
  boolean hasPermission(String permission);

  void sendMessage(String message);
}
