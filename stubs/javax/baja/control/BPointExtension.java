// Stand-in for the host framework's javax.baja.control.BPointExtension, written from the module's
// callers: an extension under a point, told when the point executes.
package javax.baja.control;

import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;

public abstract class BPointExtension extends BComponent {
  public BComponent getParentPoint() { return (BComponent) getParent(); }

  public void onExecute(BStatusValue value, Context cx) { }
}
