// Stand-in for the host framework's Workbench/UI javax.baja.ui.BWidget, written from the module's
// callers. Headless: a widget is a component whose child widgets are dynamic properties; it keeps
// its state (enabled, visible) in memory and draws nothing.
package javax.baja.ui;

import javax.baja.sys.BComponent;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.event.WidgetSubscriber;

public class BWidget extends BComponent {
  private volatile boolean enabled = true;
  private volatile boolean visible = true;

  public BWidget() { }

  public void setEnabled(boolean enabled) { this.enabled = enabled; }

  public boolean isEnabled() { return enabled; }

  public void setVisible(boolean visible) { this.visible = visible; }

  public boolean isVisible() { return visible; }

  public void setBounds(double x, double y, double width, double height) { }

  public void requestFocus() { }

  /** A widget is itself: two widgets are never the same value. */
  public boolean equivalent(Object o) { return o == this; }

  /** Puts the widget under the name, in place of what was there (null: nothing). */
  protected void setChild(String name, BWidget w) {
    if (get(name) != null) remove(name);
    if (w == null) return;
    if (w.getParent() != null) w.getParent().remove(w.getPropertyInParent());
    add(name, w);
  }

  protected void fireWidgetEvent(BWidgetEvent event) { WidgetSubscriber.dispatch(event); }
}
