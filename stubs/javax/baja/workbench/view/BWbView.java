// Stand-in for the host framework's Workbench/UI javax.baja.workbench.view.BWbView, written from
// the module's callers: a view with one content widget, shown by a BWbShell (its parent widget).
package javax.baja.workbench.view;

import javax.baja.sys.BComplex;
import javax.baja.ui.BWidget;
import javax.baja.workbench.BWbShell;

public class BWbView extends BWidget {
  public BWbView() { }

  public void setContent(BWidget content) { setChild("content", content); }

  public BWidget getContent() { return (BWidget) get("content"); }

  /** Called by the shell when it leaves the view. */
  public void deactivated() { }

  /** The shell that shows the view, or null. */
  public BWbShell getWbShell() {
    for (BComplex c = getParent(); c != null; c = c.getParent()) if (c instanceof BWbShell) return (BWbShell) c;
    return null;
  }

  public BWidget getShell() { return getWbShell(); }

  public void attach(BWidget widget) { }
}
