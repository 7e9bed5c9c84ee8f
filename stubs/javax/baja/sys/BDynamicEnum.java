// Stand-in for the host framework's javax.baja.sys.BDynamicEnum, written from the module's callers.
package javax.baja.sys;

public final class BDynamicEnum extends BEnum {
  public static final BDynamicEnum DEFAULT = new BDynamicEnum(0);
  private final int ordinal;

  private BDynamicEnum(int ordinal) { this.ordinal = ordinal; }

  public static BDynamicEnum make(int ordinal) { return new BDynamicEnum(ordinal); }

  public int getOrdinal() { return ordinal; }

  /**
   * This always gives the ordinal as text, because this stub keeps no range of tag names.
   */
  public String getTag() { return String.valueOf(ordinal); }

  public boolean equals(Object o) { return o instanceof BDynamicEnum && ((BDynamicEnum) o).ordinal == ordinal; }

  public int hashCode() { return ordinal; }
}
