// Stand-in for the host framework's Workbench/UI javax.baja.ui.table.DynamicTableModel, written
// from the module's callers: some columns of the rows of another model (same row indexes), and the
// rows the user selected.
package javax.baja.ui.table;

public class DynamicTableModel extends TableModel {
  private final TableModel model;
  private final int[] columns;
  private final TableSelection selection = new TableSelection(this);

  public DynamicTableModel(TableModel model, int[] columns) {
    this.model = model;
    this.columns = columns.clone();
  }

  public TableSelection getSelection() { return selection; }

  public int getRowCount() { return model.getRowCount(); }

  public int getColumnCount() { return columns.length; }

  public String getColumnName(int column) { return model.getColumnName(columns[column]); }

  public Object getValueAt(int row, int column) { return model.getValueAt(row, columns[column]); }
}
