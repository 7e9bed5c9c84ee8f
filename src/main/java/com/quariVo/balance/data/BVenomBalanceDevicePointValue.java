/*
 * Adds a numeric reading to a device point, so one struct carries the point reference, its unit
 * and a value. Both factories store the value as a BDouble, while getDevicePoint drops the reading
 * and returns a plain point built from the same reference and unit.
 */
package com.quariVo.balance.data;

import javax.baja.sys.BDouble;
import javax.baja.sys.BInteger;
import javax.baja.sys.BNumber;
import javax.baja.sys.BSimple;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

public class BVenomBalanceDevicePointValue extends BVenomBalanceDevicePoint {
	
	/**
	 * The default is a BInteger, not a BDouble, so a struct that no factory filled holds an
	 * integer; getValue therefore casts to BNumber, which covers both.
	 */
	public static final Property value = newProperty(0, BInteger.DEFAULT, null);
    public BNumber getValue() { return (BNumber)get(value); }
	public void setValue(BNumber v) { set(value, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Factory
	////////////////////////////////////////////////////////////////	
	public static BVenomBalanceDevicePointValue make(BVenomBalanceDevicePoint point, double value) {
		// Copies the reference and unit out of the given point instead of keeping that point, so
		// make(p, 72.5) yields a struct with p's reference and unit and value 72.5.
		BVenomBalanceDevicePointValue p = new BVenomBalanceDevicePointValue();
		p.setPoint(point.getPoint());
		p.setUnit(point.getUnit());
		p.setValue(BDouble.make(value));
		return p;
	}
	
	public static BVenomBalanceDevicePointValue make(BSimple point, BUnit unit, double value) {
		BVenomBalanceDevicePointValue p = new BVenomBalanceDevicePointValue();
		p.setPoint(point);
		p.setUnit(unit);
		p.setValue(BDouble.make(value));
		return p;
	}
	
	public BVenomBalanceDevicePoint getDevicePoint() {
		// Builds a new point on each call, so changes made to the returned point do not reach this
		// struct.
		return BVenomBalanceDevicePoint.make(getPoint(), getUnit());
	}
	
	public double getValueAsDouble() {
		// the default value is a BInteger, so read through BNumber
		return getValue().getDouble();
	}
	
	////////////////////////////////////////////////////////////////
	// Type
	////////////////////////////////////////////////////////////////
	
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BVenomBalanceDevicePointValue.class);
}
