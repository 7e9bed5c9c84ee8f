// Stand-in for the host framework's Workbench/UI javax.baja.gx.BColor, written from the module's callers.
package javax.baja.gx;

import javax.baja.sys.BSimple;

public final class BColor extends BSimple {
  public static final BColor lightGrey = new BColor("#d3d3d3");
  private final String spec;

  private BColor(String spec) { this.spec = spec; }

  public String toString() { return spec; }
}
