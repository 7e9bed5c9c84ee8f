// Stand-in for the host framework's javax.baja.status.BStatusBoolean, written from the module's callers.
package javax.baja.status;

import javax.baja.sys.Property;

public class BStatusBoolean extends BStatusValue {
  public static final Property value = newProperty(0, false, null);

  public BStatusBoolean() { }

  public BStatusBoolean(boolean v) { setValue(v); }

  public BStatusBoolean(boolean v, BStatus s) {
    setValue(v);
    setStatus(s);
  }

  public boolean getValue() { return getBoolean(value); }

  public void setValue(boolean v) { setBoolean(value, v, null); }

  public Property getValueProperty() { return value; }
}
