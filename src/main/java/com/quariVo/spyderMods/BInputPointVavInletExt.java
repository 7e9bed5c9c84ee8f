package com.quariVo.spyderMods;

import com.quariVo.enums.BInputPointVavInletTypeEnum;
import com.quariVo.util.VenomUtil;

import javax.baja.status.BStatusEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This extension is for the BInputPoint of a VAV inlet.
 * It converts the Point units to become the Inlet type and converts the Inlet value to
 * be used by the point value units.
 * 
 */
public class BInputPointVavInletExt extends BInputPointExtCommon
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

  //region Property "wizardUnit"

  /**
   * Slot for the {@code wizardUnit} property.
   * @see #getWizardUnit
   * @see #setWizardUnit
   */
  public static final Property wizardUnit = newProperty(10, new BStatusEnum(BInputPointVavInletTypeEnum.DEFAULT),null);

  /**
   * Get the {@code wizardUnit} property.
   * @see #wizardUnit
   */
  public BStatusEnum getWizardUnit() { return (BStatusEnum)get(wizardUnit); }

  /**
   * Set the {@code wizardUnit} property.
   * @see #wizardUnit
   */
  public void setWizardUnit(BStatusEnum v) { set(wizardUnit,v,null); }

  //endregion Property "wizardUnit"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInputPointVavInletExt.class);

  //endregion Type

//endregion Properties and Slots

//region Actions
  
  public void updateWizardValue(String pointValue)
  {
    double area=0;
    try
    {
      area = Double.valueOf(pointValue);
    }
    catch (NumberFormatException e)
    {
      // Text that does not parse stores NaN, which stays distinct from a real size.
      area = Double.NaN;
    }
    
    double converted = 0;
    // Converts the point's value, an area in square feet, into the selected unit. An ordinal
    // outside 0 to 2 stores 0.
    switch( getWizardUnit().getValue().getOrdinal())
    {   
      case BInputPointVavInletTypeEnum.INCHES_DIAMETER: //diam in
        // This is the inverse of the area formula in changed(). For example, 0.785 ft^2 gives
        // sqrt(144 × 0.785 / π) × 2 ≈ 12 in.
        converted = (Math.sqrt( 144 * area / Math.PI) * 2);
        break;
      case BInputPointVavInletTypeEnum.SQUARE_FEET: //area ft^2
        converted = area;
        break;
      case BInputPointVavInletTypeEnum.SQUARE_METERS: //area m^2
        // 10.7639104 is the number of square feet per square metre, so 10.76 ft^2 stores about 1
        // m^2.
        converted = area / 10.7639104;
        break;
    }

    setWizardValue( converted); //calls changed()
    
  }

//endregion Actions
  public BInputPointVavInletExt() throws InstantiationException
  {
    super();

    //check if there is a (unsupported) version of this jar in the user directory
    VenomUtil.legacyJarCheck();
  }

  @Override
  public void changed(Property property, Context context)
  {
    super.changed(property, context);
    
    // A unit change also re-sends the value, and the stored number is read in the new unit rather
    // than converted. For example, 12 sent as inches gives 0.785, but switched to ft^2 it sends
    // 12.
    if (property != wizardValue &&
        property != wizardUnit )
      return;

    // An unknown unit ordinal sends "0.0".
    double area=0;
    switch( getWizardUnit().getValue().getOrdinal())
    {   
      case BInputPointVavInletTypeEnum.INCHES_DIAMETER: //diam in
        // A 12 in diameter gives a 6 in radius, and π × 36 / 144 ≈ 0.785 ft^2.
        double radius = (getWizardValue() / 2);
        area = Math.PI * (radius * radius) / 144.0;
        break;
      case BInputPointVavInletTypeEnum.SQUARE_FEET: //area ft^2
        area=getWizardValue();
        break;
      case BInputPointVavInletTypeEnum.SQUARE_METERS: //area m^2
        // For example, 1 m^2 is sent as 10.7639104 ft^2.
        area= getWizardValue() * 10.7639104;
        break;
    }
    updateInputPointValue(Double.toString(area));
  }
  
  private static final BIcon icon = BIcon.make("module://quariVo/icons/configure_block.png");

  @Override
  public BIcon getIcon() { return icon; }

  @Override
  public BFacets getSlotFacets(Slot slot)
  {
    // wizardValue uses this extension's numeric facets, so its display follows the facets
    // property.
    if( slot == wizardValue) return getFacets();
    return super.getSlotFacets(slot);
  }

}
