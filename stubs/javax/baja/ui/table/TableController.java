// Stand-in for the host framework's Workbench/UI javax.baja.ui.table.TableController, written from
// the module's callers: receives the mouse events of its table (UserInput.selectRows).
package javax.baja.ui.table;

import javax.baja.ui.event.BMouseEvent;

public class TableController {
  public TableController() { }

  public void mouseReleased(BMouseEvent event) { }
}
