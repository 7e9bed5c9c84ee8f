// Stand-in for the host framework's Workbench/UI javax.baja.ui.enums.BHalign, written from the
// module's callers.
package javax.baja.ui.enums;

import javax.baja.sys.BFrozenEnum;

public final class BHalign extends BFrozenEnum {
  public static final BHalign left = new BHalign(0);
  public static final BHalign center = new BHalign(1);
  public static final BHalign right = new BHalign(2);

  private BHalign(int ordinal) { super(ordinal); }
}
