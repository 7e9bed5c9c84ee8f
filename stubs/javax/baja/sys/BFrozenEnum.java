// Stand-in for the host framework's javax.baja.sys.BFrozenEnum, written from the module's callers:
// the tag of a member is the name of the static field that holds it.
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BFrozenEnum extends BEnum {
  private static final ConcurrentHashMap<Class<?>, BEnumRange> RANGES = new ConcurrentHashMap<>();
  private final int ordinal;

  protected BFrozenEnum(int ordinal) { this.ordinal = ordinal; }

  public int getOrdinal() { return ordinal; }

  public String getTag() {
    for (Field f : getClass().getDeclaredFields())
      if (Modifier.isStatic(f.getModifiers()) && f.getType() == getClass() && read(f) == this)
        return f.getName();
    return String.valueOf(ordinal);
  }

  public BEnumRange getRange() {
    return RANGES.computeIfAbsent(getClass(), c -> {
      BEnumRange range = new BEnumRange();
      for (Field f : c.getDeclaredFields())
        if (Modifier.isStatic(f.getModifiers()) && f.getType() == c && read(f) != null
            && f.getName().equals(((BEnum) read(f)).getTag()))
          range.put((BEnum) read(f));
      return range;
    });
  }

  private static Object read(Field f) {
    try {
      f.setAccessible(true);
      return f.get(null);
    } catch (IllegalAccessException e) {
      return null;
    }
  }
}
