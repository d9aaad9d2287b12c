package dev.caldevik.core;

import java.util.logging.Level;
import java.util.logging.Logger;
import org.slf4j.bridge.SLF4JBridgeHandler;

/** Sends each record, by level, to the SLF4J logger of the same name. */
public final class Slf4jLogger extends Logger {
  public Slf4jLogger(org.slf4j.Logger target) {
    super(target.getName(), null);
    setLevel(Level.ALL);
    addHandler(new SLF4JBridgeHandler());
  }
}
