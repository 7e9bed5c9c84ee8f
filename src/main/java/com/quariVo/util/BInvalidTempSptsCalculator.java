package com.quariVo.util;

import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * BInvalidTempSptsCalculator is a block that checks that the
 * cooling and heating setpoints are in descending order
 * (unoccupied cool down to unoccupied heat) and raises an
 * alarm with a status text when they are not.
 */

public class BInvalidTempSptsCalculator
  extends BComponent
{
////////////////////////////////////////////////////////////////
// Slots
////////////////////////////////////////////////////////////////
public BInvalidTempSptsCalculator() throws InstantiationException
  {
    // Sets licensed before anything else, because changed() skips recalculation until this flag is
    // true.
    markLicensed();
    // Throws a LocalizableRuntimeException when the honeywellVenom module is installed, so the
    // block cannot be created alongside it.
    VenomUtil.legacyJarCheck();
  }

  /**
   * Get the <code>unocCoolSpt</code> property.
   * @see #unocCoolSpt
   */
  public BStatusNumeric getUnocCoolSpt()
  {
    return (BStatusNumeric)get(unocCoolSpt);
  }

  /**
   * Set the <code>unocCoolSpt</code> property.
   * @see #unocCoolSpt
   */
  public void setUnocCoolSpt(BStatusNumeric v)
  {
    set(unocCoolSpt, v, null);
  }

  public static final Property unocCoolSpt = newProperty(8, new BStatusNumeric(), null);

  /**
   * Get the <code>standbyCoolSpt</code> property.
   * @see #standbyCoolSpt
   */
  public BStatusNumeric getStandbyCoolSpt()
  {
    return (BStatusNumeric)get(standbyCoolSpt);
  }

  /**
   * Set the <code>standbyCoolSpt</code> property.
   * @see #standbyCoolSpt
   */
  public void setStandbyCoolSpt(BStatusNumeric v)
  {
    set(standbyCoolSpt, v, null);
  }

  public static final Property standbyCoolSpt = newProperty(8, new BStatusNumeric(), null);

  /**
   * Get the <code>occCoolSpt</code> property.
   * @see #occCoolSpt
   */
  public BStatusNumeric getOccCoolSpt()
  {
    return (BStatusNumeric)get(occCoolSpt);
  }

  /**
   * Set the <code>occCoolSpt</code> property.
   * @see #occCoolSpt
   */
  public void setOccCoolSpt(BStatusNumeric v)
  {
    set(occCoolSpt, v, null);
  }

  public static final Property occCoolSpt = newProperty(8, new BStatusNumeric(), null);

  /**
   * Get the <code>occHeatSpt</code> property.
   * @see #occHeatSpt
   */
  public BStatusNumeric getOccHeatSpt()
  {
    return (BStatusNumeric)get(occHeatSpt);
  }

  /**
   * Set the <code>occHeatSpt</code> property.
   * @see #occHeatSpt
   */
  public void setOccHeatSpt(BStatusNumeric v)
  {
    set(occHeatSpt, v, null);
  }

  public static final Property occHeatSpt = newProperty(8, new BStatusNumeric(), null);

  /**
   * Get the <code>standbyHeatSpt</code> property.
   * @see #standbyHeatSpt
   */
  public BStatusNumeric getStandbyHeatSpt()
  {
    return (BStatusNumeric)get(standbyHeatSpt);
  }

  /**
   * Set the <code>standbyHeatSpt</code> property.
   * @see #standbyHeatSpt
   */
  public void setStandbyHeatSpt(BStatusNumeric v)
  {
    set(standbyHeatSpt, v, null);
  }

  public static final Property standbyHeatSpt = newProperty(8, new BStatusNumeric(), null);

  /**
   * Get the <code>unocHeatSpt</code> property.
   * @see #unocHeatSpt
   */
  public BStatusNumeric getUnocHeatSpt()
  {
    return (BStatusNumeric)get(unocHeatSpt);
  }

  /**
   * Set the <code>unocHeatSpt</code> property.
   * @see #unocHeatSpt
   */
  public void setUnocHeatSpt(BStatusNumeric v)
  {
    set(unocHeatSpt, v, null);
  }

  public static final Property unocHeatSpt = newProperty(8, new BStatusNumeric(), null);

  /**
   * Get the <code>setpointAlarm</code> property.
   * @see #setpointAlarm
   */
  public BStatusBoolean getSetpointAlarm()
  {
    return (BStatusBoolean)get(setpointAlarm);
  }

  /**
   * Set the <code>setpointAlarm</code> property.
   * @see #setpointAlarm
   */
  public void setSetpointAlarm(BStatusBoolean v)
  {
    set(setpointAlarm, v, null);
  }

  public static final Property setpointAlarm = newProperty(8, new BStatusBoolean(), null);

  /**
   * Get the <code>setpointStatus</code> property.
   * @see #setpointStatus
   */
  public BStatusString getSetpointStatus()
  {
    return (BStatusString)get(setpointStatus);
  }

  /**
   * Set the <code>setpointStatus</code> property.
   * @see #setpointStatus
   */
  public void setSetpointStatus(BStatusString v)
  {
    set(setpointStatus, v, null);
  }

  public static final Property setpointStatus = newProperty(8, new BStatusString(), null);
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /**
   * Return the static type for InvalidTempSptsCalculator Class.
   */  
  @Override
public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInvalidTempSptsCalculator.class);
  
