// Stand-in for the host framework's javax.baja.sys.BIMixIn, written from the module's callers.
package javax.baja.sys;

public interface BIMixIn {
}
