// Stand-in for the host framework's javax.baja.sys.ServiceNotFoundException, written from the module's callers.
package javax.baja.sys;

public class ServiceNotFoundException extends BajaRuntimeException {
  public ServiceNotFoundException() { }

  public ServiceNotFoundException(String msg) { super(msg); }

  public ServiceNotFoundException(String msg, Throwable cause) { super(msg, cause); }
}
