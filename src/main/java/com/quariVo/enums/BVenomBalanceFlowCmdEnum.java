/*
 * Defines a frozen enum for a balance flow command. Auto is ordinal 0; seven override requests for
 * position, flow, percent, open, close, minimum and maximum flow take 1 to 7; busy is 8; and three
 * further states take 253 to 255. Ordinals 9 to 252 have no instance. Each instance is built from
 * the int constant of the same name, so its getOrdinal() equals that constant, and make() turns an
 * ordinal or tag back into the shared object.
 */
package com.quariVo.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BVenomBalanceFlowCmdEnum defines the possible 
 * requests for the Venom balance flow command slot.
 */
public final class BVenomBalanceFlowCmdEnum extends BFrozenEnum
{
  //Start of requests(Values)
  public static final int AUTO = 0;
  public static final int OVRD_POSITION = 1;
  public static final int OVRD_FLOW = 2;
  public static final int OVRD_PERCENT = 3;
  public static final int OVRD_OPEN = 4;
  public static final int OVRD_CLOSE = 5;
  public static final int OVRD_MIN_FLOW = 6;
  public static final int OVRD_MAX_FLOW = 7;
  public static final int BUSY = 8;
  
  //STATES using the 0xFD-0xFF range that are 
  //Venom specific
  public static final int NOT_SUPPORTED = 253;
  public static final int UNKNOWN = 254;
  public static final int ERROR = 255;
  
  public static final BVenomBalanceFlowCmdEnum auto = new BVenomBalanceFlowCmdEnum(AUTO);
  public static final BVenomBalanceFlowCmdEnum ovrdPosition = new BVenomBalanceFlowCmdEnum(OVRD_POSITION);
  public static final BVenomBalanceFlowCmdEnum ovrdFlow = new BVenomBalanceFlowCmdEnum(OVRD_FLOW);
  public static final BVenomBalanceFlowCmdEnum ovrdPercent = new BVenomBalanceFlowCmdEnum(OVRD_PERCENT);
  public static final BVenomBalanceFlowCmdEnum ovrdOpen = new BVenomBalanceFlowCmdEnum(OVRD_OPEN);
  public static final BVenomBalanceFlowCmdEnum ovrdClose = new BVenomBalanceFlowCmdEnum(OVRD_CLOSE);
  public static final BVenomBalanceFlowCmdEnum ovrdMinFlow = new BVenomBalanceFlowCmdEnum(OVRD_MIN_FLOW);
  public static final BVenomBalanceFlowCmdEnum ovrdMaxFlow = new BVenomBalanceFlowCmdEnum(OVRD_MAX_FLOW);
  public static final BVenomBalanceFlowCmdEnum busy = new BVenomBalanceFlowCmdEnum(BUSY);
  
  public static final BVenomBalanceFlowCmdEnum notSupported = new BVenomBalanceFlowCmdEnum(NOT_SUPPORTED);
  public static final BVenomBalanceFlowCmdEnum unknown = new BVenomBalanceFlowCmdEnum(UNKNOWN);
  public static final BVenomBalanceFlowCmdEnum error = new BVenomBalanceFlowCmdEnum(ERROR);
  
  public final Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BVenomBalanceFlowCmdEnum.class);
    
    /**
     * Must follow the declaration of auto, since static fields initialize top to bottom and an
     * earlier DEFAULT would be null.
     */
    public static final BVenomBalanceFlowCmdEnum DEFAULT = auto;
    public static final BVenomBalanceFlowCmdEnum make(int ordinal)
    {
      // Resolves through auto's range, which covers all twelve instances declared above.
      return (BVenomBalanceFlowCmdEnum)auto.getRange().get(ordinal, false);
    }
    public static final BVenomBalanceFlowCmdEnum make(String tag)
    {
      return (BVenomBalanceFlowCmdEnum)auto.getRange().get(tag);
    }    
  ////////////////////////////////////////////////////////////////
  // Private
  ////////////////////////////////////////////////////////////////

  private BVenomBalanceFlowCmdEnum(int ordinal)
  {
    // Private, so the twelve constants above are the only instances and may be compared with ==.
    super(ordinal);
  }

}
