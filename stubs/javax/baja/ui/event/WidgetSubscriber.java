// Stand-in for the host framework's Workbench/UI javax.baja.ui.event.WidgetSubscriber, written from
// the module's callers: receives the events of the widgets it subscribed to, on the thread that
// fires them.
package javax.baja.ui.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import javax.baja.ui.BWidget;

public class WidgetSubscriber {
  private static final Map<BWidget, List<WidgetSubscriber>> SUBS = Collections.synchronizedMap(new WeakHashMap<>());

  public void actionPerformed(BWidgetEvent event) { }

  public void modified(BWidgetEvent event) { }

  public void mousePressed(BMouseEvent event) { }

  public void subscribe(BWidget widget) {
    List<WidgetSubscriber> list = SUBS.computeIfAbsent(widget, w -> new ArrayList<>());
    synchronized (list) { if (!list.contains(this)) list.add(this); }
  }

  /** Stand-in only: hands the event to the subscribers of its widget. */
  public static void dispatch(BWidgetEvent event) {
    List<WidgetSubscriber> list = SUBS.get(event.getWidget());
    if (list == null) return;
    WidgetSubscriber[] subs;
    synchronized (list) { subs = list.toArray(new WidgetSubscriber[0]); }
    for (WidgetSubscriber s : subs) {
      switch (event.getId()) {
        case BWidgetEvent.ACTION_PERFORMED: s.actionPerformed(event); break;
        case BWidgetEvent.MODIFIED: s.modified(event); break;
        case BWidgetEvent.MOUSE_PRESSED: s.mousePressed((BMouseEvent) event); break;
        default: break;
      }
    }
  }
}
