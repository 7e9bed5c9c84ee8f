// Stand-in for the host framework's Workbench/UI
// javax.baja.workbench.fieldeditor.BWbFieldEditorBinding, written from the module's callers: binds
// its field editor to the slot an ord names; saveValue writes there. Once the editor is loaded it
// follows that slot: while the editor is shown (under a BWbShell), a change of the slot loads the
// new value into it. The shell stops the bindings it no longer shows when it changes views.
package javax.baja.workbench.fieldeditor;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Context;
import javax.baja.sys.Subscriber;
import javax.baja.workbench.BWbShell;

public class BWbFieldEditorBinding extends BComponent {
  private static final Set<BWbFieldEditorBinding> following = ConcurrentHashMap.newKeySet();
  private BOrd ord;
  private volatile Context cx;
  private final Subscriber target = new Subscriber() {
    public void event(BComponentEvent event) {
      if (event.getId() == BComponentEvent.PROPERTY_CHANGED && event.getSlotName().equals(slotName()) && isShown())
        ((BWbFieldEditor) getParent()).loadValue(event.getValue(), cx);
    }
  };

  public BWbFieldEditorBinding() { }

  public BOrd getOrd() { return ord; }

  public void setOrd(BOrd ord) { this.ord = ord; }

  /** Called by the editor's loadValue: follows the slot, loading its changes with the context. */
  void follow(Context cx) {
    this.cx = cx;
    if (ord != null && following.add(this)) target.subscribe(targetComponent());
  }

  /** Stops every binding whose editor no shell shows. */
  public static void unfollowHidden() {
    for (BWbFieldEditorBinding b : following)
      if (!b.isShown()) {
        following.remove(b);
        b.target.unsubscribeAll();
      }
  }

  private boolean isShown() {
    for (BComplex c = getParent(); c != null; c = c.getParent()) if (c instanceof BWbShell) return true;
    return false;
  }

  /** The component that the ord's path names without its last name, the slot. */
  BComponent targetComponent() {
    String s = ord.toString();
    return BOrd.make(s.substring(0, s.lastIndexOf('/'))).resolve().getComponent();
  }

  String slotName() {
    String s = ord.toString();
    return s.substring(s.lastIndexOf('/') + 1);
  }
}
