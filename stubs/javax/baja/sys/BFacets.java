// Stand-in for the host framework's javax.baja.sys.BFacets, written from the module's callers:
// an immutable map of keys (units, precision, unitConversion, min, max, ...) to values.
package javax.baja.sys;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.baja.units.BUnit;

public final class BFacets extends BSimple implements Context {
  public static final BFacets NULL = new BFacets(Collections.emptyMap());
  private final Map<String, Object> map;

  private BFacets(Map<String, Object> map) { this.map = map; }

  private static BFacets of(Object... kv) {
    Map<String, Object> m = new LinkedHashMap<>();
    for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
    return new BFacets(m);
  }

  public static BFacets makeNumeric(BUnit units, int precision) {
    return of("units", units, "precision", BInteger.make(precision));
  }

  public static BFacets makeNumeric() { return makeNumeric(BUnit.NULL, 2); }

  public static BFacets makeBoolean() { return of("trueText", BString.make("true"), "falseText", BString.make("false")); }

  public static BFacets makeEnum() { return of("range", new BEnumRange()); }

  public static BFacets makeInt(BUnit units) { return of("units", units); }

  public static BFacets makeInt(BUnit units, int min, int max) {
    return of("units", units, "min", BInteger.make(min), "max", BInteger.make(max));
  }

  public Object get(String key) { return map.get(key); }

  public BObject getFacet(String key) { return (BObject) map.get(key); }

  public int geti(String key, int def) {
    Object v = map.get(key);
    return v instanceof BNumber ? ((BNumber) v).getInt() : def;
  }

  public boolean equals(Object o) { return o instanceof BFacets && ((BFacets) o).map.equals(map); }

  public int hashCode() { return map.hashCode(); }

  public String toString() { return map.toString(); }
}
