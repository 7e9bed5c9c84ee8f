// Stand-in for the host framework's javax.baja.sys.BIcon, written from the module's callers.
package javax.baja.sys;

public final class BIcon extends BSimple {
  private final String ord;

  private BIcon(String ord) { this.ord = ord; }

  public static BIcon make(String ord) { return new BIcon(ord); }

  public String toString() { return ord; }
}
