// Stand-in for the host framework's javax.baja.units.BUnitConversion, written from the module's
// callers: 0 none, 1 metric, 2 English.
package javax.baja.units;

import javax.baja.sys.BSimple;

public final class BUnitConversion extends BSimple {
  public static final int NONE = 0, METRIC = 1, ENGLISH = 2;
  public static final BUnitConversion none = new BUnitConversion(NONE);
  public static final BUnitConversion metric = new BUnitConversion(METRIC);
  public static final BUnitConversion english = new BUnitConversion(ENGLISH);
  private final int ordinal;

  private BUnitConversion(int ordinal) { this.ordinal = ordinal; }

  public static BUnitConversion make(int ordinal) {
    return ordinal == METRIC ? metric : ordinal == ENGLISH ? english : none;
  }

  public int getOrdinal() { return ordinal; }

  /** The unit a value in the given unit is shown in under this conversion. */
  public BUnit getDesiredUnit(BUnit unit) {
    if (unit == null || this != metric) return unit;
    switch (unit.getUnitName()) {
      case "cubic feet per minute": return UnitDatabase.getUnit("liters per second");
      case "square foot": return UnitDatabase.getUnit("square meter");
      case "inches of water": return UnitDatabase.getUnit("pascal");
      default: return unit;
    }
  }

  public String toString() { return ordinal == METRIC ? "metric" : ordinal == ENGLISH ? "english" : "none"; }
}
