// Stand-in for the host framework's Workbench/UI javax.baja.ui.pane.BGridPane, written from the
// module's callers: children in rows of the column count, in the order they are added. Layout
// settings are only kept.
package javax.baja.ui.pane;

import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;

public class BGridPane extends BPane {
  private final int columnCount;

  public BGridPane() { this(2); }

  public BGridPane(int columnCount) { this.columnCount = columnCount; }

  public int getColumnCount() { return columnCount; }

  public void setRowGap(double gap) { }

  public void setColumnGap(double gap) { }

  public void setHalign(BHalign align) { }

  public void setValign(BValign align) { }

  public void setColumnAlign(BHalign align) { }

  public void setUniformColumnWidth(boolean uniform) { }

  public void setUniformRowHeight(boolean uniform) { }

  public void setStretchColumn(int column) { }
}
