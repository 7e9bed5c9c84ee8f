/*
 * Connects the balance mixin to its BVenomBalanceTestDevice parent. Feature checks mask the
 * device's features property with one bit each, and the ring count depends on whether its category
 * equals CATEGORY_VAV_DD. Every point read or write turns the point into its name string and goes
 * through the parent's synchronized readPoint or writePoint. The two shared RingDef instances name
 * each point by a base name plus C or H, and pointNames lists those names reflectively so the
 * device can seed its controller map before any mixin exists.
 */
package com.quariVo.balance.mixin;

import com.quariVo.balance.BVenomBalanceTestDevice;
import com.quariVo.balance.IVenomBalanceDeviceDef;
import com.quariVo.balance.IVenomBalanceSpyderAppLogicFeatures;
import com.quariVo.balance.data.BVenomBalanceDevicePoint;

import java.util.Iterator;

import javax.baja.sys.Action;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.units.UnitDatabase;

/**
 * The balance mixin of BVenomBalanceTestDevice: feature answers come from the device's
 * properties, reads and writes go to its controller.
 */
public class BVenomBalanceTestMixIn extends BVenomBalanceMixIn implements IVenomBalanceSpyderAppLogicFeatures {

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVenomBalanceTestMixIn.class);

  /** The point names of a ring: the getter name without "get", then C (cool) or H (hot). */
  public static final IVenomBalanceDeviceDef COOL = new RingDef("C");
  public static final IVenomBalanceDeviceDef HOT = new RingDef("H");

  /**
   * Calls every public method of IVenomBalanceDeviceDef on def, so the result holds one name per
   * interface method, in whatever order getMethods gives. Each method must take no arguments and
   * return a BVenomBalanceDevicePoint, or the call or cast fails. For COOL the names include
   * KFactorC and DuctAreaC.
   */
  public static String[] pointNames(IVenomBalanceDeviceDef def) {
    java.lang.reflect.Method[] getters = IVenomBalanceDeviceDef.class.getMethods();
    String[] names = new String[getters.length];
    try {
      for (int i = 0; i < getters.length; i++)
        names[i] = ((BVenomBalanceDevicePoint) getters[i].invoke(def)).getPoint().toString();
    } catch (ReflectiveOperationException e) {
      // A reflective failure is rethrown unchecked, so a device constructor calling this fails
      // outright instead of seeding a partial map.
      throw new IllegalStateException(e);
    }
    return names;
  }

  /**
   * Casts the parent, so this mixin only works under a BVenomBalanceTestDevice; every other method
   * reaches the device through here.
   */
  public BVenomBalanceTestDevice getDevice() { return (BVenomBalanceTestDevice) getParent(); }

  /**
   * With the device's default features AIR_BALANCE | REHEAT, balance and reheat report supported
   * while peripheral heat and fan do not.
   */
  public boolean isBalanceSupported() { return (getDevice().getFeatures() & AIR_BALANCE) != 0; }
  public boolean isReheatSupported() { return (getDevice().getFeatures() & REHEAT) != 0; }
  public boolean isPeriphHeatSupported() { return (getDevice().getFeatures() & PERIPHERAL) != 0; }
  public boolean isFanSupported() { return (getDevice().getFeatures() & FAN) != 0; }
  /**
   * Any category other than CATEGORY_VAV_DD counts as a single cool ring.
   */
  public boolean isDualFlowRing() { return getDevice().getCategory() == CATEGORY_VAV_DD; }

  /**
   * Returns the static definitions, so all mixins name the same points and only the parent device
   * differs.
   */
  public IVenomBalanceDeviceDef getCoolDefinition() { return COOL; }
  public IVenomBalanceDeviceDef getHotDefinition() { return HOT; }

  /**
   * A name the controller map lacks comes back as INVALID_DOUBLE rather than throwing.
   */
  public double readNumericValue(BVenomBalanceDevicePoint point) {
    return getDevice().readPoint(point.getPoint().toString());
  }

  /**
   * Each point is read under a separate lock, so the array is not one atomic snapshot; a missing
   * point leaves INVALID_DOUBLE in its place.
   */
  public double[] readNumericValues(BVenomBalanceDevicePoint[] points) {
    double[] values = new double[points.length];
    for (int i = 0; i < points.length; i++) values[i] = readNumericValue(points[i]);
    return values;
  }

  /**
   * Returns false when the controller has no such key; a write never adds a new point.
   */
  public boolean writeNumericValue(double value, BVenomBalanceDevicePoint point) {
    return getDevice().writePoint(point.getPoint().toString(), value);
  }

  /**
   * The non-short-circuit &= writes every point even after one fails and reports whether all
   * succeeded; values must be at least as long as points.
   */
  public boolean writeNumericValues(double[] values, BVenomBalanceDevicePoint[] points) {
    boolean ok = true;
    for (int i = 0; i < points.length; i++) ok &= writeNumericValue(values[i], points[i]);
    return ok;
  }

  public void doUploadValuesToDatabase() {
    // Looks the sync action up on the parent by slot name and invokes it with no argument.
    getDevice().invoke((Action) getDevice().getSlot(SPYDER_SYNC_ACTION_NAME), null, null);
  }

  /** The test device has no proxy points. */
  protected Iterator getProxyExtsIterator(BValue[] keep) { return null; }

  /**
   * Builds a new point on each call by appending the ring letter to the base name; for example,
   * getKFactor on HOT gives KFactorH in CFM_UNIT.
   */
  static final class RingDef implements IVenomBalanceDeviceDef {
    private final String ring;

    RingDef(String ring) { this.ring = ring; }

    private BVenomBalanceDevicePoint point(String name, BUnit unit) {
      return BVenomBalanceDevicePoint.make(BString.make(name + ring), unit);
    }

    /**
     * Resolved once from the unit database by name and shared by every percent point of both
     * rings.
     */
    private static final BUnit PERCENT = UnitDatabase.getUnit("percent");

    public BVenomBalanceDevicePoint getKFactor() { return point("KFactor", CFM_UNIT); }
    public BVenomBalanceDevicePoint getDuctArea() { return point("DuctArea", SQFT_UNIT); }
    public BVenomBalanceDevicePoint getMaxFlowSetpt() { return point("MaxFlowSetpt", CFM_UNIT); }
    public BVenomBalanceDevicePoint getMinFlowSetpt() { return point("MinFlowSetpt", CFM_UNIT); }
    public BVenomBalanceDevicePoint getBalBoxZeroOffset() { return point("BalBoxZeroOffset", INWC_UNIT); }
    public BVenomBalanceDevicePoint getBalBoxKFactorOffset() { return point("BalBoxKFactorOffset", CFM_UNIT); }
    public BVenomBalanceDevicePoint getBalMaxMeasFlowAct() { return point("BalMaxMeasFlowAct", CFM_UNIT); }
    public BVenomBalanceDevicePoint getBalMaxMeasFlowSpt() { return point("BalMaxMeasFlowSpt", CFM_UNIT); }
    public BVenomBalanceDevicePoint getBalMinMeasFlowAct() { return point("BalMinMeasFlowAct", CFM_UNIT); }
    public BVenomBalanceDevicePoint getBalMinMeasFlowSpt() { return point("BalMinMeasFlowSpt", CFM_UNIT); }
    public BVenomBalanceDevicePoint getFlowOvrdState() { return point("FlowOvrdState", NULL_UNIT); }
    public BVenomBalanceDevicePoint getFlowOvrdPct() { return point("FlowOvrdPct", PERCENT); }
    public BVenomBalanceDevicePoint getFlowOvrdFlow() { return point("FlowOvrdFlow", CFM_UNIT); }
    public BVenomBalanceDevicePoint getBoxFlow() { return point("BoxFlow", CFM_UNIT); }
    public BVenomBalanceDevicePoint getVelSenPress() { return point("VelSenPress", INWC_UNIT); }
    public BVenomBalanceDevicePoint getDamperPos() { return point("DamperPos", PERCENT); }
    public BVenomBalanceDevicePoint getOvrReheatPos() { return point("OvrReheatPos", PERCENT); }
    public BVenomBalanceDevicePoint getOvrPeriphPos() { return point("OvrPeriphPos", PERCENT); }
  }
}
