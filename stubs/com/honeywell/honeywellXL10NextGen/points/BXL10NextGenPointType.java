// Stand-in for the Spyder driver's point type, written from the module's callers: the kind of an
// input point (a constant, an NCI, or a hardware input).
package com.honeywell.honeywellXL10NextGen.points;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BXL10NextGenPointType extends BFrozenEnum {
  public static final BXL10NextGenPointType xl10_hardware = new BXL10NextGenPointType(0);
  public static final BXL10NextGenPointType xl10_constant = new BXL10NextGenPointType(1);
  public static final BXL10NextGenPointType xl10_nci = new BXL10NextGenPointType(2);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BXL10NextGenPointType.class);

  private BXL10NextGenPointType(int ordinal) { super(ordinal); }
}
