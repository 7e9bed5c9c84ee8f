// Stand-in for the host framework's Workbench/UI javax.baja.ui.event.BMouseEvent, written from the
// module's callers.
package javax.baja.ui.event;

import javax.baja.ui.BWidget;

public class BMouseEvent extends BWidgetEvent {
  public BMouseEvent(int id, BWidget widget) { super(id, widget); }
}
