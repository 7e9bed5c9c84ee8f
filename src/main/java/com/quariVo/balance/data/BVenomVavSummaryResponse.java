/*
 * Gathers three statuses of a device into one struct: balance, flow command and valve. Each slot
 * holds an enum and starts at that enum's DEFAULT. There is no factory, so a response is built by
 * creating an instance and calling each setter.
 */
package com.quariVo.balance.data;

import com.quariVo.enums.BVenomBalanceFlowCmdEnum;
import com.quariVo.enums.BVenomBalanceStatusEnum;
import com.quariVo.enums.BVenomBalanceValveStatusEnum;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BVenomVavSummaryResponse extends BStruct {
	
	/* balance status of the device
	 */
	public static final Property balanceStatus = newProperty(0, BVenomBalanceStatusEnum.DEFAULT, null);
    public BVenomBalanceStatusEnum getBalanceStatus() { return (BVenomBalanceStatusEnum)get(balanceStatus); }
	public void setBalanceStatus(BVenomBalanceStatusEnum v) { set(balanceStatus, v, null); }

	/* flow command status of the device
	 */
	public static final Property flowStatus = newProperty(0, BVenomBalanceFlowCmdEnum.DEFAULT, null);
    public BVenomBalanceFlowCmdEnum getFlowStatus() { return (BVenomBalanceFlowCmdEnum)get(flowStatus); }
	public void setFlowStatus(BVenomBalanceFlowCmdEnum v) { set(flowStatus, v, null); }
	
	/**
	 * Like the other two slots this one starts at its enum's DEFAULT, so a response that was never
	 * filled reads as default statuses rather than null.
	 */
	public static final Property valveStatus = newProperty(0, BVenomBalanceValveStatusEnum.DEFAULT, null);
    public BVenomBalanceValveStatusEnum getValveStatus() { return (BVenomBalanceValveStatusEnum)get(valveStatus); }
	public void setValveStatus(BVenomBalanceValveStatusEnum v) { set(valveStatus, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Type
	////////////////////////////////////////////////////////////////
	
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BVenomVavSummaryResponse.class);
}
