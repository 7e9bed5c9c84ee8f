package com.quariVo.util;

import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSpaceAlarmLimitCalculator is a block that computes the high
 * and low space temperature alarm limits from the space setpoint
 * and a deviation, depending on the current HVAC mode.
 */

public class BSpaceAlarmLimitCalculator
  extends BComponent
{

////////////////////////////////////////////////////////////////
// Property "hvacMode"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code hvacMode} property.
   * @see #getHvacMode
   * @see #setHvacMode
   */
  public static final Property hvacMode = newProperty(8, new BStatusEnum(), null);
  
  /**
   * Get the {@code hvacMode} property.
   * @see #hvacMode
   */
  public BStatusEnum getHvacMode() { return (BStatusEnum)get(hvacMode); }
  
  /**
   * Set the {@code hvacMode} property.
   * @see #hvacMode
   */
  public void setHvacMode(BStatusEnum v) { set(hvacMode, v, null); }

////////////////////////////////////////////////////////////////
// Property "spaceSetpt"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code spaceSetpt} property.
   * @see #getSpaceSetpt
   * @see #setSpaceSetpt
   */
  public static final Property spaceSetpt = newProperty(8, new BStatusNumeric(), null);
  
  /**
   * Get the {@code spaceSetpt} property.
   * @see #spaceSetpt
   */
  public BStatusNumeric getSpaceSetpt() { return (BStatusNumeric)get(spaceSetpt); }
  
  /**
   * Set the {@code spaceSetpt} property.
   * @see #spaceSetpt
   */
  public void setSpaceSetpt(BStatusNumeric v) { set(spaceSetpt, v, null); }

////////////////////////////////////////////////////////////////
// Property "deviation"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code deviation} property.
   * @see #getDeviation
   * @see #setDeviation
   */
  public static final Property deviation = newProperty(8, new BStatusNumeric(), null);
  
  /**
   * Get the {@code deviation} property.
   * @see #deviation
   */
  public BStatusNumeric getDeviation() { return (BStatusNumeric)get(deviation); }
  
  /**
   * Set the {@code deviation} property.
   * @see #deviation
   */
  public void setDeviation(BStatusNumeric v) { set(deviation, v, null); }

////////////////////////////////////////////////////////////////
// Property "enable"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code enable} property.
   * @see #getEnable
   * @see #setEnable
   */
  public static final Property enable = newProperty(8, new BStatusBoolean(false), null);
  
  /**
   * Get the {@code enable} property.
   * @see #enable
   */
  public BStatusBoolean getEnable() { return (BStatusBoolean)get(enable); }
  
  /**
   * Set the {@code enable} property.
   * @see #enable
   */
  public void setEnable(BStatusBoolean v) { set(enable, v, null); }

////////////////////////////////////////////////////////////////
// Property "highLimitOut"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code highLimitOut} property.
   * @see #getHighLimitOut
   * @see #setHighLimitOut
   */
  public static final Property highLimitOut = newProperty(10, 0.0, null);
  
  /**
   * Get the {@code highLimitOut} property.
   * @see #highLimitOut
   */
  public double getHighLimitOut() { return getDouble(highLimitOut); }
  
  /**
   * Set the {@code highLimitOut} property.
   * @see #highLimitOut
   */
  public void setHighLimitOut(double v) { setDouble(highLimitOut, v, null); }

////////////////////////////////////////////////////////////////
// Property "lowLimitOut"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code lowLimitOut} property.
   * @see #getLowLimitOut
   * @see #setLowLimitOut
   */
  public static final Property lowLimitOut = newProperty(10, 0.0, null);
  
  /**
   * Get the {@code lowLimitOut} property.
   * @see #lowLimitOut
   */
  public double getLowLimitOut() { return getDouble(lowLimitOut); }
  
  /**
   * Set the {@code lowLimitOut} property.
   * @see #lowLimitOut
   */
  public void setLowLimitOut(double v) { setDouble(lowLimitOut, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /**
   * Return the static type for SpaceAlarmLimitCalculator Class.
   */  
  @Override
public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSpaceAlarmLimitCalculator.class);
  
////////////////////////////////////////////////////////////////
// lifecycle
////////////////////////////////////////////////////////////////

  @Override
public void started()
  {
    // Computes once on start, because changed() only recalculates while the component is running.
    doCalc();
  }

////////////////////////////////////////////////////////////////
// Lifecycle Methods
////////////////////////////////////////////////////////////////

  /**
   * @param property the property that changed
   * @param context the context for the operation
   */
  @Override
public void changed(Property property, Context context)
  {
    // Every property change recalculates, but only while running and after the constructor has set
    // licensed.
    if (isRunning() && licensed) 
      doCalc();
  }   
  
////////////////////////////////////////////////////////////////
// Calculation
////////////////////////////////////////////////////////////////
  
    
  private final void doCalc() 
  {
  	double newHighLimit;
  	double newLowLimit;
  	
  	// When enable is false, both outputs take the 999 and -999 values whatever the mode, setpoint
  	// or deviation.
  	if (getEnable().getValue())
  	{
	  	// Only ordinals 1 and 3 produce a live limit. Every other ordinal, including 0, leaves
	  	// both limits at the 999 and -999 values. The status of hvacMode, spaceSetpt and deviation
	  	// is not checked.
	  	switch (getHvacMode().getValue().getOrdinal()) {
		  	// Ordinal 1 keeps only a low limit. Example: setpoint 72 and deviation 3 give low 69
		  	// and high 999.
		  	case 1: newHighLimit = 999.0;
	  	          newLowLimit = getSpaceSetpt().getValue() - getDeviation().getValue();
		  					break;
		  	// Ordinal 3 keeps only a high limit. Example: setpoint 72 and deviation 3 give high 75
		  	// and low -999. A negative deviation puts the limit on the other side of the setpoint,
		  	// because the sign is used as given.
		  	case 3: newHighLimit = getSpaceSetpt().getValue() + getDeviation().getValue();
		  	        newLowLimit = -999.0;
		  					break;
		  	default: newHighLimit = 999.0;
		  	         newLowLimit = -999.0;
	  					 break;
	  	} 
  	}
  	else
  	{
  		newHighLimit = 999.0;
	    newLowLimit = -999.0;
  	}  	
  	
  	// Both outputs are written on every calculation, even when the values are unchanged.
  	setHighLimitOut(newHighLimit);
  	setLowLimitOut(newLowLimit);
  	
  }
  
  /**
   * The display text is the enable input's text, not either computed limit.
   */
  @Override
public String toString(Context cx) { return getEnable().toString(cx); }
    
  @Override
public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.make("module://quariVo/icons/calculator.png");

  static Class loadClass(String className, boolean arrayType)
  {
    try
    {
      Class c = Class.forName(className);
      if (!arrayType) c = c.getComponentType();
      return c;
    }
    catch(ClassNotFoundException x)
    {
      throw new java.lang.NoClassDefFoundError(x.getMessage());
    }
  }

  private boolean licensed;
  private final void markLicensed() { licensed = true; }
  /**
   * Sets licensed first, then throws if the honeywellVenom module is installed, so the block
   * cannot be created alongside it.
   */
  public BSpaceAlarmLimitCalculator() throws InstantiationException { markLicensed(); VenomUtil.legacyJarCheck();}
    
}
