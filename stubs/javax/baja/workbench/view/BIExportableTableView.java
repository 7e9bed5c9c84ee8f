// Stand-in for the host framework's Workbench/UI javax.baja.workbench.view.BIExportableTableView,
// written from the module's callers: a view whose table the shell's export command writes.
package javax.baja.workbench.view;

import javax.baja.ui.table.BTable;

public interface BIExportableTableView {
  BTable getExportTable();
}
