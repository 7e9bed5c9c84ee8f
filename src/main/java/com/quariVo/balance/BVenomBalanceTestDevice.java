package com.quariVo.balance;

import com.quariVo.balance.mixin.BVenomBalanceMixIn;
import com.quariVo.balance.mixin.BVenomBalanceTestMixIn;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.driver.BDevice;
import javax.baja.sys.Action;
import javax.baja.sys.BDouble;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A plain VAV controller for balancing without a field bus. Its controller holds a value for every
 * point of the two ring definitions of BVenomBalanceTestMixIn; a read gives back what was last
 * written. Its own slots are the station's copy of those values, brought up to date by the sync
 * action.
 */
public class BVenomBalanceTestDevice extends BDevice implements IVenomBalanceSpyderAppLogicFeatures {

  /** Feature bits: AIR_BALANCE, REHEAT, PERIPHERAL, FAN. */
  public static final Property features = newProperty(0, AIR_BALANCE | REHEAT, null);
  public int getFeatures() { return getInt(features); }
  public void setFeatures(int v) { setInt(features, v, null); }

  /** CATEGORY_VAV for one flow ring, CATEGORY_VAV_DD for two. */
  public static final Property category = newProperty(0, CATEGORY_VAV, null);
  public int getCategory() { return getInt(category); }
  public void setCategory(int v) { setInt(category, v, null); }

  public static final Action syncFromFieldDeviceToWiresheet = newAction(0, null);
  public void syncFromFieldDeviceToWiresheet() { invoke(syncFromFieldDeviceToWiresheet, null, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVenomBalanceTestDevice.class);

  private final Map controller = new LinkedHashMap();

  public BVenomBalanceTestDevice() {
    IVenomBalanceDeviceDef[] rings = { BVenomBalanceTestMixIn.COOL, BVenomBalanceTestMixIn.HOT };
    for (int i = 0; i < rings.length; i++) {
      // Override points start with no override.
      controller.put(rings[i].getFlowOvrdState().getPoint().toString(), Double.valueOf(Double.NaN));
      controller.put(rings[i].getFlowOvrdFlow().getPoint().toString(), Double.valueOf(Double.NaN));
      controller.put(rings[i].getFlowOvrdPct().getPoint().toString(), Double.valueOf(Double.NaN));
      controller.put(rings[i].getOvrReheatPos().getPoint().toString(), Double.valueOf(Double.NaN));
      controller.put(rings[i].getOvrPeriphPos().getPoint().toString(), Double.valueOf(Double.NaN));
      for (String name : BVenomBalanceTestMixIn.pointNames(rings[i]))
        if (!controller.containsKey(name)) controller.put(name, Double.valueOf(0));
    }
  }

  /** The controller's points by name; a point it does not hold reads as INVALID_DOUBLE. */
  public Map getController() { return controller; }

  public synchronized double readPoint(String name) {
    Double v = (Double) controller.get(name);
    return v == null ? BVenomBalanceMixIn.INVALID_DOUBLE : v.doubleValue();
  }

  public synchronized boolean writePoint(String name, double value) {
    if (!controller.containsKey(name)) return false;
    controller.put(name, Double.valueOf(value));
    return true;
  }

  /** Brings the station's copy up to date with the controller's values. */
  public void doSyncFromFieldDeviceToWiresheet() {
    Map copy;
    synchronized (this) { copy = new LinkedHashMap(controller); }
    for (Object o : copy.entrySet()) {
      Map.Entry e = (Map.Entry) o;
      String name = (String) e.getKey();
      BDouble value = BDouble.make(((Double) e.getValue()).doubleValue());
      if (getProperty(name) == null) add(name, value, 1);
      else set(name, value);
    }
  }
}
