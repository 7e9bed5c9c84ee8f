// Stand-in for the host framework's javax.baja.status.BStatus, written from the module's callers:
// status bits of a value (ok is none).
package javax.baja.status;

import javax.baja.sys.BSimple;

public final class BStatus extends BSimple {
  public static final int DISABLED = 0x01, FAULT = 0x02, DOWN = 0x04, ALARM = 0x08, STALE = 0x10,
      OVERRIDDEN = 0x20, NULL = 0x40;
  public static final BStatus ok = new BStatus(0);
  public static final BStatus nullStatus = new BStatus(NULL);
  public static final BStatus down = new BStatus(DOWN);
  public static final BStatus fault = new BStatus(FAULT);
  public static final BStatus DEFAULT = ok;
  private final int bits;

  private BStatus(int bits) { this.bits = bits; }

  public static BStatus make(int bits) { return new BStatus(bits); }

  public boolean isNull() { return (bits & NULL) != 0; }

  public boolean isDown() { return (bits & DOWN) != 0; }

  /** Neither down, fault, disabled nor stale. */
  public boolean isValid() { return (bits & (DOWN | FAULT | DISABLED | STALE)) == 0; }

  public boolean isOk() { return bits == 0; }

  public boolean equals(Object o) { return o instanceof BStatus && ((BStatus) o).bits == bits; }

  public int hashCode() { return bits; }

  public String toString() { return bits == 0 ? "ok" : "{" + Integer.toHexString(bits) + "}"; }
}
