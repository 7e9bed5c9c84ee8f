// Stand-in for the host framework's Workbench/UI javax.baja.ui.enums.BValign, written from the
// module's callers.
package javax.baja.ui.enums;

import javax.baja.sys.BFrozenEnum;

public final class BValign extends BFrozenEnum {
  public static final BValign top = new BValign(0);

  private BValign(int ordinal) { super(ordinal); }
}
