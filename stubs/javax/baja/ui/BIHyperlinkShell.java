// Stand-in for the host framework's Workbench/UI javax.baja.ui.BIHyperlinkShell, written from the
// module's callers.
package javax.baja.ui;

public interface BIHyperlinkShell {
  void hyperlink(HyperlinkInfo info);
}
