// Stand-in for the host framework's javax.baja.util.BFormat, written from the module's callers: a
// text pattern in which %name% is the named slot of the object it formats and %% a percent sign.
package javax.baja.util;

import javax.baja.sys.BComplex;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;

public final class BFormat extends BSimple {
  public static final BFormat DEFAULT = new BFormat("");
  private final String pattern;

  private BFormat(String pattern) { this.pattern = pattern; }

  public static BFormat make(String pattern) { return new BFormat(pattern); }

  public String getFormat() { return pattern; }

  public String format(Object obj) {
    StringBuilder sb = new StringBuilder();
    int i = 0;
    while (i < pattern.length()) {
      int a = pattern.indexOf('%', i), b = a < 0 ? -1 : pattern.indexOf('%', a + 1);
      if (b < 0) { sb.append(pattern, i, pattern.length()); break; }
      sb.append(pattern, i, a);
      String name = pattern.substring(a + 1, b);
      BValue v = name.isEmpty() || !(obj instanceof BComplex) ? null : ((BComplex) obj).get(name);
      sb.append(name.isEmpty() ? "%" : v != null ? v.toString(null) : "%" + name + "%");
      i = b + 1;
    }
    return sb.toString();
  }

  public boolean equals(Object o) { return o instanceof BFormat && ((BFormat) o).pattern.equals(pattern); }

  public int hashCode() { return pattern.hashCode(); }

  public String toString(Context cx) { return pattern; }

  public String toString() { return pattern; }
}
