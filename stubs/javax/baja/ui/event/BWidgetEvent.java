// Stand-in for the host framework's Workbench/UI javax.baja.ui.event.BWidgetEvent, written from the
// module's callers: what happened (id) to which widget.
package javax.baja.ui.event;

import javax.baja.ui.BWidget;

public class BWidgetEvent {
  public static final int ACTION_PERFORMED = 1;
  public static final int MODIFIED = 2;
  public static final int MOUSE_PRESSED = 3;
  public static final int MOUSE_RELEASED = 4;
  public static final int KEY_TYPED = 5;

  private final int id;
  private final BWidget widget;

  public BWidgetEvent(int id, BWidget widget) {
    this.id = id;
    this.widget = widget;
  }

  public int getId() { return id; }

  public BWidget getWidget() { return widget; }
}
