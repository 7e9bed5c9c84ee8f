// Stand-in for the host framework's javax.baja.sys.BNumber, written from the module's callers.
package javax.baja.sys;

public abstract class BNumber extends BSimple {
  public abstract double getDouble();

  public int getInt() { return (int) getDouble(); }

  public String toString() { return toString(null); }
}
