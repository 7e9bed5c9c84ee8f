/*
 * Declares a balancing device's data points as getters, each returning a BVenomBalanceDevicePoint,
 * so callers reach values such as damper position or velocity sensor pressure through one point
 * type.
 */
package com.quariVo.balance;

import com.quariVo.balance.data.BVenomBalanceDevicePoint;

public interface IVenomBalanceDeviceDef {
	BVenomBalanceDevicePoint getKFactor();

	BVenomBalanceDevicePoint getDuctArea();

	BVenomBalanceDevicePoint getMaxFlowSetpt();

	BVenomBalanceDevicePoint getMinFlowSetpt();
	
	/**
	 * Zero and K factor offsets are points of their own, apart from the flow setpoints above.
	 */
	BVenomBalanceDevicePoint getBalBoxZeroOffset();
		
	BVenomBalanceDevicePoint getBalBoxKFactorOffset();

	BVenomBalanceDevicePoint getBalMaxMeasFlowAct();

	BVenomBalanceDevicePoint getBalMaxMeasFlowSpt();

	BVenomBalanceDevicePoint getBalMinMeasFlowAct();

	BVenomBalanceDevicePoint getBalMinMeasFlowSpt();

	BVenomBalanceDevicePoint getFlowOvrdState();

	BVenomBalanceDevicePoint getFlowOvrdPct();

	BVenomBalanceDevicePoint getFlowOvrdFlow();

	BVenomBalanceDevicePoint getBoxFlow();

	BVenomBalanceDevicePoint getVelSenPress();

	BVenomBalanceDevicePoint getDamperPos();

	BVenomBalanceDevicePoint getOvrReheatPos();

	BVenomBalanceDevicePoint getOvrPeriphPos();
}
