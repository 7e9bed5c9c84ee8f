// Stand-in for the Spyder driver's S-Bus wall module block, written from the module's callers: a
// block with its configuration and a flag telling that its S-Bus settings were modified.
package com.honeywell.honeywellXL10NextGen.functionalBlocks.blocks.builtIn.kingfisher;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;

public class BSBusWallModule extends BComponent {
  public static final Property sbusModified = newProperty(0, false, null);
  public static final Property KFConfiguration = newProperty(0, new BKFConfiguration(), null);

  public boolean getSbusModified() { return getBoolean(sbusModified); }

  public void setSbusModified(boolean v) { setBoolean(sbusModified, v, null); }

  public BKFConfiguration getKFConfiguration() { return (BKFConfiguration) get(KFConfiguration); }
}
