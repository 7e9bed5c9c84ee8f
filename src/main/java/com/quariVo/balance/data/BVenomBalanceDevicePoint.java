/*
 * Pairs a reference to a device point with the unit of that point's data, as a two-slot struct.
 * The make factory builds one from both parts, and the value subtype adds a reading to the same
 * two slots.
 */
package com.quariVo.balance.data;

import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

public class BVenomBalanceDevicePoint extends BStruct {
	/* Reference to the device point, held as a simple value (a string by default).
	 */
	
	public static final Property point = newProperty(0, BString.DEFAULT, null);
    /**
     * The slot defaults to a BString but the getter casts to BSimple, so any simple value stored
     * through setPoint comes back with its own type.
     */
    public BSimple getPoint() { return (BSimple)get(point); }
	public void setPoint(BSimple v) { set(point, v, null); }
	
	/* Unit of the point's data.
	 */
	public static final Property unit = newProperty(0, BUnit.DEFAULT, null);
    public BUnit getUnit() { return (BUnit)get(unit); }
	public void setUnit(BUnit v) { set(unit, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Factory
	////////////////////////////////////////////////////////////////	
	public static BVenomBalanceDevicePoint make(BSimple point, BUnit unit) {
		// Both setters run on a fresh instance and neither argument is checked before it is passed
		// to set.
		BVenomBalanceDevicePoint p = new BVenomBalanceDevicePoint();
		p.setPoint(point);
		p.setUnit(unit);
		return p;
	}
	
	////////////////////////////////////////////////////////////////
	// Type
	////////////////////////////////////////////////////////////////
	
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BVenomBalanceDevicePoint.class);
}
