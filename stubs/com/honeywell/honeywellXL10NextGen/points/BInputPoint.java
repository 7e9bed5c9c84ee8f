// Stand-in for the Spyder driver's input point, written from the module's callers: a point whose
// value is text, with its point type. When its value changes it executes: each point extension
// under it gets onExecute with the new value. Its virtual parent stays subscribed while anyone asks.
package com.honeywell.honeywellXL10NextGen.points;

import javax.baja.control.BPointExtension;
import javax.baja.status.BStatusString;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Subscriber;

public class BInputPoint extends BComponent {
  public static final Property pointType = newProperty(0, BXL10NextGenPointType.xl10_hardware, null);
  public static final Property pointValue = newProperty(0, BString.DEFAULT, null);

  private final Subscriber virtualParent = new Subscriber();
  private int virtualSubscriptions;

  public BXL10NextGenPointType getPointType() { return (BXL10NextGenPointType) get(pointType); }

  public void setPointType(BXL10NextGenPointType v) { set(pointType, v, null); }

  public String getPointValue() { return getString(pointValue); }

  public void setPointValue(String v) { setString(pointValue, v, null); }

  public void changed(Property p, Context cx) {
    if (p != pointValue) return;
    BStatusString out = new BStatusString(getPointValue());
    for (BPointExtension ext : getChildren(BPointExtension.class)) ext.onExecute(out, cx);
  }

  /** The point's virtual parent, its device, is kept subscribed while any caller holds it. */
  public synchronized void subscribeVirtualParent() {
    if (virtualSubscriptions++ == 0 && getParentComponent() != null) virtualParent.subscribe(getParentComponent());
  }

  public synchronized void unsubscribeVirtualParent() {
    if (virtualSubscriptions > 0 && --virtualSubscriptions == 0) virtualParent.unsubscribeAll();
  }
}
