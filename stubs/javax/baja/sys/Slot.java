// Stand-in for the host framework's javax.baja.sys.Slot, written from the module's callers. A
// frozen slot is a static field; its name is the field's name, found on first use.
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public abstract class Slot {
  String name;
  final int flags;
  final BFacets facets;
  final Class<?> declaringClass;

  Slot(String name, int flags, BFacets facets, Class<?> declaringClass) {
    this.name = name;
    this.flags = flags;
    this.facets = facets == null ? BFacets.NULL : facets;
    this.declaringClass = declaringClass;
  }

  public String getName() {
    if (name == null && declaringClass != null)
      for (Field f : declaringClass.getDeclaredFields())
        if (Modifier.isStatic(f.getModifiers()) && Slot.class.isAssignableFrom(f.getType()))
          try {
            f.setAccessible(true);
            if (f.get(null) == this) name = f.getName();
          } catch (IllegalAccessException ignore) { }
    return name;
  }

  public BFacets getFacets() { return facets; }

  public boolean isFrozen() { return declaringClass != null; }

  public boolean isDynamic() { return declaringClass == null; }

  public boolean isProperty() { return this instanceof Property; }

  public boolean isAction() { return this instanceof Action; }

  public Property asProperty() { return (Property) this; }

  public Action asAction() { return (Action) this; }

  public String toString() { return getName(); }
}
