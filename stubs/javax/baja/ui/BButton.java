// Stand-in for the host framework's Workbench/UI javax.baja.ui.BButton, written from the module's
// callers: a push button; the user presses it through UserInput (actionPerformed if enabled).
package javax.baja.ui;

import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;

public class BButton extends BWidget {
  private volatile String text;
  private BImage image;
  private BFont font;
  private BHalign halign = BHalign.center;
  private BButtonStyle style = BButtonStyle.normal;

  public BButton(String text) { this.text = text; }

  public String getText() { return text; }

  public void setText(String text) { this.text = text; }

  public void setImage(BImage image) { this.image = image; }

  public void setFont(BFont font) { this.font = font; }

  public void setHalign(BHalign halign) { this.halign = halign; }

  public void setButtonStyle(BButtonStyle style) { this.style = style; }

  public String toString() { return "BButton \"" + text + "\"" + (isEnabled() ? "" : " (disabled)"); }
}
