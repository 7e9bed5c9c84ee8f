// Stand-in for the host framework's javax.baja.sys.Action, written from the module's callers.
package javax.baja.sys;

public final class Action extends Slot {
  final BValue parameterDefault;

  Action(int flags, BValue parameterDefault, BFacets facets, Class<?> declaringClass) {
    super(null, flags, facets, declaringClass);
    this.parameterDefault = parameterDefault;
  }
}
