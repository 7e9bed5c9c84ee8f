// Stand-in for the host framework's javax.baja.status.BStatusString, written from the module's callers.
package javax.baja.status;

import javax.baja.sys.BString;
import javax.baja.sys.Property;

public class BStatusString extends BStatusValue {
  public static final Property value = newProperty(0, BString.DEFAULT, null);

  public BStatusString() { }

  public BStatusString(String v) { setValue(v); }

  public String getValue() { return get(value).toString(); }

  public void setValue(String v) { set(value, BString.make(v), null); }

  public Property getValueProperty() { return value; }
}
