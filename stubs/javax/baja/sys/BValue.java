// Stand-in for the host framework's javax.baja.sys.BValue, written from the module's callers.
package javax.baja.sys;

public abstract class BValue extends BObject {
  /** A simple is immutable and returns itself; a complex returns a deep copy. */
  public BValue newCopy() { return this; }

  /** Equal in value: equals for simples, slot by slot for complexes. */
  public boolean equivalent(Object o) { return equals(o); }
}
