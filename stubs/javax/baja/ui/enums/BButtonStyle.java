// Stand-in for the host framework's Workbench/UI javax.baja.ui.enums.BButtonStyle, written from the
// module's callers.
package javax.baja.ui.enums;

import javax.baja.sys.BFrozenEnum;

public final class BButtonStyle extends BFrozenEnum {
  public static final BButtonStyle normal = new BButtonStyle(0);

  private BButtonStyle(int ordinal) { super(ordinal); }
}
