// Stand-in for the host framework's javax.baja.util.BServiceContainer, written from the module's
// callers: the station's Services folder.
package javax.baja.util;

import javax.baja.sys.BComponent;

public class BServiceContainer extends BComponent {
}
