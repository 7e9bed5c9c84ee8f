package com.quariVo.spyderMods;

import com.quariVo.util.VenomUtil;

import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This extension is for the BInputPoint to make it easy for the external tool to
 * set point value as a double with the facet being double or integer or null.
 * 
 */
public class BInputPointNumericExt extends BInputPointExtCommon
{

  //region Property "facets"

  /**
   * Slot for the {@code facets} property.
   * @see #getFacets
   * @see #setFacets
   */
  public static final Property facets = newProperty(0, BFacets.makeNumeric(),null);

  /**
   * Get the {@code facets} property.
   * @see #facets
   */
  public BFacets getFacets() { return (BFacets)get(facets); }

  /**
   * Set the {@code facets} property.
   * @see #facets
   */
  public void setFacets(BFacets v) { set(facets,v,null); }

  //endregion Property "facets"

  //region Property "wizardValue"

  /**
   * Slot for the {@code wizardValue} property.
   * @see #getWizardValue
   * @see #setWizardValue
   */
  public static final Property wizardValue = newProperty(10, 0, null);

  /**
   * Get the {@code wizardValue} property.
   * @see #wizardValue
   */
  public double getWizardValue() { return getDouble(wizardValue); }

  /**
   * Set the {@code wizardValue} property.
   * @see #wizardValue
   */
  public void setWizardValue(double v) { setDouble(wizardValue,v,null); }

  //endregion Property "wizardValue"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInputPointNumericExt.class);

  //endregion Type

//endregion Properties and Slots

//region Actions
  
  public void updateWizardValue(String pointValue)
  {
    double d=0;
    try
    {
      // Any text Double.valueOf accepts is kept as is, for example "21.5" becomes 21.5.
      d = Double.valueOf(pointValue);
    }
    catch (NumberFormatException e)
    {
      // Text that does not parse stores NaN, which stays distinct from a real zero.
      d = Double.NaN;
    }
    setWizardValue(d); //calls changed()
  }

  //endregion Actions

  public BInputPointNumericExt() throws InstantiationException
  {
    super();

    //check if there is a (unsupported) version of this jar in the user directory
    VenomUtil.legacyJarCheck();
  }

  @Override
  public void changed(Property property, Context context)
  {
    super.changed(property, context);
    
    // Only wizardValue edits are forwarded to the device, and facets changes stay local.
    if (property != wizardValue)
      return;

    // The full double text is sent, for example 21.5 goes out as "21.5" and is narrowed to a float
    // before reaching the device.
    updateInputPointValue(Double.toString(getWizardValue()));
  }
  
  private static final BIcon icon = BIcon.make("module://quariVo/icons/configure_block.png");

  @Override
  public BIcon getIcon() { return icon; }

  @Override
  public BFacets getSlotFacets(Slot slot)
  {
    // wizardValue uses this extension's numeric facets, such as units and precision, in place of
    // the slot defaults.
    if( slot == wizardValue) return getFacets();
    return super.getSlotFacets(slot);
  }
}
