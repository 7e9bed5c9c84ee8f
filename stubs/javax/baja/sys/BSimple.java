// Stand-in for the host framework's javax.baja.sys.BSimple, written from the module's callers.
package javax.baja.sys;

public abstract class BSimple extends BValue {
}
