// Stand-in for the host framework's javax.baja.driver.point.BProxyExt, written from the module's
// callers.
package javax.baja.driver.point;

import javax.baja.control.BPointExtension;
import javax.baja.sys.Property;

public abstract class BProxyExt extends BPointExtension {
  public static final Property enabled = newProperty(0, true, null);

  public boolean getEnabled() { return getBoolean(enabled); }

  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
}
