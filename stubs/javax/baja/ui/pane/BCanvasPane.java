// Stand-in for the host framework's Workbench/UI javax.baja.ui.pane.BCanvasPane, written from the
// module's callers: children placed on a canvas of a fixed size.
package javax.baja.ui.pane;

import javax.baja.gx.BSize;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;

public class BCanvasPane extends BPane {
  public BCanvasPane() { }

  public void setViewSize(BSize size) { }

  public void setHalign(BHalign align) { }

  public void setValign(BValign align) { }
}
