// Stand-in for the host framework's Workbench/UI javax.baja.ui.BDialog, written from the module's
// callers. Headless: the message dialogs print their title and message on standard output, and
// confirm takes the user's answer from UserInput (4 is yes). A modal open() hands the dialog to the
// next UserInput.onDialog hook (which may press its buttons) and returns when it is closed; a
// dialog the hook leaves open is closed as by its window's close box.
package javax.baja.ui;

import javax.baja.gx.BImage;

public class BDialog extends BWidget {
  public static final String TITLE_WARNING = "Warning";
  public static final BImage ERROR_ICON = BImage.make("module://icons/x32/error.png");
  public static final BImage INFO_ICON = BImage.make("module://icons/x32/info.png");

  private volatile String title = "";
  private volatile boolean modal;
  private volatile boolean open;

  public BDialog() { }

  // Message dialogs

  public static void info(BWidget owner, String message) { show("info", null, message, null); }

  public static void info(BWidget owner, String title, String message) { show("info", title, message, null); }

  public static void warning(BWidget owner, String title, String message) { show("warning", title, message, null); }

  public static void error(BWidget owner, String title, String message) { show("error", title, message, null); }

  public static void error(BWidget owner, String title, String message, Object details) { show("error", title, message, details); }

  public static int confirm(BWidget owner, String title, String message) {
    show("confirm", title, message, null);
    int answer = UserInput.nextAnswer();
    UserInput.log("  answer: " + (answer == UserInput.YES ? "yes" : answer == UserInput.NO ? "no" : String.valueOf(answer)));
    return answer;
  }

  private static void show(String kind, String title, String message, Object details) {
    UserInput.log("[" + kind + "] " + (title == null ? "" : title + ": ") + message);
    if (details instanceof Throwable) UserInput.log("  details: " + details);
    else if (details != null) UserInput.log("  details: " + details);
  }

  // Dialog window

  public void buildUI() { }

  public String getTitle() { return title; }

  public void setTitle(String title) { this.title = title; }

  public void setContent(BWidget content) { setChild("content", content); }

  public BWidget getContent() { return (BWidget) get("content"); }

  public void setModal(boolean modal) { this.modal = modal; }

  public void setResizable(boolean resizable) { }

  public void setScreenSizeToPreferredSize() { }

  public void setBoundsCenteredOnScreen() { }

  public boolean isOpen() { return open; }

  public void open() {
    open = true;
    UserInput.log("[dialog] " + title + " opened");
    if (!modal) return;
    UserInput.dialogOpened(this);
    if (open) {
      UserInput.log("[dialog] " + title + " closed by its window");
      close();
    }
  }

  public void close() {
    if (open) UserInput.log("[dialog] " + title + " closed");
    open = false;
  }
}
