// Stand-in for the host framework's javax.baja.sys.BInteger, written from the module's callers.
package javax.baja.sys;

public final class BInteger extends BNumber {
  public static final BInteger DEFAULT = new BInteger(0);
  private final int value;

  private BInteger(int v) { value = v; }

  public static BInteger make(int v) { return new BInteger(v); }

  public double getDouble() { return value; }

  public int getInt() { return value; }

  public boolean equals(Object o) { return o instanceof BInteger && ((BInteger) o).value == value; }

  public int hashCode() { return value; }

  public String toString(Context cx) { return String.valueOf(value); }
}
