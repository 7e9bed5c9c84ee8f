package com.quariVo.balance;

/**
 * Constants.
 * 
 *        Holds integers that are used to flag features and categories
 *        of controller application logics.
 */
public interface IVenomBalanceSpyderAppLogicFeatures
{
	/**
	 * The feature values are distinct bits. The category values reuse the same numbers, so the two
	 * sets must not be mixed.
	 */
	public static final int INVALID		= -1;
	public static final int AIR_BALANCE = 0x02;
	public static final int REHEAT		= 0x04;
	public static final int PERIPHERAL	= 0x08;
	public static final int FAN			= 0x20;
	public static final int CATEGORY_VAV	 = 0x02;
	public static final int CATEGORY_VAV_DD = 0x04;
}
