// Stand-in for the host framework's Workbench/UI javax.baja.ui.table.TableSelection, written from
// the module's callers: the selected row indexes of a model.
package javax.baja.ui.table;

import java.util.TreeSet;

public class TableSelection {
  private final TableModel model;
  private final TreeSet<Integer> rows = new TreeSet<>();

  TableSelection(TableModel model) { this.model = model; }

  /** The selected rows, in ascending order. */
  public synchronized int[] getRows() { return rows.stream().mapToInt(i -> i).toArray(); }

  public synchronized int getRowCount() { return rows.size(); }

  public synchronized void selectAll() {
    rows.clear();
    for (int i = 0; i < model.getRowCount(); i++) rows.add(i);
  }

  /** The rows become the selection (the user's click). */
  public synchronized void select(int... selected) {
    rows.clear();
    for (int r : selected) if (r >= 0 && r < model.getRowCount()) rows.add(r);
  }
}
