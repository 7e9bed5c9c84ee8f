// Stand-in for the host framework's javax.baja.sys.Clock, written from the module's callers.
package javax.baja.sys;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class Clock {
  static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread t = new Thread(r, "Clock");
    t.setDaemon(true);
    return t;
  });

  private Clock() { }

  /** Milliseconds of a monotonic clock. */
  public static long ticks() { return System.nanoTime() / 1000000L; }

  /** Invokes the action on the component once, after the delay. */
  public static void schedule(BComponent c, BRelTime delay, Action action, BValue arg) {
    TIMER.schedule(() -> {
      try {
        c.invoke(action, arg, null);
      } catch (RuntimeException e) {
        e.printStackTrace();
      }
    }, delay.getMillis(), TimeUnit.MILLISECONDS);
  }
}
