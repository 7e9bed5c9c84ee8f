// Stand-in for the host framework's javax.baja.sys.BDouble, written from the module's callers.
package javax.baja.sys;

public final class BDouble extends BNumber {
  public static final BDouble DEFAULT = new BDouble(0);
  public static final BDouble NaN = new BDouble(Double.NaN);
  private final double value;

  private BDouble(double v) { value = v; }

  public static BDouble make(double v) { return Double.isNaN(v) && NaN != null ? NaN : new BDouble(v); }

  public static BDouble make(String s) { return make(Double.parseDouble(s)); }

  public double getDouble() { return value; }

  public float getFloat() { return (float) value; }

  public double getNumeric() { return value; }

  public boolean equals(Object o) {
    return o instanceof BDouble && Double.compare(((BDouble) o).value, value) == 0;
  }

  public int hashCode() { return Double.hashCode(value); }

  /**
   * The context is ignored here, unlike the framework's, which formats with the precision and
   * units facets the context carries.
   */
  public String toString(Context cx) {
    if (value == Math.rint(value) && !Double.isInfinite(value)) return String.valueOf((long) value);
    return String.valueOf(value);
  }
}
