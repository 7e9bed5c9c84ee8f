// Stand-in for the host framework's Workbench/UI javax.baja.ui.BHyperlinkMode, written from the
// module's callers.
package javax.baja.ui;

import javax.baja.sys.BFrozenEnum;

public final class BHyperlinkMode extends BFrozenEnum {
  public static final BHyperlinkMode replace = new BHyperlinkMode(0);

  private BHyperlinkMode(int ordinal) { super(ordinal); }
}
