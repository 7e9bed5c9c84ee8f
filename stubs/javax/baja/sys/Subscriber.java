// Stand-in for the host framework's javax.baja.sys.Subscriber, written from the module's callers. A
// subscription of depth n covers the component and its descendants n - 1 levels down.
package javax.baja.sys;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Subscriber {
  private final List<BComponent> components = new ArrayList<>();

  /** Receives the events of the subscribed components. */
  public void event(BComponentEvent event) { }

  public void subscribe(BComponent c) { subscribe(c, 1); }

  public void subscribe(BComponent c, int depth) {
    synchronized (components) { if (!components.contains(c)) components.add(c); }
    c.addSubscriber(this);
    if (depth > 1) for (BComponent child : c.getChildComponents()) subscribe(child, depth - 1);
  }

  public void unsubscribe(BComponent c) {
    synchronized (components) { components.remove(c); }
    c.removeSubscriber(this);
  }

  public void unsubscribeAll() {
    BComponent[] all;
    synchronized (components) {
      all = components.toArray(new BComponent[0]);
      components.clear();
    }
    for (BComponent c : all) c.removeSubscriber(this);
  }

  static void lease(BComponent c, int depth, long millis) {
    Subscriber s = new Subscriber();
    s.subscribe(c, Math.max(depth, 1));
    Clock.TIMER.schedule(s::unsubscribeAll, millis, TimeUnit.MILLISECONDS);
  }
}
