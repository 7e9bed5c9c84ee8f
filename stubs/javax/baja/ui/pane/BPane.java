// Stand-in for the host framework's Workbench/UI javax.baja.ui.pane.BPane, written from the
// module's callers: a widget that lays out child widgets (headless: it only holds them).
package javax.baja.ui.pane;

import javax.baja.ui.BWidget;

public abstract class BPane extends BWidget {
}
