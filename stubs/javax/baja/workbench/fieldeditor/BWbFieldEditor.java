// Stand-in for the host framework's Workbench/UI javax.baja.workbench.fieldeditor.BWbFieldEditor,
// written from the module's callers: the editor of a number. Its content pane holds a BTextField
// named "field"; loadValue shows the value (with the precision of BFacets given as context); a
// change of the text makes it modified; saveValue parses the text into a BDouble, the current
// value, and writes it to the slot named by the ord of a BWbFieldEditorBinding child, if any; such a
// binding follows its slot once the editor is loaded.
package javax.baja.workbench.fieldeditor;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.event.WidgetSubscriber;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.workbench.BWbShell;

public class BWbFieldEditor extends BWidget {
  private final BTextField field = new BTextField("", 10);
  private volatile BObject currentValue;
  private volatile boolean modified;
  private boolean loading;

  BWbFieldEditor() {
    BFlowPane content = new BFlowPane();
    content.add("field", field);
    add("content", content);
    new WidgetSubscriber() {
      public void modified(BWidgetEvent event) { if (!loading) modified = true; }
    }.subscribe(field);
  }

  public static BWbFieldEditor makeFor(BValue value, Context cx) {
    if (!(value instanceof BNumber)) throw new IllegalArgumentException("No field editor for " + value);
    return new BWbFieldEditor();
  }

  public static BWbFieldEditor makeFor(BValue value, Context cx, BWbShell shell) { return makeFor(value, cx); }

  public BWidget getContent() { return (BWidget) get("content"); }

  public BObject getCurrentValue() { return currentValue; }

  public boolean isModified() { return modified; }

  public void loadValue(BObject value, Context cx) {
    currentValue = value;
    int precision = cx instanceof BFacets ? ((BFacets) cx).geti("precision", -1) : -1;
    double d = ((BNumber) value).getDouble();
    String text;
    if (precision < 0 || Double.isNaN(d) || Double.isInfinite(d)) {
      text = value.toString();
    } else {
      DecimalFormat f = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.ROOT));
      f.setMinimumFractionDigits(precision);
      f.setMaximumFractionDigits(precision);
      text = f.format(d);
    }
    loading = true;
    try {
      field.setText(text);
    } finally {
      loading = false;
    }
    modified = false;
    for (BWbFieldEditorBinding b : getChildren(BWbFieldEditorBinding.class)) b.follow(cx);
  }

  public void saveValue() throws Exception { saveValue(null); }

  public void saveValue(Context cx) throws Exception {
    BDouble value = BDouble.make(Double.parseDouble(field.getText().trim()));
    for (BWbFieldEditorBinding b : getChildren(BWbFieldEditorBinding.class))
      if (b.getOrd() != null) b.targetComponent().set(b.slotName(), value);
    currentValue = value;
    modified = false;
  }
}
