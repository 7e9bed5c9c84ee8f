// Stand-in for the host framework's Workbench/UI javax.baja.ui.pane.BFlowPane, written from the
// module's callers: children in a row, in the order they are added.
package javax.baja.ui.pane;

import javax.baja.ui.enums.BHalign;

public class BFlowPane extends BPane {
  public BFlowPane() { }

  public BFlowPane(BHalign align) { }

  public BFlowPane(BHalign align, double hgap, double vgap) { }

  public void setAlign(BHalign align) { }
}
