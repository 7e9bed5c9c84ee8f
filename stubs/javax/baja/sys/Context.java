// Stand-in for the host framework's javax.baja.sys.Context, written from the module's callers.
package javax.baja.sys;

public interface Context {
}
