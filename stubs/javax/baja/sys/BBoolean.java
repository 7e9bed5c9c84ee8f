// Stand-in for the host framework's javax.baja.sys.BBoolean, written from the module's callers.
package javax.baja.sys;

public final class BBoolean extends BSimple {
  public static final BBoolean TRUE = new BBoolean(true);
  public static final BBoolean FALSE = new BBoolean(false);
  public static final BBoolean DEFAULT = FALSE;
  private final boolean value;

  private BBoolean(boolean v) { value = v; }

  public static BBoolean make(boolean v) { return v ? TRUE : FALSE; }

  public boolean getBoolean() { return value; }

  /**
   * The context is ignored here, unlike the framework's, which applies the context's trueText and
   * falseText facets.
   */
  public String toString(Context cx) { return String.valueOf(value); }

  public String toString() { return String.valueOf(value); }
}
