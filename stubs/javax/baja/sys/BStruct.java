// Stand-in for the host framework's javax.baja.sys.BStruct, written from the module's callers.
package javax.baja.sys;

public class BStruct extends BComplex {
  public String toString(Context cx) {
    StringBuilder sb = new StringBuilder();
    SlotCursor c = getSlots();
    while (c.next()) {
      if (sb.length() > 0) sb.append(' ');
      sb.append(c.slot().getName()).append('=').append(c.get() == null ? null : c.get().toString(cx));
    }
    return sb.toString();
  }

  public String toString() { return toString(null); }
}
