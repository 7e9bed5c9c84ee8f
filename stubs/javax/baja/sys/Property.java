// Stand-in for the host framework's javax.baja.sys.Property, written from the module's callers.
package javax.baja.sys;

public final class Property extends Slot {
  final BValue defaultValue;

  Property(String name, int flags, BValue defaultValue, BFacets facets, Class<?> declaringClass) {
    super(name, flags, facets, declaringClass);
    this.defaultValue = defaultValue;
  }
}
