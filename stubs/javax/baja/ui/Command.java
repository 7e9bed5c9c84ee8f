// Stand-in for the host framework's Workbench/UI javax.baja.ui.Command, written from the module's
// callers: something the user can invoke, owned by a widget.
package javax.baja.ui;

public class Command {
  private final BWidget owner;
  private final String label;

  public Command(BWidget owner, String label) {
    this.owner = owner;
    this.label = label;
  }

  public BWidget getOwner() { return owner; }

  public String getLabel() { return label; }

  public void invoke() { }
}
