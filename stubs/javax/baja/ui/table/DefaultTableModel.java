// Stand-in for the host framework's Workbench/UI javax.baja.ui.table.DefaultTableModel, written
// from the module's callers: rows of values kept in memory.
package javax.baja.ui.table;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DefaultTableModel extends TableModel {
  private final String[] columns;
  private final List<Object[]> rows = new CopyOnWriteArrayList<>();

  public DefaultTableModel(String[] columns) { this.columns = columns.clone(); }

  public void addRow(Object[] row) { rows.add(row.clone()); }

  public void set(int row, int column, Object value) { rows.get(row)[column] = value; }

  public int getRowCount() { return rows.size(); }

  public int getColumnCount() { return columns.length; }

  public String getColumnName(int column) { return columns[column]; }

  public Object getValueAt(int row, int column) { return rows.get(row)[column]; }
}
