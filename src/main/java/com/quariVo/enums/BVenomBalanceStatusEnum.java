/*
 * Defines a frozen enum for a balance status. Unknown, not zeroed, no communication, unbalanced,
 * zeroed, balanced, not configured, busy and not supported take ordinals 0 to 8, and error takes
 * 255. Unknown is both ordinal 0 and the default. Each instance is built from its int constant,
 * and make() maps an ordinal or tag back to that shared object.
 */
package com.quariVo.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BVenomBalanceStatusEnum defines the possible balance status slot states.
 */
public final class BVenomBalanceStatusEnum extends BFrozenEnum
{

  public static final int UNKNOWN = 0;    
  public static final int NOT_ZEROED = 1; 
  public static final int NO_COMM = 2;    
  public static final int UNBALANCED = 3; 
  public static final int ZEROED = 4;     
  public static final int BALANCED = 5;    
  public static final int NOT_CONFIGURED = 6;
  public static final int BUSY = 7;
  public static final int NOT_SUPPORTED = 8;
  /**
   * Sits apart from the run 0 to 8, leaving ordinals 9 to 254 with no instance in this enum.
   */
  public static final int ERROR = 255;
  
  public static final BVenomBalanceStatusEnum unknown = new BVenomBalanceStatusEnum(UNKNOWN);
  public static final BVenomBalanceStatusEnum notZeroed = new BVenomBalanceStatusEnum(NOT_ZEROED);
  public static final BVenomBalanceStatusEnum noComm = new BVenomBalanceStatusEnum(NO_COMM);
  public static final BVenomBalanceStatusEnum unbalanced = new BVenomBalanceStatusEnum(UNBALANCED);
  public static final BVenomBalanceStatusEnum zeroed = new BVenomBalanceStatusEnum(ZEROED);
  public static final BVenomBalanceStatusEnum balanced = new BVenomBalanceStatusEnum(BALANCED);
  public static final BVenomBalanceStatusEnum notConfigured = new BVenomBalanceStatusEnum(NOT_CONFIGURED);
  public static final BVenomBalanceStatusEnum busy = new BVenomBalanceStatusEnum(BUSY);
  public static final BVenomBalanceStatusEnum notSupported = new BVenomBalanceStatusEnum(NOT_SUPPORTED);
  
  //Venom specific state
  public static final BVenomBalanceStatusEnum error = new BVenomBalanceStatusEnum(ERROR);
  
  public final Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BVenomBalanceStatusEnum.class);
    
    /**
     * Declared after unknown so that, under Java's top-to-bottom static initialization, it holds
     * the instance rather than null.
     */
    public static final BVenomBalanceStatusEnum DEFAULT = unknown;
    public static final BVenomBalanceStatusEnum make(int ordinal)
    {
      return (BVenomBalanceStatusEnum)unknown.getRange().get(ordinal, false);
    }
    public static final BVenomBalanceStatusEnum make(String tag)
    {
      return (BVenomBalanceStatusEnum)unknown.getRange().get(tag);
    }    
  ////////////////////////////////////////////////////////////////
  // Private
  ////////////////////////////////////////////////////////////////

  private BVenomBalanceStatusEnum(int ordinal)
  {
    super(ordinal);
  }


}
