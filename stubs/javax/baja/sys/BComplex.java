// Stand-in for the host framework's javax.baja.sys.BComplex, written from the module's callers: a
// value made of slots. Frozen slots are the static Property and Action fields of the class and its
// superclasses (superclass first, in declaration order); dynamic properties are added per instance.
package javax.baja.sys;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.baja.naming.SlotPath;
import javax.baja.util.BFormat;

public abstract class BComplex extends BValue {
  private static final StackWalker WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);
  private static final Map<Class<?>, List<Slot>> FROZEN = new ConcurrentHashMap<>();

  static final class Entry {
    final Slot slot;
    BValue value;
    int flags;
    BFacets facets;
    BFormat displayName;

    Entry(Slot slot, BValue value, int flags, BFacets facets) {
      this.slot = slot;
      this.value = value;
      this.flags = flags;
      this.facets = facets;
    }
  }

  final Map<String, Entry> slots = java.util.Collections.synchronizedMap(new LinkedHashMap<>());

  /** A snapshot of the slot entries in order; slots may change on other threads. */
  List<Entry> entries() {
    synchronized (slots) { return new ArrayList<>(slots.values()); }
  }
  BComplex parent;
  Property propertyInParent;

  protected BComplex() {
    for (Slot s : frozenSlots(getClass())) {
      BValue v = s instanceof Property ? ((Property) s).defaultValue : null;
      Entry e = new Entry(s, v == null ? null : v.newCopy(), s.flags, s.facets);
      slots.put(s.getName(), e);
      if (e.value instanceof BComplex) adopt((BComplex) e.value, (Property) s);
    }
  }

  static List<Slot> frozenSlots(Class<?> c) {
    List<Slot> cached = FROZEN.get(c);
    if (cached != null) return cached;
    List<Slot> list = c.getSuperclass() == null ? new ArrayList<>() : new ArrayList<>(frozenSlots(c.getSuperclass()));
    boolean complete = true;
    for (Field f : c.getDeclaredFields()) {
      if (!Modifier.isStatic(f.getModifiers()) || !Slot.class.isAssignableFrom(f.getType())) continue;
      try {
        f.setAccessible(true);
        Slot s = (Slot) f.get(null);
        if (s == null) { complete = false; continue; }
        s.name = f.getName();
        list.add(s);
      } catch (IllegalAccessException e) {
        complete = false;
      }
    }
    if (complete) FROZEN.put(c, list);
    return list;
  }

  private static Class<?> caller() { return WALKER.walk(s -> s.skip(2).findFirst().get().getDeclaringClass()); }

  protected static Property newProperty(int flags, BValue def, BFacets facets) {
    return new Property(null, flags, def, facets, caller());
  }

  protected static Property newProperty(int flags, boolean def, BFacets facets) {
    return new Property(null, flags, BBoolean.make(def), facets, caller());
  }

  protected static Property newProperty(int flags, int def, BFacets facets) {
    return new Property(null, flags, BInteger.make(def), facets, caller());
  }

  protected static Property newProperty(int flags, double def, BFacets facets) {
    return new Property(null, flags, BDouble.make(def), facets, caller());
  }

  protected static Action newAction(int flags, BFacets facets) {
    return new Action(flags, null, facets, caller());
  }

  protected static Action newAction(int flags, BValue argDefault, BFacets facets) {
    return new Action(flags, argDefault, facets, caller());
  }

  void adopt(BComplex child, Property p) {
    child.parent = this;
    child.propertyInParent = p;
  }

  // Tree

  public BComplex getParent() { return parent; }

  public Property getPropertyInParent() { return propertyInParent; }

  public String getName() { return propertyInParent == null ? null : propertyInParent.getName(); }

  public String getDisplayName(Context cx) {
    if (parent != null) {
      Entry e = parent.slots.get(getName());
      if (e != null && e.displayName != null) return e.displayName.format(this);
    }
    return getName();
  }

  public void setDisplayName(Property p, BFormat format, Context cx) { entry(p).displayName = format; }

  public SlotPath getSlotPath() {
    List<String> names = new ArrayList<>();
    for (BComplex c = this; c.parent != null; c = c.parent) names.add(0, c.getName());
    return new SlotPath(names.toArray(new String[0]));
  }

  // Slots

  Entry entry(Slot s) {
    Entry e = slots.get(s.getName());
    if (e == null || e.slot != s) throw new IllegalArgumentException("Not a slot of " + getType() + ": " + s);
    return e;
  }

  public Slot getSlot(String name) {
    Entry e = slots.get(name);
    return e == null ? null : e.slot;
  }

  public Property getProperty(String name) {
    Slot s = getSlot(name);
    return s instanceof Property ? (Property) s : null;
  }

  public SlotCursor getSlots() {
    List<Slot> list = new ArrayList<>();
    for (Entry e : entries()) list.add(e.slot);
    return new SlotCursor(this, list);
  }

  public int getFlags(Slot s) { return entry(s).flags; }

  public void setFlags(Slot s, int flags) { setFlags(s, flags, null); }

  /**
   * Only the stored flags change here, and no event goes out, unlike the framework's setFlags,
   * which sends a flags-changed event to subscribers.
   */
  public void setFlags(Slot s, int flags, Context cx) { entry(s).flags = flags; }

  public BFacets getSlotFacets(Slot s) {
    Entry e = slots.get(s.getName());
    return e == null ? BFacets.NULL : e.facets;
  }

  // Values

  /** The property values that are instances of the class, as an array of that class. */
  @SuppressWarnings("unchecked")
  public <T> T[] getChildren(Class<T> cls) {
    List<Object> list = new ArrayList<>();
    for (Entry e : entries()) if (cls.isInstance(e.value)) list.add(e.value);
    return list.toArray((T[]) java.lang.reflect.Array.newInstance(cls, list.size()));
  }

  public BValue get(Property p) { return entry(p).value; }

  public BValue get(String name) {
    Entry e = slots.get(name);
    return e == null ? null : e.value;
  }

  public double getDouble(Property p) { return ((BNumber) get(p)).getDouble(); }

  public float getFloat(Property p) { return (float) getDouble(p); }

  public int getInt(Property p) { return ((BNumber) get(p)).getInt(); }

  public boolean getBoolean(Property p) { return ((BBoolean) get(p)).getBoolean(); }

  public String getString(Property p) { return get(p).toString(); }

  public void setDouble(Property p, double v, Context cx) { set(p, BDouble.make(v), cx); }

  public void setInt(Property p, int v, Context cx) { set(p, BInteger.make(v), cx); }

  public void setBoolean(Property p, boolean v, Context cx) { set(p, BBoolean.make(v), cx); }

  public void setString(Property p, String v, Context cx) { set(p, BString.make(v), cx); }

  public void set(Property p, BValue v) { set(p, v, null); }

  /** Stores the value; a value equal to the current one changes nothing. */
  public void set(Property p, BValue v, Context cx) {
    Entry e = entry(p);
    if (e.value == v || (e.value != null && e.value.equivalent(v))) return;
    if (e.value instanceof BComplex && ((BComplex) e.value).parent == this) ((BComplex) e.value).parent = null;
    e.value = v;
    if (v instanceof BComplex) adopt((BComplex) v, p);
    propertyChanged(p, cx);
  }

  public void set(String name, BValue v) { set(getProperty(name), v, null); }

  /** A change of a property of a struct is a change of the property that holds the struct. */
  void propertyChanged(Property p, Context cx) {
    if (parent != null) parent.propertyChanged(propertyInParent, cx);
  }

  /** Adds a dynamic property; a null name takes a unique one. */
  public Property add(String name, BValue value, int flags, BFacets facets, Context cx) {
    if (name == null) {
      String base = value.getType().getTypeName();
      name = base;
      for (int i = 1; slots.containsKey(name); i++) name = base + i;
    }
    if (slots.containsKey(name)) throw new IllegalArgumentException("Duplicate name: " + name);
    Property p = new Property(name, flags, value, facets, null);
    slots.put(name, new Entry(p, value, flags, facets == null ? BFacets.NULL : facets));
    if (value instanceof BComplex) {
      BComplex old = ((BComplex) value).parent;
      if (old != null && old != this) throw new IllegalStateException("Value already parented: " + name);
      adopt((BComplex) value, p);
    }
    childAdded(p, cx);
    return p;
  }

  public Property add(String name, BValue value, int flags) { return add(name, value, flags, null, null); }

  public Property add(String name, BValue value) { return add(name, value, 0, null, null); }

  void childAdded(Property p, Context cx) { }

  public void remove(Property p) { remove(p, null); }

  public void remove(Property p, Context cx) {
    if (p.isFrozen()) throw new IllegalArgumentException("Cannot remove frozen slot " + p);
    Entry e = entry(p);
    childRemoved(p, e.value, cx);
    slots.remove(p.getName());
    if (e.value instanceof BComplex) ((BComplex) e.value).parent = null;
  }

  public void remove(String name) { remove(getProperty(name)); }

  void childRemoved(Property p, BValue old, Context cx) { }

  // Copies

  public BValue newCopy() {
    try {
      Constructor<? extends BComplex> ctor = getClass().getDeclaredConstructor();
      ctor.setAccessible(true);
      BComplex copy = ctor.newInstance();
      for (Entry e : entries()) {
        if (!(e.slot instanceof Property)) continue;
        BValue v = e.value == null ? null : e.value.newCopy();
        if (e.slot.isFrozen()) {
          Entry ce = copy.slots.get(e.slot.getName());
          ce.value = v;
          ce.flags = e.flags;
          if (v instanceof BComplex) copy.adopt((BComplex) v, (Property) ce.slot);
        } else {
          copy.add(e.slot.getName(), v, e.flags, e.facets, null);
        }
      }
      return copy;
    } catch (ReflectiveOperationException ex) {
      throw new BajaRuntimeException("Cannot copy " + getClass().getName(), ex);
    }
  }

  public boolean equivalent(Object o) {
    if (o == null || o.getClass() != getClass()) return false;
    BComplex other = (BComplex) o;
    if (!new ArrayList<>(other.slots.keySet()).equals(new ArrayList<>(slots.keySet()))) return false;
    for (Entry e : entries()) {
      BValue a = e.value, b = other.slots.get(e.slot.getName()).value;
      if (a == null ? b != null : !a.equivalent(b)) return false;
    }
    return true;
  }
}
