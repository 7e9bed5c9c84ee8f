// Stand-in for the host framework's Workbench/UI javax.baja.ui.BRadioButton, written from the
// module's callers: shows a toggle command. Pressed by the user (UserInput), it is selected (in a
// group) or toggled (alone), then fires actionPerformed.
package javax.baja.ui;

public class BRadioButton extends BWidget {
  private final ToggleCommand command;

  public BRadioButton(ToggleCommand command) { this.command = command; }

  public BRadioButton(ToggleCommandGroup group, String text) {
    command = new ToggleCommand(this, text);
    group.add(command);
  }

  public BRadioButton(String text, boolean selected) {
    command = new ToggleCommand(this, text);
    command.setSelected(selected);
  }

  public String getText() { return command.getLabel(); }

  public boolean getSelected() { return command.isSelected(); }

  public boolean isSelected() { return command.isSelected(); }

  public void setSelected(boolean selected) { command.setSelected(selected); }

  ToggleCommand getCommand() { return command; }

  public String toString() { return "BRadioButton \"" + getText() + "\"" + (isSelected() ? " (selected)" : ""); }
}
