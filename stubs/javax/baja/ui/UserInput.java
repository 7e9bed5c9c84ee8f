// Stand-in only: this class has no counterpart in the host framework (Workbench/UI). It is the user
// of the headless stand-in: through it a test, a try or an example presses and clicks widgets,
// types into text fields, picks list items, selects table rows and answers dialogs, and reads what
// the Workbench showed (dialog lines, the last export). A widget acts only when it and every widget
// above it are enabled and visible. An exception thrown by a handler is printed, as the UI thread
// would, and kept for lastError().
package javax.baja.ui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.function.Consumer;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.event.WidgetSubscriber;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.DynamicTableModel;

public final class UserInput {
  public static final int YES = 4;
  public static final int NO = 8;

  private static final Deque<Integer> answers = new ArrayDeque<>();
  private static final Deque<Consumer<BDialog>> hooks = new ArrayDeque<>();
  private static final List<String> lines = Collections.synchronizedList(new ArrayList<>());
  private static volatile String lastExport;
  private static volatile Throwable lastError;

  private UserInput() { }

  // Acting

  /** Presses and releases the mouse on the widget; a button or radio button then acts. */
  public static boolean press(BWidget w) {
    if (!actionable(w)) return false;
    try {
      WidgetSubscriber.dispatch(new BMouseEvent(BWidgetEvent.MOUSE_PRESSED, w));
      if (w instanceof BRadioButton) ((BRadioButton) w).getCommand().invoke();
      if (w instanceof BButton || w instanceof BRadioButton)
        WidgetSubscriber.dispatch(new BWidgetEvent(BWidgetEvent.ACTION_PERFORMED, w));
    } catch (RuntimeException | Error e) {
      failed(e);
    }
    return true;
  }

  /** Selects all the text of the field and types the text over it, key by key. */
  public static boolean type(BTextField field, String text) {
    if (!actionable(field) || !field.isEditable()) return false;
    try {
      field.replaceOnKey = true;
      for (char c : text.toCharArray()) field.keyTyped(new BKeyEvent(field, c));
    } catch (RuntimeException | Error e) {
      failed(e);
    } finally {
      field.replaceOnKey = false;
    }
    return true;
  }

  /** Picks the item at the index in the drop down (a modified event). */
  public static boolean select(BListDropDown list, int index) {
    if (!actionable(list)) return false;
    try {
      list.setSelectedIndex(index);
      WidgetSubscriber.dispatch(new BWidgetEvent(BWidgetEvent.MODIFIED, list));
    } catch (RuntimeException | Error e) {
      failed(e);
    }
    return true;
  }

  /** Clicks the rows of a table over a DynamicTableModel: they become its selection. */
  public static boolean selectRows(BTable table, int... rows) {
    if (!actionable(table)) return false;
    try {
      ((DynamicTableModel) table.getModel()).getSelection().select(rows);
      BMouseEvent released = new BMouseEvent(BWidgetEvent.MOUSE_RELEASED, table);
      if (table.getController() != null) table.getController().mouseReleased(released);
    } catch (RuntimeException | Error e) {
      failed(e);
    }
    return true;
  }

  /** Queues the answers of the next confirm dialogs (YES or NO); without one, confirm gets NO. */
  public static void answer(int... next) {
    synchronized (answers) { for (int a : next) answers.add(a); }
  }

  /** Queues what the user does in the next modal dialog, before its open() returns. */
  public static void onDialog(Consumer<BDialog> hook) {
    synchronized (hooks) { hooks.add(hook); }
  }

  // Looking

  /** The first widget of the class under root (root included) whose text is the text (trimmed), or any when text is null. */
  public static <T extends BWidget> T find(BComponent root, Class<T> cls, String text) {
    if (cls.isInstance(root) && (text == null || text.trim().equals(textOf(root)))) return cls.cast(root);
    for (BComponent c : root.getChildComponents()) {
      T t = find(c, cls, text);
      if (t != null) return t;
    }
    return null;
  }

  /** The dialog lines printed so far (message dialogs, answers, progress, dialogs opened/closed). */
  public static List<String> dialogs() {
    synchronized (lines) { return new ArrayList<>(lines); }
  }

  /** The CSV text of the last export, or null. */
  public static String lastExport() { return lastExport; }

  public static Throwable lastError() { return lastError; }

  /** Forgets the queued answers and hooks, the dialog lines, the export and the error. */
  public static void reset() {
    synchronized (answers) { answers.clear(); }
    synchronized (hooks) { hooks.clear(); }
    lines.clear();
    lastExport = null;
    lastError = null;
  }

  // Stand-in internal

  /** Stand-in internal: the shell's export command reports its text here. */
  public static void exported(String csv) {
    lastExport = csv;
    log("[export]\n" + csv);
  }

  static void log(String line) {
    lines.add(line);
    System.out.println(line);
  }

  static void failed(Throwable t) {
    lastError = t;
    System.out.println("[error] " + t);
    t.printStackTrace(System.out);
  }

  static int nextAnswer() {
    synchronized (answers) { return answers.isEmpty() ? NO : answers.poll(); }
  }

  static void dialogOpened(BDialog dialog) {
    Consumer<BDialog> hook;
    synchronized (hooks) { hook = hooks.poll(); }
    if (hook == null) return;
    try {
      hook.accept(dialog);
    } catch (RuntimeException | Error e) {
      failed(e);
    }
  }

  private static boolean actionable(BWidget w) {
    for (BComplex c = w; c instanceof BWidget; c = c.getParent())
      if (!((BWidget) c).isEnabled() || !((BWidget) c).isVisible()) return false;
    return true;
  }

  private static String textOf(BComponent w) {
    String t = w instanceof BButton ? ((BButton) w).getText()
        : w instanceof BLabel ? ((BLabel) w).getText()
        : w instanceof BRadioButton ? ((BRadioButton) w).getText()
        : w instanceof BTextField ? ((BTextField) w).getText()
        : w instanceof BDialog ? ((BDialog) w).getTitle() : null;
    return t == null ? null : t.trim();
  }
}
