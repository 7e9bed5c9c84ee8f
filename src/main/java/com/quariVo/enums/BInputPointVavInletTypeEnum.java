/*
 * Defines a frozen enum of three units for a VAV inlet size: inches of diameter, square feet and
 * square meters, at ordinals 0 to 2, with inchesDiameter as the default. Each int constant equals
 * the ordinal of the instance of the same name. Code can therefore switch on plain ints and still
 * map back to the shared instance through make().
 */
package com.quariVo.enums;

import javax.baja.sys.BEnum;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BInputPointVavInletTypeEnum defines the units in which a VAV inlet size is given:
 * inches diameter, square feet or square meters.
 *
 */
public final class BInputPointVavInletTypeEnum extends BFrozenEnum
{
    public static final int INCHES_DIAMETER = 0;
    public static final int SQUARE_FEET = 1;
    public static final int SQUARE_METERS = 2;

    public static final BInputPointVavInletTypeEnum inchesDiameter         = new BInputPointVavInletTypeEnum(INCHES_DIAMETER);
    public static final BInputPointVavInletTypeEnum squareFeet = new BInputPointVavInletTypeEnum(SQUARE_FEET);
    public static final BInputPointVavInletTypeEnum squareMeters    = new BInputPointVavInletTypeEnum(SQUARE_METERS);

    public final Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BInputPointVavInletTypeEnum.class);
    public static final BEnum DEFAULT = inchesDiameter;

    /**
     * Looks up the ordinal in the range of the declared instances and returns that same object, so
     * results can be compared with ==.
     */
    public static final BInputPointVavInletTypeEnum make(int ordinal) {
        return (BInputPointVavInletTypeEnum)inchesDiameter.getRange().get(ordinal, false);
    }

    public static final BInputPointVavInletTypeEnum make(String tag) {
        return (BInputPointVavInletTypeEnum)inchesDiameter.getRange().get(tag);
    }

  ////////////////////////////////////////////////////////////////
  // Private
  ////////////////////////////////////////////////////////////////

  private BInputPointVavInletTypeEnum(int ordinal){ super(ordinal); }
}
