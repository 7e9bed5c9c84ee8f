package com.quariVo.spyderMods;

import com.honeywell.honeywellXL10NextGen.points.BInputPoint;
import com.honeywell.honeywellXL10NextGen.points.BXL10NextGenPointType;
import com.honeywell.honeywellXL10NextGen.xl10Controller.device.ISpyderDevice;

import javax.baja.control.BPointExtension;
import javax.baja.driver.BDevice;
import javax.baja.log.Log;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComplex;
import javax.baja.sys.BDouble;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This extension is for the BInputPoint to make it easy for the external tool to
 * set point value.
 * 
 */
public abstract class BInputPointExtCommon extends BPointExtension
{

//region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInputPointExtCommon.class);

  //endregion Type

//endregion
  
  abstract void updateWizardValue(String pointValue);
  public BInputPointExtCommon()
  {
    init();
  }
  
  /**
   * Copies the parent point's current value into wizardValue whenever the point executes while
   * running.
   */
  @Override
  public void onExecute(BStatusValue value, Context context)
  {
    if( !isRunning()) return;

    // The flag brackets the copy so the changed() it triggers does not write the same value back
    // to the device.
    externalChangeFlag = true;
    // The parent must be a BInputPoint, or this cast fails.
    BInputPoint input=(BInputPoint) getParent();
    String pointValue=input.getPointValue();
    updateWizardValue(pointValue);
    externalChangeFlag = false;

  }
  
  /***
   * Method that is called from the "changed" event when the "wizardValue"
   * is changed. It will update the input point value.
   */
  public void updateInputPointValue(String value)
  {
    if( !isRunning()) return;

    // Skips the write-back while onExecute is mirroring the point's own value.
    if( externalChangeFlag == true)
      return;
    
    final BInputPoint inputPoint = (BInputPoint)getParent();
    
	    // Only constant and NCI points are written to the device, and other point types ignore
	    // wizardValue edits.
	    if (inputPoint.getPointType() == BXL10NextGenPointType.xl10_constant)
	    {
	    
              try
        	{
                    final ISpyderDevice spyderDevice = (ISpyderDevice)findParentDevice();
                    // The text is narrowed to a float, so 0.1 is sent as the nearest float value.
                    // Any failure here, including no device being found, leaves the device
                    // unchanged and is logged.
                    spyderDevice.updateContantValueFromExternalTool(inputPoint, BDouble.make(value).getFloat());
                }
                catch (Exception e)
                {
                    Log.getLog("quariVo").error("Failed to write the constant value of " + inputPoint.getName(), e);
                }    	
    	
	    }
	    else if (inputPoint.getPointType() == BXL10NextGenPointType.xl10_nci)
	    {
	    
                try
                {
                    final ISpyderDevice spyderDevice = (ISpyderDevice)findParentDevice();
                    spyderDevice.updateNSValueFromExternalTool(inputPoint, BDouble.make(value).getFloat());
                }
                catch (Exception e)
                {
                    Log.getLog("quariVo").error("Failed to write the NCI value of " + inputPoint.getName(), e);
                }
	    	
	    }
    
  }
  
  
  /**
   * Set to true only while onExecute updates wizardValue from the point.
   */
  private boolean externalChangeFlag;
  
  private final void init()
  {
    externalChangeFlag = false;
  }
  
  @Override
  public void changed(Property property, Context context)
  {
    super.changed(property, context);
  }
  
  /**
   * Keeps the point's virtual parent subscribed for exactly as long as this extension is.
   */
  public void subscribed()
  {
    ((BInputPoint)getParent()).subscribeVirtualParent();
	super.subscribed();
  }

  @Override
  public void unsubscribed()
  {
    ((BInputPoint)getParent()).unsubscribeVirtualParent();
	super.unsubscribed();
  }
  
  /**
   * Walks up at most 100 ancestors and returns the first BDevice, or null if none is found.
   */
  private final BComplex findParentDevice()
  {
    int MAX_PARENTS = 100;
    BComplex parent = getParent();

    for (int ri=0 ; ri<MAX_PARENTS && parent != null ; ri++)
    {
        if (parent instanceof BDevice)
            return parent;

        parent = parent.getParent();
    }
    return null;
  }

}
