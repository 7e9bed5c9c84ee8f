// Stand-in for the host framework's javax.baja.sys.BEnum, written from the module's callers.
package javax.baja.sys;

public abstract class BEnum extends BSimple {
  public abstract int getOrdinal();

  public abstract String getTag();

  public String toString() { return getTag(); }

  public String toString(Context cx) { return getTag(); }
}
