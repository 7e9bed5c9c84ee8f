/*
 * Holds five numeric settings of a balancer as a Baja struct, each a double slot whose default of
 * NaN marks a value that has not been written. Each slot is declared with numeric facets that
 * carry its display unit and decimal precision. Each getter and setter reads or writes its slot
 * through getDouble and setDouble with a null context. The HD subtype inherits these five slots
 * and adds a parallel set beside them.
 */
package com.quariVo.balance.data;

import javax.baja.sys.BFacets;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.UnitDatabase;

public class BVenomBalanceBalancerSummary extends BStruct {

	public static final Property maxFlowSptC = newProperty(3, Double.NaN, BFacets.makeNumeric(UnitDatabase.getUnit("cubic feet per minute"), 0));
    public double getMaxFlowSptC() { return getDouble(maxFlowSptC); }
    public void setMaxFlowSptC(double v) { setDouble(maxFlowSptC, v, null); }

	public static final Property minFlowSptC = newProperty(3, Double.NaN, BFacets.makeNumeric(UnitDatabase.getUnit("cubic feet per minute"), 0));
    public double getMinFlowSptC() { return getDouble(minFlowSptC); }
    public void setMinFlowSptC(double v) { setDouble(minFlowSptC, v, null); }

	/**
	 * Unlike the flow slots, this offset is shown in inches of water with six decimals, so an
	 * offset such as 0.000125 still displays in full.
	 */
	public static final Property zeroOffsetC = newProperty(3, Double.NaN, BFacets.makeNumeric(UnitDatabase.getUnit("inches of water"), 6));
    public double getZeroOffsetC() { return getDouble(zeroOffsetC); }
    public void setZeroOffsetC(double v) { setDouble(zeroOffsetC, v, null); }

	public static final Property balKFactorC = newProperty(3, Double.NaN, BFacets.makeNumeric(UnitDatabase.getUnit("cubic feet per minute"), 0));
    public double getBalKFactorC() { return getDouble(balKFactorC); }
    public void setBalKFactorC(double v) { setDouble(balKFactorC, v, null); }

	/**
	 * The facets look up the unit named "null" and keep two decimals, so a ratio of 0.3 displays
	 * as 0.30.
	 */
	public static final Property minFlowRatioC = newProperty(3, Double.NaN, BFacets.makeNumeric(UnitDatabase.getUnit("null"), 2));
    public double getMinFlowRatioC() { return getDouble(minFlowRatioC); }
    public void setMinFlowRatioC(double v) { setDouble(minFlowRatioC, v, null); }

	////////////////////////////////////////////////////////////////
	// Type
	////////////////////////////////////////////////////////////////
	
	@Override
	public Type getType() { return TYPE; }
	/**
	 * Because getType returns this, framework code sees this struct's own slots rather than those
	 * of BStruct alone.
	 */
	public static final Type TYPE = Sys.loadType(BVenomBalanceBalancerSummary.class);
}
