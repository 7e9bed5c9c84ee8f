// Stand-in for the host framework's Workbench/UI javax.baja.ui.BTextField, written from the
// module's callers. The user types through UserInput: each key goes to keyTyped, which (when the
// field is editable) changes the text and calls fireTextModified; setText by code fires it too.
// fireTextModified hands a modified event to the field's subscribers.
package javax.baja.ui;

import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BWidgetEvent;

public class BTextField extends BWidget {
  private volatile String text;
  private volatile boolean editable = true;
  /** Set by UserInput: the user selected all the text, the next key replaces it. */
  boolean replaceOnKey;

  public BTextField() { this("", 20); }

  public BTextField(String text, int columns) { this.text = text == null ? "" : text; }

  public BTextField(String text, int columns, boolean password) { this(text, columns); }

  public String getText() { return text; }

  public void setText(String text) {
    if (text == null) text = "";
    if (text.equals(this.text)) return;
    this.text = text;
    fireTextModified(new BWidgetEvent(BWidgetEvent.MODIFIED, this));
  }

  public boolean isEditable() { return editable; }

  public void setEditable(boolean editable) { this.editable = editable; }

  public void keyTyped(BKeyEvent event) {
    if (!editable) return;
    String t = replaceOnKey ? "" : text;
    replaceOnKey = false;
    char c = event.getKeyChar();
    text = c == '\b' ? t.substring(0, Math.max(0, t.length() - 1)) : t + c;
    fireTextModified(new BWidgetEvent(BWidgetEvent.MODIFIED, this));
  }

  public void fireTextModified(BWidgetEvent event) { fireWidgetEvent(event); }

  public String toString() { return "BTextField \"" + text + "\"" + (editable ? "" : " (read-only)"); }
}
