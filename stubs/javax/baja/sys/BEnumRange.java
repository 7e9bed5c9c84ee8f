// Stand-in for the host framework's javax.baja.sys.BEnumRange, written from the module's callers:
// the members of a frozen enum, found by ordinal or by tag.
package javax.baja.sys;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BEnumRange extends BSimple {
  private final Map<Integer, BEnum> byOrdinal = new LinkedHashMap<>();
  private final Map<String, BEnum> byTag = new LinkedHashMap<>();

  void put(BEnum e) {
    byOrdinal.put(e.getOrdinal(), e);
    byTag.put(e.getTag(), e);
  }

  /** The member with that ordinal; absent throws unless dynamic is set, then null. */
  public BEnum get(int ordinal, boolean dynamic) {
    BEnum e = byOrdinal.get(ordinal);
    if (e == null && !dynamic) throw new IllegalArgumentException("Invalid ordinal: " + ordinal);
    return e;
  }

  public BEnum get(String tag) {
    BEnum e = byTag.get(tag);
    if (e == null) throw new IllegalArgumentException("Invalid tag: " + tag);
    return e;
  }
}
