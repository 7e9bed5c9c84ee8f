// Stand-in for the host framework's Workbench/UI javax.baja.ui.table.BTable, written from the
// module's callers: shows a table model; its controller gets the user's clicks.
package javax.baja.ui.table;

import javax.baja.ui.BWidget;

public class BTable extends BWidget {
  private final TableModel model;
  private volatile TableController controller = new TableController();

  public BTable(TableModel model) { this.model = model; }

  public TableModel getModel() { return model; }

  public TableController getController() { return controller; }

  public void setController(TableController controller) { this.controller = controller; }
}
