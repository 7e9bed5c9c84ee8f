// Stand-in for the host framework's javax.baja.sys.BString, written from the module's callers.
package javax.baja.sys;

public final class BString extends BSimple {
  public static final BString DEFAULT = new BString("");
  private final String value;

  private BString(String v) { value = v; }

  public static BString make(String v) { return new BString(v); }

  public String getString() { return value; }

  public boolean equals(Object o) { return o instanceof BString && ((BString) o).value.equals(value); }

  public int hashCode() { return value.hashCode(); }

  public String toString(Context cx) { return value; }

  public String toString() { return value; }
}
