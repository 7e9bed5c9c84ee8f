// Stand-in for the host framework's javax.baja.driver.BDeviceNetwork, written from the module's callers.
package javax.baja.driver;

import javax.baja.sys.BComponent;

public class BDeviceNetwork extends BComponent {
}
