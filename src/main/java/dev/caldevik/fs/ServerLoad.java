/*
 * Measures main-thread load over windows of 20 ticks: each window gives ticks per second from wall
 * time and the average CPU time per tick, stored as a string for describe.
 */
package dev.caldevik.fs;

import java.lang.management.ManagementFactory;

public final class ServerLoad {
  private final MainThread thread;
  private long wallStart = System.nanoTime();
  private long cpuStart;
  private int ticks;
  private volatile String load = "unknown";

  public ServerLoad(MainThread thread) {
    this.thread = thread;
    this.cpuStart = thread.cpuTime();
  }

  public void tick() {
    if (++ticks == 20) {
      long wall = System.nanoTime();
      long cpu = thread.cpuTime();
      // For example, 1e9 ns for 20 ticks gives 20.0 TPS, and 5e7 ns of CPU gives 2.50 ms per tick.
      load =
          String.format(
              "%.1f TPS, %.2f ms CPU per tick", 20e9 / (wall - wallStart), (cpu - cpuStart) / 2e7);
      wallStart = wall;
      cpuStart = cpu;
      ticks = 0;
    }
  }

  public String describe() {
    return load;
  }

  public record MainThread(long id) {
    public static MainThread current() {
      return new MainThread(Thread.currentThread().getId());
    }

    long cpuTime() {
      return ManagementFactory.getThreadMXBean().getThreadCpuTime(id);
    }
  }
}
