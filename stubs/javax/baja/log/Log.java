// Stand-in for the host framework's javax.baja.log.Log, written from the module's callers: errors
// and warnings go to standard error; trace only when the system property baja.trace is set.
package javax.baja.log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Log {
  private static final Map<String, Log> LOGS = new ConcurrentHashMap<>();
  private final String name;

  private Log(String name) { this.name = name; }

  public static Log getLog(String name) { return LOGS.computeIfAbsent(name, Log::new); }

  public boolean isTraceOn() { return Boolean.getBoolean("baja.trace"); }

  public void trace(String msg) { if (isTraceOn()) System.err.println(name + " TRACE " + msg); }

  public void message(String msg) { System.err.println(name + " " + msg); }

  public void warning(String msg) { System.err.println(name + " WARNING " + msg); }

  public void error(String msg) { System.err.println(name + " ERROR " + msg); }

  public void error(String msg, Throwable t) {
    error(msg);
    t.printStackTrace();
  }
}
