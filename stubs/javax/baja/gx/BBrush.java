// Stand-in for the host framework's Workbench/UI javax.baja.gx.BBrush, written from the module's callers.
package javax.baja.gx;

import javax.baja.sys.BSimple;

public final class BBrush extends BSimple {
  private final String spec;

  private BBrush(String spec) { this.spec = spec; }

  public static BBrush make(String spec) { return new BBrush(spec); }

  public static BBrush makeSolid(BColor color) { return new BBrush(String.valueOf(color)); }

  public String toString() { return spec; }
}
