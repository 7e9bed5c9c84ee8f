// Stand-in for the host framework's Workbench/UI javax.baja.ui.enums.BScrollBarPolicy, written from the
// module's callers.
package javax.baja.ui.enums;

import javax.baja.sys.BFrozenEnum;

public final class BScrollBarPolicy extends BFrozenEnum {
  public static final BScrollBarPolicy asNeeded = new BScrollBarPolicy(0);

  private BScrollBarPolicy(int ordinal) { super(ordinal); }
}
