// Stand-in for the host framework's javax.baja.sys.BRelTime, written from the module's callers.
package javax.baja.sys;

public final class BRelTime extends BSimple {
  public static final BRelTime DEFAULT = new BRelTime(0);
  private final long millis;

  private BRelTime(long millis) { this.millis = millis; }

  public static BRelTime make(long millis) { return new BRelTime(millis); }

  public long getMillis() { return millis; }

  public boolean equals(Object o) { return o instanceof BRelTime && ((BRelTime) o).millis == millis; }

  public int hashCode() { return Long.hashCode(millis); }

  public String toString() { return millis + "ms"; }
}
