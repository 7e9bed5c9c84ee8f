// Stand-in for the host framework's Workbench/UI javax.baja.ui.ToggleCommandGroup, written from the
// module's callers: at most one of its commands is selected.
package javax.baja.ui;

import java.util.ArrayList;
import java.util.List;

public class ToggleCommandGroup {
  private final List<ToggleCommand> commands = new ArrayList<>();

  public ToggleCommandGroup() { }

  public void add(ToggleCommand cmd) {
    cmd.group = this;
    if (!commands.contains(cmd)) commands.add(cmd);
    if (cmd.isSelected()) deselectOthers(cmd);
  }

  /** The selected command, or null when none is. */
  public ToggleCommand getSelected() {
    for (ToggleCommand c : commands) if (c.isSelected()) return c;
    return null;
  }

  void deselectOthers(ToggleCommand keep) {
    for (ToggleCommand c : commands) if (c != keep) c.setSelected(false);
  }
}
