// Stand-in for the host framework's Workbench/UI com.tridium.ui.theme.Theme, written from the
// module's callers: the look of the widgets.
package com.tridium.ui.theme;

import javax.baja.gx.BBrush;

public final class Theme {
  private static final WidgetTheme WIDGET = new WidgetTheme();

  private Theme() { }

  public static WidgetTheme widget() { return WIDGET; }

  public static final class WidgetTheme {
    public BBrush getControlBackground() { return BBrush.make("#ece9d8"); }
  }
}
