// Stand-in for the host framework's Workbench/UI
// javax.baja.workbench.fieldeditor.BWbFieldEditorBinding, written from the module's callers: binds
// its field editor to the slot an ord names; saveValue writes there.
package javax.baja.workbench.fieldeditor;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;

public class BWbFieldEditorBinding extends BComponent {
  private BOrd ord;

  public BWbFieldEditorBinding() { }

  public BOrd getOrd() { return ord; }

  public void setOrd(BOrd ord) { this.ord = ord; }
}
