package com.quariVo.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Define status enum values for a balance valve
 * 
 */
public final class BVenomBalanceValveStatusEnum extends BFrozenEnum {

  //<editor-fold defaultstate="collapsed" desc="--- Variables ---">
  public static final int UNKNOWN = 0;
  /**
   * Ordinals are stored and compared as numbers, so existing ones must not be renumbered. They
   * are not contiguous: BUSY is 4 and ERROR jumps to 255.
   */
  public static final int AUTO = 1;
  public static final int OVRD = 2;
  public static final int NOT_SUPPORTED = 3;
  public static final int BUSY = 4;
  public static final int ERROR = 255;

  public static final BVenomBalanceValveStatusEnum unknown        = new BVenomBalanceValveStatusEnum(UNKNOWN);
  public static final BVenomBalanceValveStatusEnum auto        = new BVenomBalanceValveStatusEnum(AUTO);
  public static final BVenomBalanceValveStatusEnum ovrd        = new BVenomBalanceValveStatusEnum(OVRD);
  public static final BVenomBalanceValveStatusEnum notSupported        = new BVenomBalanceValveStatusEnum(NOT_SUPPORTED);
  public static final BVenomBalanceValveStatusEnum busy        = new BVenomBalanceValveStatusEnum(BUSY);
  public static final BVenomBalanceValveStatusEnum error        = new BVenomBalanceValveStatusEnum(ERROR);
  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc="--- Implementation ---">
  /**
   * Private constructor.
   */
  private BVenomBalanceValveStatusEnum(int ordinal) { super(ordinal); }

  /**
   * Return instance Type.
   */
  @Override
  public final Type getType() { return TYPE; }

  /**
   * Both lookups go through the range of unknown, which holds every value of this enum, so either
   * result can be cast to this class.
   */
  public static final BVenomBalanceValveStatusEnum make(int ordinal) { return (BVenomBalanceValveStatusEnum)unknown.getRange().get(ordinal, false); }
  public static final BVenomBalanceValveStatusEnum make(String tag) { return (BVenomBalanceValveStatusEnum)unknown.getRange().get(tag); }

  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc="Type">
  ///////////////////////////////////////////////////////////////
  // Type
  ///////////////////////////////////////////////////////////////
  
  public static final Type TYPE = Sys.loadType(BVenomBalanceValveStatusEnum.class);
  /**
   * DEFAULT must stay below unknown. A static reference field read before its own initializer has
   * run is still null.
   */
  public static final BVenomBalanceValveStatusEnum DEFAULT = unknown;

}
