// Stand-in for the host framework's Workbench/UI javax.baja.workbench.BWbShell, written from the
// module's callers. Headless: the active view is the shell's child widget "view". hyperlink opens
// the view that is an agent on the target's type (module manifests) and loads the target; the back
// command returns to the previous target's view (a fresh view, loaded again); the export command
// writes the active view's export table as CSV (printed, and kept by UserInput.lastExport()). A
// change of views stops the field editor bindings that it hides.
package javax.baja.workbench;

import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.Deque;
import javax.baja.sys.BObject;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BIHyperlinkShell;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.UserInput;
import javax.baja.ui.table.TableModel;
import javax.baja.workbench.fieldeditor.BWbFieldEditorBinding;
import javax.baja.workbench.view.BIExportableTableView;
import javax.baja.workbench.view.BWbComponentView;
import javax.baja.workbench.view.BWbView;

public class BWbShell extends BWidget implements BIHyperlinkShell {
  private final Deque<Object[]> history = new ArrayDeque<>();
  private BObject activeValue;

  public BWbShell() { }

  public void hyperlink(HyperlinkInfo info) {
    BWbView active = (BWbView) get("view");
    BObject base = active instanceof BWbComponentView ? ((BWbComponentView) active).getCurrentValue() : null;
    BObject target = info.getOrd().resolve(base).get();
    Type viewType = viewOn(target.getType());
    if (active != null) history.push(new Object[] { active.getType(), activeValue });
    show(viewType, target);
  }

  public Command getBackCommand() {
    return new Command(this, "Back") {
      public void invoke() {
        if (history.isEmpty()) return;
        Object[] previous = history.pop();
        show((Type) previous[0], (BObject) previous[1]);
      }
    };
  }

  public Command getExportCommand() {
    return new Command(this, "Export") {
      public void invoke() {
        BWidget active = (BWidget) get("view");
        if (!(active instanceof BIExportableTableView)) return;
        TableModel m = ((BIExportableTableView) active).getExportTable().getModel();
        StringBuilder sb = new StringBuilder();
        for (int c = 0; c < m.getColumnCount(); c++) sb.append(c == 0 ? "" : ",").append(csv(m.getColumnName(c)));
        sb.append('\n');
        for (int r = 0; r < m.getRowCount(); r++) {
          for (int c = 0; c < m.getColumnCount(); c++) sb.append(c == 0 ? "" : ",").append(csv(m.getValueAt(r, c)));
          sb.append('\n');
        }
        UserInput.exported(sb.toString());
      }
    };
  }

  private void show(Type viewType, BObject target) {
    BWbView old = (BWbView) get("view");
    if (old != null) {
      old.deactivated();
      if (old instanceof BWbComponentView) ((BWbComponentView) old).unregisterForAllComponentEvents();
    }
    BWbView view = (BWbView) viewType.getInstance();
    setChild("view", view);
    BWbFieldEditorBinding.unfollowHidden();
    activeValue = target;
    if (view instanceof BWbComponentView) ((BWbComponentView) view).loadValue(target);
  }

  /** The first concrete view type that the manifests declare as an agent on the type. */
  private static Type viewOn(Type type) {
    for (String spec : Sys.agentsOn(type)) {
      try {
        Type t = Sys.getType(spec);
        Class<?> cls = t.getTypeClass();
        if (BWbView.class.isAssignableFrom(cls) && !Modifier.isAbstract(cls.getModifiers())) return t;
      } catch (RuntimeException e) {
        continue;
      }
    }
    throw new BajaRuntimeException("No view is an agent on " + type);
  }

  private static String csv(Object value) {
    String s = String.valueOf(value);
    return s.contains(",") || s.contains("\"") || s.contains("\n") ? '"' + s.replace("\"", "\"\"") + '"' : s;
  }
}
