// Stand-in for the host framework's Workbench/UI javax.baja.ui.pane.BBorderPane, written from the
// module's callers: one child, "content", inside a border; border, margin and fill are only kept.
package javax.baja.ui.pane;

import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.ui.BBorder;
import javax.baja.ui.BWidget;

public class BBorderPane extends BPane {
  public BBorderPane(BWidget content) { setChild("content", content); }

  public BBorderPane(BWidget content, BInsets margin) { this(content); }

  public BBorderPane(BWidget content, BBorder border, BInsets margin) { this(content); }

  public BBorderPane(BWidget content, double top, double right, double bottom, double left) { this(content); }

  public BWidget getContent() { return (BWidget) get("content"); }

  public void setMargin(BInsets margin) { }

  public void setFill(BBrush fill) { }
}
