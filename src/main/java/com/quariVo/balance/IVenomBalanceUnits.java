/*
 * Looks up the BUnit values for balance data by name from the Baja UnitDatabase and shares them as
 * interface constants, which are implicitly final.
 */
package com.quariVo.balance;

import javax.baja.units.BUnit;
import javax.baja.units.UnitDatabase;

/**
 * VenomBalance units
 */
public interface IVenomBalanceUnits {
	/** VenomBalance units */
	public static BUnit NULL_UNIT  = UnitDatabase.getUnit( "null" );
	/**
	 * Flow, area and pressure each come as an imperial and metric unit pair.
	 */
	public static BUnit CFM_UNIT  = UnitDatabase.getUnit( "cubic feet per minute" );
	public static BUnit LS_UNIT   = UnitDatabase.getUnit( "liters per second" );
	public static BUnit SQFT_UNIT = UnitDatabase.getUnit( "square foot" );
	public static BUnit SQM_UNIT  = UnitDatabase.getUnit( "square meter" );
	public static BUnit PASCAL_UNIT = UnitDatabase.getUnit( "pascal" );
	public static BUnit INWC_UNIT   = UnitDatabase.getUnit( "inches of water" );
}
