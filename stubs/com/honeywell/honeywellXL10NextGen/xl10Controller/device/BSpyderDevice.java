// Stand-in for the Spyder driver's device, written from the module's callers: a device that holds
// input points; an external tool's value for a constant or an NCI point becomes that point's value.
package com.honeywell.honeywellXL10NextGen.xl10Controller.device;

import com.honeywell.honeywellXL10NextGen.points.BInputPoint;
import javax.baja.driver.BDevice;

public class BSpyderDevice extends BDevice implements ISpyderDevice {
  public void updateContantValueFromExternalTool(BInputPoint point, float value) {
    point.setPointValue(Float.toString(value));
  }

  public void updateNSValueFromExternalTool(BInputPoint point, float value) {
    point.setPointValue(Float.toString(value));
  }
}
