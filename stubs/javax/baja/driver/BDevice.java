// Stand-in for the host framework's javax.baja.driver.BDevice, written from the module's callers: a
// device whose status is ok unless set down or fault.
package javax.baja.driver;

import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;

public abstract class BDevice extends BComponent {
  public static final Property status = newProperty(1, BStatus.ok, null);

  public BStatus getStatus() { return (BStatus) get(status); }

  public void setStatus(BStatus v) { set(status, v, null); }
}
