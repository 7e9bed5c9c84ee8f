// Stand-in for the host framework's javax.baja.status.BStatusValue, written from the module's
// callers: a struct of a value and its status.
package javax.baja.status;

import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Property;

public abstract class BStatusValue extends BStruct {
  public static final Property status = newProperty(0, BStatus.ok, null);

  public BStatus getStatus() { return (BStatus) get(status); }

  public void setStatus(BStatus v) { set(status, v, null); }

  public abstract Property getValueProperty();

  public String toString(Context cx) {
    String v = get(getValueProperty()).toString(cx);
    return getStatus().isOk() ? v : v + " " + getStatus();
  }
}
