// Stand-in for the host framework's Workbench/UI javax.baja.ui.BNullWidget, written from the
// module's callers: an empty cell.
package javax.baja.ui;

public class BNullWidget extends BWidget {
  public BNullWidget() { }
}
