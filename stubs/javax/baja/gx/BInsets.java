// Stand-in for the host framework's Workbench/UI javax.baja.gx.BInsets, written from the module's callers.
package javax.baja.gx;

import javax.baja.sys.BSimple;

/**
 * Only equal sides can be made here, unlike Niagara's four-side make.
 */
public final class BInsets extends BSimple {
  public static final BInsets DEFAULT = new BInsets(0, 0, 0, 0);
  private final double top, right, bottom, left;

  private BInsets(double top, double right, double bottom, double left) {
    this.top = top;
    this.right = right;
    this.bottom = bottom;
    this.left = left;
  }

  public static BInsets make(double all) { return new BInsets(all, all, all, all); }

  public String toString() { return top + " " + right + " " + bottom + " " + left; }
}
