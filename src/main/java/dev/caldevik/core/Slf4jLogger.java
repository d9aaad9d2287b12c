package dev.caldevik.core;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public final class Slf4jLogger extends Logger {
  private final org.slf4j.Logger target;

  public Slf4jLogger(org.slf4j.Logger target) {
    super(target.getName(), null);
    this.target = target;
    setLevel(Level.ALL); // the SLF4J side decides what is shown
  }

  @Override
  public void log(LogRecord record) {
    String message = new SimpleFormatter().formatMessage(record);
    Throwable thrown = record.getThrown();
    switch (record.getLevel().getName()) {
      case "SEVERE" -> target.error(message, thrown);
      case "WARNING" -> target.warn(message, thrown);
      case "INFO" -> target.info(message, thrown);
      case "FINER", "FINEST" -> target.trace(message, thrown);
      default -> target.debug(message, thrown);
    }
  }
}
