/*
 * Defines a frozen enum for a Spyder device's occupancy mode: occupied, unoccupied, bypass and
 * standby at ordinals 0 to 3, plus occ_null at 255, which is also the default. The three make()
 * overloads turn an ordinal, a tag, or no argument into one of these shared instances.
 */
package com.quariVo.enums;

import javax.baja.sys.BEnum;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSpyderOccEnum defines the constants used with the actual occMode of a Spyder
 * device.
 * 
 * 
 *
 */
public final class BSpyderOccEnum extends BFrozenEnum
{

  public static final int OCCUPIED = 0;
  public static final int UNOCCUPIED = 1;
  public static final int BYPASS = 2;
  public static final int STANDBY = 3;
  public static final int OCC_NULL = 255;
  
  public static final BSpyderOccEnum occupied = new BSpyderOccEnum(OCCUPIED);
  public static final BSpyderOccEnum unoccupied = new BSpyderOccEnum(UNOCCUPIED);
  public static final BSpyderOccEnum bypass = new BSpyderOccEnum(BYPASS);
  public static final BSpyderOccEnum standby = new BSpyderOccEnum(STANDBY);
  public static final BSpyderOccEnum occ_null = new BSpyderOccEnum(OCC_NULL);
  
  public final Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BSpyderOccEnum.class);
    
    /**
     * occ_null must stay declared above this line. Java runs static initializers top to bottom, so
     * moving DEFAULT higher would leave it null.
     */
    public static final BEnum DEFAULT = occ_null;
    public static final BSpyderOccEnum make(int ordinal)
    {
      return (BSpyderOccEnum)occupied.getRange().get(ordinal, false);
    }
    public static final BSpyderOccEnum make(String tag)
    {
      return (BSpyderOccEnum)occupied.getRange().get(tag);
    }
    
    /**
     * Returns the no-value state directly, without a range lookup.
     */
    public static final BSpyderOccEnum make()
    {
      return occ_null;
    }
    

  ////////////////////////////////////////////////////////////////
  // Private
  ////////////////////////////////////////////////////////////////

  private BSpyderOccEnum(int ordinal)
  {
    super(ordinal);
  }


}
