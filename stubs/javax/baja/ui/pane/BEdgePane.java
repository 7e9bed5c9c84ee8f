// Stand-in for the host framework's Workbench/UI javax.baja.ui.pane.BEdgePane, written from the
// module's callers: the children top, bottom, left and center; setting one replaces the old one.
package javax.baja.ui.pane;

import javax.baja.ui.BWidget;

public class BEdgePane extends BPane {
  public BEdgePane() { }

  public void setTop(BWidget w) { setChild("top", w); }

  public void setBottom(BWidget w) { setChild("bottom", w); }

  public void setLeft(BWidget w) { setChild("left", w); }

  public void setCenter(BWidget w) { setChild("center", w); }

  public BWidget getCenter() { return (BWidget) get("center"); }
}
