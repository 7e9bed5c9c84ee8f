// Stand-in for the host framework's javax.baja.sys.BComponent, written from the module's callers:
// a complex that lives in a component tree, runs in a started station, invokes actions through its
// do<Name> methods and sends change events to its subscribers.
package javax.baja.sys;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import javax.baja.agent.AgentList;
import javax.baja.naming.BOrd;

public class BComponent extends BComplex {
  final List<Subscriber> subscribers = new ArrayList<>();
  BComponentSpace space;
  int handle;
  volatile boolean running;

  public BComponent() { }

  // Lifecycle hooks

  public void started() throws Exception { }

  public void stopped() throws Exception { }

  public void changed(Property p, Context cx) { }

  public void subscribed() { }

  public void unsubscribed() { }

  /**
   * The add in this stub never consults this, unlike the framework's add, which checks it and
   * throws when it returns false.
   */
  public boolean isParentLegal(BComponent parent) { return true; }

  public boolean isRunning() { return running; }

  public BComponentSpace getComponentSpace() { return space; }

  // Tree

  public BComponent[] getChildComponents() {
    List<BComponent> list = new ArrayList<>();
    for (Entry e : entries()) if (e.value instanceof BComponent) list.add((BComponent) e.value);
    return list.toArray(new BComponent[0]);
  }

  public BComponent getParentComponent() { return parent instanceof BComponent ? (BComponent) parent : null; }

  public BOrd getHandleOrd() { return space == null ? null : BOrd.make("h:" + Integer.toHexString(handle)); }

  public BOrd getOrdInHost() { return BOrd.make("slot:" + getSlotPath()); }

  public AgentList getAgents() { return new AgentList(getType()); }

  public BComponent getMixIn(Type type) {
    for (BComponent c : getChildComponents()) if (c.getType() == type) return c;
    return null;
  }

  // Changes

  void propertyChanged(Property p, Context cx) {
    if (running) changed(p, cx);
    fire(new BComponentEvent(BComponentEvent.PROPERTY_CHANGED, this, p, get(p), cx));
  }

  void childAdded(Property p, Context cx) {
    BValue v = get(p);
    if (v instanceof BComponent && space != null) space.mount((BComponent) v, running);
    fire(new BComponentEvent(BComponentEvent.PROPERTY_ADDED, this, p, v, cx));
  }

  void childRemoved(Property p, BValue old, Context cx) {
    if (old instanceof BComponent && space != null) space.unmount((BComponent) old);
    fire(new BComponentEvent(BComponentEvent.PROPERTY_REMOVED, this, p, old, cx));
  }

  void fire(BComponentEvent event) {
    Subscriber[] subs;
    synchronized (subscribers) { subs = subscribers.toArray(new Subscriber[0]); }
    for (Subscriber s : subs) s.event(event);
  }

  // Subscription

  boolean addSubscriber(Subscriber s) {
    boolean first;
    synchronized (subscribers) {
      if (subscribers.contains(s)) return false;
      first = subscribers.isEmpty();
      subscribers.add(s);
    }
    if (first) subscribed();
    return true;
  }

  void removeSubscriber(Subscriber s) {
    boolean last;
    synchronized (subscribers) { last = subscribers.remove(s) && subscribers.isEmpty(); }
    if (last) unsubscribed();
  }

  public boolean isSubscribed() {
    synchronized (subscribers) { return !subscribers.isEmpty(); }
  }

  /** Subscribes the component for a short while (a minute). */
  public void lease() { lease(1); }

  public void lease(int depth) { Subscriber.lease(this, depth, 60000L); }

  // Actions

  public BValue invoke(Action action, BValue arg) { return invoke(action, arg, null); }

  /** Calls the public do&lt;Name&gt; method on the calling thread and returns what it returns. */
  public BValue invoke(Action action, BValue arg, Context cx) {
    String name = action.getName();
    String method = "do" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
    for (Method m : getClass().getMethods()) {
      if (!m.getName().equals(method) || m.getParameterCount() > 1) continue;
      try {
        Object r = m.getParameterCount() == 0 ? m.invoke(this)
            : m.invoke(this, arg != null ? arg : action.parameterDefault);
        return r instanceof BValue ? (BValue) r : null;
      } catch (InvocationTargetException e) {
        Throwable t = e.getCause();
        if (t instanceof RuntimeException) throw (RuntimeException) t;
        if (t instanceof Error) throw (Error) t;
        throw new BajaRuntimeException(String.valueOf(t), t);
      } catch (IllegalAccessException | IllegalArgumentException e) {
        continue;
      }
    }
    throw new BajaRuntimeException("No " + method + " on " + getType());
  }

  public String toString() { return getType() + (getName() == null ? "" : " " + getName()); }

  public String toString(Context cx) { return toString(); }
}
