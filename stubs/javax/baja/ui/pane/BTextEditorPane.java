// Stand-in for the host framework's Workbench/UI javax.baja.ui.pane.BTextEditorPane, written from
// the module's callers: a text of rows and columns, editable or not.
package javax.baja.ui.pane;

public class BTextEditorPane extends BPane {
  private final String text;
  private final boolean editable;

  public BTextEditorPane(String text, int rows, int columns, boolean editable) {
    this.text = text;
    this.editable = editable;
  }

  public String getText() { return text; }

  public boolean isEditable() { return editable; }
}
