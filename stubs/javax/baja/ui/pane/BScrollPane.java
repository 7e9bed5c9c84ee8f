// Stand-in for the host framework's Workbench/UI javax.baja.ui.pane.BScrollPane, written from the
// module's callers: one child, "content", that scrolls.
package javax.baja.ui.pane;

import javax.baja.gx.BBrush;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BScrollBarPolicy;

public class BScrollPane extends BPane {
  public BScrollPane() { }

  public BScrollPane(BWidget content) { setContent(content); }

  public void setContent(BWidget content) { setChild("content", content); }

  public BWidget getContent() { return (BWidget) get("content"); }

  public void setViewportBackground(BBrush brush) { }

  public void setSize(double width, double height) { }

  public void setHpolicy(BScrollBarPolicy policy) { }

  public void setVpolicy(BScrollBarPolicy policy) { }
}
