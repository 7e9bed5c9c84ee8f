// Stand-in for the host framework's Workbench/UI javax.baja.ui.BBorder, written from the module's
// callers.
package javax.baja.ui;

import javax.baja.sys.BSimple;

public final class BBorder extends BSimple {
  public static final BBorder groove = new BBorder("groove");
  private final String spec;

  private BBorder(String spec) { this.spec = spec; }

  public String toString() { return spec; }
}
