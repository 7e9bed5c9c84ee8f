// Stand-in for the Spyder driver's device interface, written from the module's callers: an external
// tool sets the value of a constant or an NCI input point of the device.
package com.honeywell.honeywellXL10NextGen.xl10Controller.device;

import com.honeywell.honeywellXL10NextGen.points.BInputPoint;

public interface ISpyderDevice {
  void updateContantValueFromExternalTool(BInputPoint point, float value);

  void updateNSValueFromExternalTool(BInputPoint point, float value);
}
