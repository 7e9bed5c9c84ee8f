// Stand-in for the host framework's javax.baja.sys.SlotCursor, written from the module's callers.
package javax.baja.sys;

import java.util.List;

public final class SlotCursor {
  private final BComplex owner;
  private final List<Slot> slots;
  private int index = -1;

  SlotCursor(BComplex owner, List<Slot> slots) {
    this.owner = owner;
    this.slots = slots;
  }

  public boolean next() { return ++index < slots.size(); }

  public Slot slot() { return slots.get(index); }

  /** The value of the current property. */
  public BValue get() { return owner.get(slots.get(index).asProperty()); }
}
