// Stand-in for the host framework's javax.baja.sys.BVector, written from the module's callers: a
// struct of dynamic properties in the order they were added.
package javax.baja.sys;

public class BVector extends BStruct {
}
