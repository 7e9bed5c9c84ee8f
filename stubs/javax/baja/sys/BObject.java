// Stand-in for the host framework's javax.baja.sys.BObject, written from the module's callers.
package javax.baja.sys;

public abstract class BObject {
  public Type getType() { return Sys.loadType(getClass()); }

  public BIcon getIcon() { return null; }

  public String toString(Context cx) { return toString(); }

  public boolean isComponent() { return this instanceof BComponent; }
}