////////////////////////////////////////////////////////////////
// lifecycle
////////////////////////////////////////////////////////////////

  @Override
public void started()
  {
    // Computes once on start so the outputs match the stored inputs, because changed() ignores
    // edits made while the component is not running.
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
  
    
  public void doCalc() 
  {
  	// input variables
  	double unocCoolInput = getUnocCoolSpt().getValue();
  	double stbyCoolInput = getStandbyCoolSpt().getValue();
  	double occCoolInput = getOccCoolSpt().getValue();
  	double unocHeatInput = getUnocHeatSpt().getValue();
  	double stbyHeatInput = getStandbyHeatSpt().getValue();
  	// Only the numeric value of each input is read; its status is never consulted. A NaN value
  	// makes every comparison false, so it never raises the alarm.
  	double occHeatInput = getOccHeatSpt().getValue();
  	
  	// determine alarm state
  	if (unocCoolInput < stbyCoolInput)
  	{
  		// The checks run from unoccupied cool down to unoccupied heat and stop at the first
  		// adjacent pair out of order, so only that one fault is reported. Equal neighbours pass
  		// because every test is strict. Example: unoc cool 78, standby cool 76, occ cool 74, occ
  		// heat 75 passes the first two checks and fails at the occCool check.
  		getSetpointAlarm().setValue(true);
  		getSetpointStatus().setValue(lexicon.getText("InvalidTempSpts.unocCool"));
  		return;
  	}
    if (stbyCoolInput < occCoolInput)
  	{
  		getSetpointAlarm().setValue(true);
  		getSetpointStatus().setValue(lexicon.getText("InvalidTempSpts.stbyCool"));
  		return;
  	}
    // This is the only check that crosses from the cooling setpoints to the heating setpoints;
    // occupied cool must be at or above occupied heat.
    if (occCoolInput < occHeatInput)
    {
  		getSetpointAlarm().setValue(true);
  		getSetpointStatus().setValue(lexicon.getText("InvalidTempSpts.occCool"));
  		return;
  	}
    if (occHeatInput < stbyHeatInput)
    {
  		getSetpointAlarm().setValue(true);
  		getSetpointStatus().setValue(lexicon.getText("InvalidTempSpts.occHeat"));
  		return;
  	}
    if (stbyHeatInput < unocHeatInput)
    {
  		getSetpointAlarm().setValue(true);
  		getSetpointStatus().setValue(lexicon.getText("InvalidTempSpts.stbyHeat"));
  		return;
  	}
    
    // if we've made it this far, everything is good
    getSetpointAlarm().setValue(false);
  	// Reached only when all five adjacent pairs are in order, each at or above the next, so the
  	// alarm is cleared and the ok text is shown.
  	getSetpointStatus().setValue(lexicon.getText("InvalidTempSpts.ok"));
  }
    
  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.make("module://quariVo/icons/calculator.png");

  /**
   * With arrayType false, the array class name resolves to its element type, so the lexicon lookup
   * below gets this class itself. This is called from a static initializer, so an unresolvable
   * name surfaces as NoClassDefFoundError.
   */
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

    private final void markLicensed()
    {
        licensed = true;
    }


//////////////////////////////////////////////////////////////////
// Lexicon
//////////////////////////////////////////////////////////////////
	  
  static Lexicon lexicon = Lexicon.make(loadClass(
	    "[Lcom.quariVo.util.BInvalidTempSptsCalculator;",false)); 
}
