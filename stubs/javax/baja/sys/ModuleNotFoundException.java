// Stand-in for the host framework's javax.baja.sys.ModuleNotFoundException, written from the module's callers.
package javax.baja.sys;

public class ModuleNotFoundException extends BajaRuntimeException {
  public ModuleNotFoundException() { }

  public ModuleNotFoundException(String msg) { super(msg); }

  public ModuleNotFoundException(String msg, Throwable cause) { super(msg, cause); }
}
