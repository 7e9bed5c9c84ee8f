// Stand-in for the host framework's javax.baja.naming.OrdTarget, written from the module's callers.
package javax.baja.naming;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;

public final class OrdTarget {
  private final BObject target;

  OrdTarget(BObject target) { this.target = target; }

  public BObject get() { return target; }

  public BComponent getComponent() { return (BComponent) target; }
}
