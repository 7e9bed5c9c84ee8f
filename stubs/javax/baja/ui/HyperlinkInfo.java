// Stand-in for the host framework's Workbench/UI javax.baja.ui.HyperlinkInfo, written from the
// module's callers: where to go and how.
package javax.baja.ui;

import javax.baja.naming.BOrd;

public class HyperlinkInfo {
  private final BOrd ord;
  private final BHyperlinkMode mode;

  public HyperlinkInfo(BOrd ord, BHyperlinkMode mode) {
    this.ord = ord;
    this.mode = mode;
  }

  public BOrd getOrd() { return ord; }

  public BHyperlinkMode getMode() { return mode; }
}
