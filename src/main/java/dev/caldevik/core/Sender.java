package dev.caldevik.core;

/** Whoever typed a command. */
public interface Sender {
  boolean hasPermission(String permission);

  void sendMessage(String message);
}
