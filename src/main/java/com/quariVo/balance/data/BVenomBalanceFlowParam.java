/*
 * Carries the arguments of a flow command: the command itself, an integer auxiliary value and a
 * target ring, each held in a struct slot. One factory sets the command alone and the other sets
 * the command with a ring. Neither factory sets flowAux, so a caller that needs it must call
 * setFlowAux after make.
 */
package com.quariVo.balance.data;

import com.quariVo.enums.BVenomBalanceFlowCmdEnum;
import com.quariVo.enums.BVenomBalanceFlowRingEnum;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BVenomBalanceFlowParam extends BStruct {
	
	public static final Property flowCmd = newProperty(0, BVenomBalanceFlowCmdEnum.DEFAULT, null);
    public BVenomBalanceFlowCmdEnum getFlowCmd() { return (BVenomBalanceFlowCmdEnum)get(flowCmd); }
	public void setFlowCmd(BVenomBalanceFlowCmdEnum v) { set(flowCmd, v, null); }
	
	/**
	 * A plain int slot with default 0; it stays 0 unless setFlowAux is called, since no factory
	 * writes it.
	 */
	public static final Property flowAux = newProperty(0, 0, null);
    public int getFlowAux() { return getInt(flowAux); }
	public void setFlowAux(int v) { setInt(flowAux, v, null); }
	
	public static final Property targetRing = newProperty(0, BVenomBalanceFlowRingEnum.DEFAULT, null);
    public BVenomBalanceFlowRingEnum getTargetRing() { return (BVenomBalanceFlowRingEnum)get(targetRing); }
	public void setTargetRing(BVenomBalanceFlowRingEnum v) { set(targetRing, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Factory
	////////////////////////////////////////////////////////////////	
	
	public static BVenomBalanceFlowParam make(BVenomBalanceFlowCmdEnum command) {
		// The ring slot is left at BVenomBalanceFlowRingEnum.DEFAULT, so make(cmd) and make(cmd,
		// BVenomBalanceFlowRingEnum.DEFAULT) give structs whose slots are equal.
		BVenomBalanceFlowParam p = new BVenomBalanceFlowParam();
		p.setFlowCmd(command);
		return p;
	}
	
	public static BVenomBalanceFlowParam make(BVenomBalanceFlowCmdEnum command,
			BVenomBalanceFlowRingEnum ring) {
		BVenomBalanceFlowParam p = new BVenomBalanceFlowParam();
		p.setFlowCmd(command);
		p.setTargetRing(ring);
		return p;
	}
	
	////////////////////////////////////////////////////////////////
	// Type
	////////////////////////////////////////////////////////////////
	
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BVenomBalanceFlowParam.class);
}
