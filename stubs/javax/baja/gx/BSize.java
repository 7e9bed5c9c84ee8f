// Stand-in for the host framework's Workbench/UI javax.baja.gx.BSize, written from the module's callers.
package javax.baja.gx;

import javax.baja.sys.BSimple;

public final class BSize extends BSimple {
  private final double width, height;

  private BSize(double width, double height) {
    this.width = width;
    this.height = height;
  }

  public static BSize make(double width, double height) { return new BSize(width, height); }

  public String toString() { return width + "," + height; }
}
