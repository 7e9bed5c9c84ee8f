// Stand-in for the host framework's Workbench/UI javax.baja.ui.table.TableModel, written from the
// module's callers: rows and named columns of values.
package javax.baja.ui.table;

public abstract class TableModel {
  public abstract int getRowCount();

  public abstract int getColumnCount();

  public abstract String getColumnName(int column);

  public abstract Object getValueAt(int row, int column);
}
