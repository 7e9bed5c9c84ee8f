// Stand-in for the host framework's Workbench/UI javax.baja.ui.BLabel, written from the module's
// callers: a text and/or image, kept in memory.
package javax.baja.ui;

import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.ui.enums.BHalign;

public class BLabel extends BWidget {
  private volatile String text;
  private BImage image;
  private BFont font;
  private BHalign halign = BHalign.left;

  public BLabel() { this(null, ""); }

  public BLabel(String text) { this(null, text); }

  public BLabel(BImage image) { this(image, ""); }

  public BLabel(BImage image, String text) {
    this.image = image;
    this.text = text;
  }

  public BLabel(String text, BHalign halign) {
    this(null, text);
    this.halign = halign;
  }

  public BLabel(String text, BFont font) {
    this(null, text);
    this.font = font;
  }

  public String getText() { return text; }

  /**
   * This only sets a plain field, unlike the framework's BLabel, where text is a property whose
   * set fires a change event.
   */
  public void setText(String text) { this.text = text; }

  public BImage getImage() { return image; }

  public void setFont(BFont font) { this.font = font; }

  public String toString() { return "BLabel \"" + text + "\""; }
}
