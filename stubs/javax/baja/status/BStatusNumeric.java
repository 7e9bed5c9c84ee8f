// Stand-in for the host framework's javax.baja.status.BStatusNumeric, written from the module's callers.
package javax.baja.status;

import javax.baja.sys.Property;

public class BStatusNumeric extends BStatusValue {
  public static final Property value = newProperty(0, 0.0, null);

  public BStatusNumeric() { }

  public BStatusNumeric(double v) { setValue(v); }

  public BStatusNumeric(double v, BStatus s) {
    setValue(v);
    setStatus(s);
  }

  public double getValue() { return getDouble(value); }

  public void setValue(double v) { setDouble(value, v, null); }

  public Property getValueProperty() { return value; }
}
