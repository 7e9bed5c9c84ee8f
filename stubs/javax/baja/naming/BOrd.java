// Stand-in for the host framework's javax.baja.naming.BOrd, written from the module's callers. It
// resolves slot:/path (from the base's station), h:handle and service:module:Type ords.
package javax.baja.naming;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;

/**
 * Only slot, handle and service ords resolve here, with the station taken from the base or from
 * Sys. Any other scheme throws UnresolvedException, whereas Niagara's BOrd resolves many more
 * schemes.
 */
public final class BOrd extends BSimple {
  public static final BOrd DEFAULT = new BOrd("");
  private final String ord;

  private BOrd(String ord) { this.ord = ord; }

  public static BOrd make(String ord) { return new BOrd(ord); }

  /** The base ord followed by a slot path query; an absolute path is resolved on its own. */
  public static BOrd make(BOrd base, SlotPath path) { return new BOrd(base.ord + "|slot:" + path); }

  public OrdTarget resolve() { return resolve(null); }

  public OrdTarget resolve(BObject base) {
    int bar = ord.lastIndexOf('|');
    if (bar >= 0 && ord.startsWith("slot:/", bar + 1)) return make(ord.substring(bar + 1)).resolve(base);
    BStation station = stationOf(base);
    if (ord.startsWith("slot:")) {
      BComplex c = station;
      for (String name : ord.substring(5).split("/")) {
        if (name.isEmpty()) continue;
        c = c == null ? null : (BComplex) c.get(SlotPath.unescape(name));
      }
      if (c == null) throw new UnresolvedException(ord);
      return new OrdTarget(c);
    }
    if (ord.startsWith("h:") && station != null) {
      BComponent c = station.getComponentSpace().findByHandle(Integer.parseInt(ord.substring(2), 16));
      if (c == null) throw new UnresolvedException(ord);
      return new OrdTarget(c);
    }
    if (ord.startsWith("service:")) return new OrdTarget((BObject) Sys.getService(Sys.getType(ord.substring(8))));
    throw new UnresolvedException(ord);
  }

  private static BStation stationOf(BObject base) {
    BComplex c = base instanceof BComplex ? (BComplex) base : null;
    while (c != null && c.getParent() != null) c = c.getParent();
    return c instanceof BStation ? (BStation) c : Sys.getStation();
  }

  public boolean equals(Object o) { return o instanceof BOrd && ((BOrd) o).ord.equals(ord); }

  public int hashCode() { return ord.hashCode(); }

  public String toString() { return ord; }

  public static class UnresolvedException extends javax.baja.sys.BajaRuntimeException {
    public UnresolvedException(String ord) { super("Cannot resolve " + ord); }
  }
}
