// Stand-in for the host framework's javax.baja.control.BIWritablePoint, written from the module's
// callers.
package javax.baja.control;

import javax.baja.control.enums.BPriorityLevel;
import javax.baja.status.BStatusValue;

public interface BIWritablePoint {
  BStatusValue getInStatusValue(BPriorityLevel level);
}
