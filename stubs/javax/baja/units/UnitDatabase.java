// Stand-in for the host framework's javax.baja.units.UnitDatabase, written from the module's
// callers: the units it names, each scaled to its dimension's metric base.
package javax.baja.units;

import java.util.HashMap;
import java.util.Map;

public final class UnitDatabase {
  private static final Map<String, BUnit> UNITS = new HashMap<>();

  static {
    UNITS.put("null", BUnit.NULL);
    add("cubic feet per minute", "cfm", "flow", 0.00047194745);
    add("liters per second", "L/s", "flow", 0.001);
    add("square foot", "ft\u00b2", "area", 0.09290304);
    add("square meter", "m\u00b2", "area", 1);
    add("pascal", "Pa", "pressure", 1);
    add("inches of water", "inWC", "pressure", 249.0889);
    add("percent", "%", "ratio", 0.01);
    add("millisecond", "ms", "time", 0.001);
  }

  private UnitDatabase() { }

  private static void add(String name, String symbol, String dimension, double scale) {
    UNITS.put(name, new BUnit(name, symbol, dimension, scale));
  }

  public static BUnit getUnit(String name) {
    BUnit u = UNITS.get(name);
    if (u == null) throw new IllegalArgumentException("Unknown unit: " + name);
    return u;
  }
}
