// Stand-in for the host framework's javax.baja.sys.BajaRuntimeException, written from the module's callers.
package javax.baja.sys;

public class BajaRuntimeException extends RuntimeException {
  public BajaRuntimeException() { }

  public BajaRuntimeException(String msg) { super(msg); }

  public BajaRuntimeException(String msg, Throwable cause) { super(msg, cause); }
}
