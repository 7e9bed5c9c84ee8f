/*
 * Defines a frozen enum that chooses which ring a flow override applies to: cold ring, hot ring,
 * or both, at ordinals 0 to 2, with coldRing as the default. The int constants equal the ordinals
 * of the matching instances, so either form can be used, and make() converts an int or a tag back
 * to the shared instance.
 */
package com.quariVo.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BVenomBalanceFlowRingEnum defines the possible ring options
 * for the Venom flow override slot.
 * 
 * 
 *
 */
public final class BVenomBalanceFlowRingEnum extends BFrozenEnum
{
  public static final int COLD_RING = 0;
  public static final int HOT_RING = 1;
  public static final int BOTH = 2;
  
  public static final BVenomBalanceFlowRingEnum coldRing = new BVenomBalanceFlowRingEnum(COLD_RING);
  public static final BVenomBalanceFlowRingEnum hotRing = new BVenomBalanceFlowRingEnum(HOT_RING);
  public static final BVenomBalanceFlowRingEnum both = new BVenomBalanceFlowRingEnum(BOTH);
  
  public final Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVenomBalanceFlowRingEnum.class);
    
  public static final BVenomBalanceFlowRingEnum DEFAULT = coldRing;

  public static final BVenomBalanceFlowRingEnum make(int ordinal)
  {
    return (BVenomBalanceFlowRingEnum)coldRing.getRange().get(ordinal, false);
  }
  
  public static final BVenomBalanceFlowRingEnum make(String tag)
  {
    return (BVenomBalanceFlowRingEnum)coldRing.getRange().get(tag);
  }


  ////////////////////////////////////////////////////////////////
  // Private
  ////////////////////////////////////////////////////////////////

  private BVenomBalanceFlowRingEnum(int ordinal)
  {
    // Only the three instances above are ever built, so identity comparison works.
    super(ordinal);
  }
}
