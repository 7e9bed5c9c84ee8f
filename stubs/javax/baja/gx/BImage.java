// Stand-in for the host framework's Workbench/UI javax.baja.gx.BImage, written from the module's
// callers: an image kept by its ord only (nothing is loaded or drawn).
package javax.baja.gx;

import javax.baja.naming.BOrd;
import javax.baja.sys.BSimple;

public final class BImage extends BSimple {
  private final String ord;

  private BImage(String ord) { this.ord = ord; }

  public static BImage make(String ord) { return new BImage(ord); }

  public static BImage make(BOrd ord) { return new BImage(String.valueOf(ord)); }

  public boolean equals(Object o) { return o instanceof BImage && ((BImage) o).ord.equals(ord); }

  public int hashCode() { return ord.hashCode(); }

  public String toString() { return ord; }
}
