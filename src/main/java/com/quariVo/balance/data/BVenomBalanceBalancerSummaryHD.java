/*
 * Extends the balancer summary with a second set of five settings whose names end in H, mirroring
 * the C set field for field: maximum and minimum flow setpoints, zero offset, K factor and minimum
 * flow ratio. Because it is a subclass, each instance carries all ten slots, and code that takes
 * the base summary accepts it unchanged. The new slots again default to NaN and use the same units
 * and precision as their C counterparts.
 */
package com.quariVo.balance.data;

import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.UnitDatabase;

public class BVenomBalanceBalancerSummaryHD extends BVenomBalanceBalancerSummary {

	public static final Property maxFlowSptH = newProperty(3, Double.NaN, BFacets.makeNumeric(UnitDatabase.getUnit("cubic feet per minute"), 0));
    public double getMaxFlowSptH() { return getDouble(maxFlowSptH); }
    public void setMaxFlowSptH(double v) { setDouble(maxFlowSptH, v, null); }

	public static final Property minFlowSptH = newProperty(3, Double.NaN, BFacets.makeNumeric(UnitDatabase.getUnit("cubic feet per minute"), 0));
    public double getMinFlowSptH() { return getDouble(minFlowSptH); }
    public void setMinFlowSptH(double v) { setDouble(minFlowSptH, v, null); }

	/**
	 * An unset offset reads as NaN, not zero, and NaN compares false with every number, so a check
	 * such as getZeroOffsetH() == 0 fails until a value is written.
	 */
	public static final Property zeroOffsetH = newProperty(3, Double.NaN, BFacets.makeNumeric(UnitDatabase.getUnit("inches of water"), 6));
    public double getZeroOffsetH() { return getDouble(zeroOffsetH); }
    public void setZeroOffsetH(double v) { setDouble(zeroOffsetH, v, null); }

	public static final Property balKFactorH = newProperty(3, Double.NaN, BFacets.makeNumeric(UnitDatabase.getUnit("cubic feet per minute"), 0));
    public double getBalKFactorH() { return getDouble(balKFactorH); }
    public void setBalKFactorH(double v) { setDouble(balKFactorH, v, null); }

	public static final Property minFlowRatioH = newProperty(3, Double.NaN, BFacets.makeNumeric(UnitDatabase.getUnit("null"), 2));
    public double getMinFlowRatioH() { return getDouble(minFlowRatioH); }
    public void setMinFlowRatioH(double v) { setDouble(minFlowRatioH, v, null); }

	////////////////////////////////////////////////////////////////
	// Type
	////////////////////////////////////////////////////////////////
	
	@Override
	public Type getType() { return TYPE; }
	/**
	 * Loaded for this subclass, so the type reports the H slots as well as the inherited C ones.
	 */
	public static final Type TYPE = Sys.loadType(BVenomBalanceBalancerSummaryHD.class);
}
