// Stand-in for the host framework's javax.baja.sync.Transaction, written from the module's callers:
// changes apply at once, so a transaction only marks its bounds.
package javax.baja.sync;

import javax.baja.sys.BComponent;
import javax.baja.sys.Context;

public final class Transaction implements Context {
  private Transaction() { }

  public static Context start(BComponent c, Context cx) { return new Transaction(); }

  public static void end(BComponent c, Context cx) throws Exception { }
}
