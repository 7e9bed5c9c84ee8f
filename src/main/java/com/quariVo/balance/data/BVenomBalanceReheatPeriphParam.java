/*
 * Holds a reheat value and a peripheral heat value as doubles that start as NaN, and isNaN reports
 * whether neither of them has been written.
 */
package com.quariVo.balance.data;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BVenomBalanceReheatPeriphParam extends BStruct {
	/* Reheat and peripheral heat parameters.
	 */
	
	public static final Property reheat = newProperty(0, Double.NaN, null);
    public double getReheat() { return getDouble(reheat); }
	public void setReheat(double v) { setDouble(reheat, v, null); }
	
	public static final Property peripheralHeat = newProperty(0, Double.NaN, null);
    public double getPeripheralHeat() { return getDouble(peripheralHeat); }
	public void setPeripheralHeat(double v) { setDouble(peripheralHeat, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Type
	////////////////////////////////////////////////////////////////
	
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BVenomBalanceReheatPeriphParam.class);
	
	public boolean isNaN() {
		// True only when both values are NaN: with reheat at 0.5 and peripheral heat still NaN the
		// method returns false, so it cannot show that one value alone is missing.
		if (Double.isNaN(this.getReheat()) && Double.isNaN(this.getPeripheralHeat())) {
			return true;
		} else {
			return false;
		}
	}
}
