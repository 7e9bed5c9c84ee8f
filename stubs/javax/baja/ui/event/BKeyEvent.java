// Stand-in for the host framework's Workbench/UI javax.baja.ui.event.BKeyEvent, written from the
// module's callers.
package javax.baja.ui.event;

import javax.baja.ui.BWidget;

public class BKeyEvent extends BWidgetEvent {
  private final char keyChar;

  public BKeyEvent(BWidget widget, char keyChar) {
    super(KEY_TYPED, widget);
    this.keyChar = keyChar;
  }

  public char getKeyChar() { return keyChar; }
}
