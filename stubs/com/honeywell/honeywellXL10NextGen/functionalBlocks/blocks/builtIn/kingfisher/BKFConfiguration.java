// Stand-in for the Spyder driver's wall module configuration, written from the module's callers: it
// holds the category parameter configuration, a component whose parameters are its properties.
package com.honeywell.honeywellXL10NextGen.functionalBlocks.blocks.builtIn.kingfisher;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;

public class BKFConfiguration extends BComponent {
  public static final Property categoryParameterConfig = newProperty(0, new BComponent(), null);

  public BComponent getCategoryParameterConfig() { return (BComponent) get(categoryParameterConfig); }
}
