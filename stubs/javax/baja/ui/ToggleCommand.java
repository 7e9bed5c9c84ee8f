// Stand-in for the host framework's Workbench/UI javax.baja.ui.ToggleCommand, written from the
// module's callers: a command with a selected state; in a group, selecting it deselects the others.
package javax.baja.ui;

public class ToggleCommand extends Command {
  ToggleCommandGroup group;
  private volatile boolean selected;

  public ToggleCommand(BWidget owner, String label) { super(owner, label); }

  public boolean isSelected() { return selected; }

  public void setSelected(boolean selected) {
    if (selected && group != null) group.deselectOthers(this);
    this.selected = selected;
  }

  /** The user invokes it: in a group it becomes the selected one, alone it toggles. */
  public void invoke() { setSelected(group != null || !selected); }
}
