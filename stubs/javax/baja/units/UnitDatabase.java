// Stand-in for the host framework's javax.baja.units.UnitDatabase, written from the module's
// callers: the units it names, each scaled to its dimension's metric base.
package javax.baja.units;

import java.util.HashMap;
import java.util.Map;

public final class UnitDatabase {
  private static final Map<String, BUnit> UNITS = new HashMap<>();

  static {
    UNITS.put("null", BUnit.NULL);
    add("cubic feet per minute", "flow", 0.00047194745);
    add("liters per second", "flow", 0.001);
    add("square foot", "area", 0.09290304);
    add("square meter", "area", 1);
    add("pascal", "pressure", 1);
    add("inches of water", "pressure", 249.0889);
    add("percent", "ratio", 0.01);
    add("millisecond", "time", 0.001);
  }

  private UnitDatabase() { }

  private static void add(String name, String dimension, double scale) {
    UNITS.put(name, new BUnit(name, dimension, scale));
  }

  public static BUnit getUnit(String name) {
    BUnit u = UNITS.get(name);
    if (u == null) throw new IllegalArgumentException("Unknown unit: " + name);
    return u;
  }
}
