// Stand-in for the host framework's Workbench/UI javax.baja.gx.BFont, written from the module's
// callers: a font kept by its description only (nothing is drawn).
package javax.baja.gx;

import javax.baja.sys.BSimple;

public final class BFont extends BSimple {
  private final String spec;

  private BFont(String spec) { this.spec = spec; }

  public static BFont make(String spec) { return new BFont(spec); }

  public boolean equals(Object o) { return o instanceof BFont && ((BFont) o).spec.equals(spec); }

  public int hashCode() { return spec.hashCode(); }

  public String toString() { return spec; }
}
