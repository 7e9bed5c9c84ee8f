// Stand-in for the host framework's javax.baja.units.BUnit, written from the module's callers: a
// named unit with a scale to its dimension's base unit.
package javax.baja.units;

import javax.baja.sys.BSimple;

public final class BUnit extends BSimple {
  public static final BUnit NULL = new BUnit("null", "", 1);
  public static final BUnit DEFAULT = NULL;
  private final String name;
  final String dimension;
  final double scale;

  BUnit(String name, String dimension, double scale) {
    this.name = name;
    this.dimension = dimension;
    this.scale = scale;
  }

  public static BUnit getUnit(String name) { return UnitDatabase.getUnit(name); }

  public String getUnitName() { return name; }

  public boolean isNull() { return this == NULL; }

  /** The value in this unit converted to the other unit of the same dimension. */
  public double convertTo(BUnit to, double value) {
    if (to == this) return value;
    if (!to.dimension.equals(dimension)) throw new IllegalArgumentException("Cannot convert " + name + " to " + to.name);
    return value * scale / to.scale;
  }

  public String toString() { return name; }
}
