package com.quariVo.spyderMods;

import com.quariVo.util.VenomUtil;

import javax.baja.status.BStatusEnum;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This extension is for the BInputPoint to make it easy for the external tool to
 * set point value as a ordinal number with the facet being an enum.
 * 
 */
public class BInputPointEnumExt extends BInputPointExtCommon
{

  //region Property "facets"

  /**
   * Slot for the {@code facets} property.
   * @see #getFacets
   * @see #setFacets
   */
  public static final Property facets = newProperty(0, BFacets.makeEnum(),null);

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
  public static final Property wizardValue = newProperty(10, new BStatusEnum(BDynamicEnum.DEFAULT),null);

  /**
   * Get the {@code wizardValue} property.
   * @see #wizardValue
   */
  public BStatusEnum getWizardValue() { return (BStatusEnum)get(wizardValue); }

  /**
   * Set the {@code wizardValue} property.
   * @see #wizardValue
   */
  public void setWizardValue(BStatusEnum v) { set(wizardValue,v,null); }

  //endregion Property "wizardValue"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInputPointEnumExt.class);

  //endregion Type

//endregion Properties and Slots

//region Actions
  
  public void updateWizardValue(String pointValue)
  {
    double d;
    try
    {
      // The int cast truncates toward zero, so "2.9" selects ordinal 2.
      d = Double.parseDouble(pointValue);
    }
    catch (NumberFormatException e)
    {
      // Text that does not parse selects ordinal 0.
      d = 0.0;
    }
    getWizardValue().setValueValue(BDynamicEnum.make((int)d)); //calls changed()
  }

//endregion Actions
  
  public BInputPointEnumExt() throws InstantiationException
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

    // The ordinal is sent as an integer string, for example ordinal 3 becomes "3", which the
    // superclass reads back as 3.0.
    updateInputPointValue(Integer.toString(getWizardValue().getEnum().getOrdinal())); //method on superclass
  }
  
  @Override
  public BFacets getSlotFacets(Slot slot)
  {
    // wizardValue is shown with this extension's enum facets, so the tags offered come from the
    // facets property.
    if( slot == wizardValue) return getFacets();
    return super.getSlotFacets(slot);
  }

  private static final BIcon icon = BIcon.make("module://quariVo/icons/configure_block.png");

  @Override
  public BIcon getIcon() { return icon; }

}
