// Stand-in for the host framework's Workbench/UI javax.baja.workbench.view.BWbComponentView,
// written from the module's callers: loadValue keeps the value, registers the view for the events of
// a component value and calls doLoadValue; the events of the components registered for come to
// handleComponentEvent (on the thread that fires them).
package javax.baja.workbench.view;

import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Subscriber;

public class BWbComponentView extends BWbView {
  private volatile BObject currentValue;
  private final Subscriber subscriber = new Subscriber() {
    public void event(BComponentEvent event) {
      try {
        handleComponentEvent(event);
      } catch (RuntimeException e) {
        e.printStackTrace();
      }
    }
  };

  public BWbComponentView() { }

  public BObject getCurrentValue() { return currentValue; }

  public void loadValue(BObject value) { loadValue(value, null); }

  public void loadValue(BObject value, Context cx) {
    currentValue = value;
    if (value instanceof BComponent) registerForComponentEvents((BComponent) value);
    try {
      doLoadValue(value, cx);
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new BajaRuntimeException(String.valueOf(e), e);
    }
  }

  protected void doLoadValue(BObject value, Context cx) throws Exception { }

  public void registerForComponentEvents(BComponent c) { subscriber.subscribe(c); }

  public void unregisterForAllComponentEvents() { subscriber.unsubscribeAll(); }

  public void handleComponentEvent(BComponentEvent event) { }
}
