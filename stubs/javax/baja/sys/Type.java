// Stand-in for the host framework's javax.baja.sys.Type, written from the module's callers. Its
// string form is module:Name, Name being the class name without its leading B.
package javax.baja.sys;

public final class Type {
  private final Class<?> cls;
  private final String module;
  private final String name;

  Type(Class<?> cls, String module, String name) {
    this.cls = cls;
    this.module = module;
    this.name = name;
  }

  public String getTypeName() { return name; }

  public String getModuleName() { return module; }

  public Class<?> getTypeClass() { return cls; }

  public boolean is(Type t) { return t != null && t.cls.isAssignableFrom(cls); }

  public BObject getInstance() {
    try {
      java.lang.reflect.Constructor<?> c = cls.getDeclaredConstructor();
      c.setAccessible(true);
      return (BObject) c.newInstance();
    } catch (java.lang.reflect.InvocationTargetException e) {
      Throwable t = e.getCause();
      throw t instanceof RuntimeException ? (RuntimeException) t : new BajaRuntimeException(String.valueOf(t), t);
    } catch (ReflectiveOperationException e) {
      throw new BajaRuntimeException("Cannot make " + this, e);
    }
  }

  public String toString() { return module + ":" + name; }
}
