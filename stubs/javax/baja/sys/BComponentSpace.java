// Stand-in for the host framework's javax.baja.sys.BComponentSpace, written from the module's
// callers: the components of a station, with handles, services and enabled mixins.
package javax.baja.sys;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BComponentSpace {
  private final Map<Integer, BComponent> handles = new ConcurrentHashMap<>();
  private final List<BIService> services = new CopyOnWriteArrayList<>();
  private final List<Type> mixins = new CopyOnWriteArrayList<>();
  private int nextHandle = 1;

  public BComponent findByHandle(int handle) { return handles.get(handle); }

  BIService findService(Type type) {
    for (BIService s : services)
      for (Type t : s.getServiceTypes()) if (t.is(type)) return s;
    return null;
  }

  /** Mounts the tree; when start is set, starts it too (services first). */
  synchronized void mount(BComponent c, boolean start) {
    List<BComponent> added = new ArrayList<>();
    collect(c, added);
    for (BComponent x : added) {
      x.space = this;
      x.handle = nextHandle++;
      handles.put(x.handle, x);
      if (x instanceof BIService) services.add((BIService) x);
    }
    for (BComponent x : added) for (Type m : mixins) addMixIn(x, m);
    if (start) start(c);
  }

  private static void collect(BComponent c, List<BComponent> list) {
    list.add(c);
    for (BComponent child : c.getChildComponents()) collect(child, list);
  }

  void start(BComponent root) {
    List<BComponent> all = new ArrayList<>();
    collect(root, all);
    for (BComponent x : all)
      if (x instanceof BIService) {
        try {
          ((BIService) x).serviceStarted();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    all.clear();
    collect(root, all);
    for (BComponent x : all) {
      if (x.running) continue;
      x.running = true;
      try {
        x.started();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  synchronized void unmount(BComponent c) {
    List<BComponent> all = new ArrayList<>();
    collect(c, all);
    for (BComponent x : all) {
      handles.remove(x.handle);
      if (x instanceof BIService) services.remove(x);
      if (x.running) {
        x.running = false;
        try {
          x.stopped();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      x.space = null;
    }
  }

  /** Adds an instance of the mixin to every component it is an agent on, now and later. */
  public void enableMixIn(Type type) {
    if (!mixins.contains(type)) mixins.add(type);
    for (BComponent c : new ArrayList<>(handles.values())) addMixIn(c, type);
  }

  public void disableMixIn(Type type) {
    mixins.remove(type);
    for (BComponent c : new ArrayList<>(handles.values())) {
      BComponent m = c.getMixIn(type);
      if (m != null) c.remove(m.getPropertyInParent());
    }
  }

  private static void addMixIn(BComponent c, Type type) {
    if (c.getMixIn(type) == null && c.getAgents().get(type.toString()) != null)
      c.add(type.toString().replace(':', '_'), (BValue) type.getInstance());
  }
}
