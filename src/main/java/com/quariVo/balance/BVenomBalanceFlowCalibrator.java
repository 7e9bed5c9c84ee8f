package com.quariVo.balance;

import com.quariVo.balance.data.BVenomBalanceDevicePoint;
import com.quariVo.balance.data.BVenomBalanceFlowParam;
import com.quariVo.balance.mixin.BVenomBalanceMixIn;
import com.quariVo.balance.mixin.IVenomBalanceConstants;
import com.quariVo.enums.BVenomBalanceFlowCmdEnum;
import com.quariVo.enums.BVenomBalanceFlowRingEnum;
import com.quariVo.enums.BVenomBalanceStatusEnum;

import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.UnitDatabase;

/**
 * The BVenomBalanceFlowCalibrator drives the flow calibration
 * of a Venom balance box.
 */
public class BVenomBalanceFlowCalibrator
    extends BComponent
    implements IVenomBalanceUnits, IVenomBalanceConstants
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "damperPos"
  
  /**
   * Slot for the {@code damperPos} property.
   * @see #getDamperPos
   * @see #setDamperPos
   */
  public static final Property damperPos = newProperty(3, 0,BFacets.makeNumeric(UnitDatabase.getUnit("percent"),0));
  
  /**
   * Get the {@code damperPos} property.
   * @see #damperPos
   */
  public double getDamperPos() { return getDouble(damperPos); }
  
  /**
   * Set the {@code damperPos} property.
   * @see #damperPos
   */
  public void setDamperPos(double v) { setDouble(damperPos, v, null); }
  //endregion

  //region Property "velocityPres"
  
  /**
   * Slot for the {@code velocityPres} property.
   * @see #getVelocityPres
   * @see #setVelocityPres
   */
  public static final Property velocityPres = newProperty(3, 0,BFacets.makeNumeric(UnitDatabase.getUnit("inches of water"),6));
  
  /**
   * Get the {@code velocityPres} property.
   * @see #velocityPres
   */
  public double getVelocityPres() { return getDouble(velocityPres); }
  
  /**
   * Set the {@code velocityPres} property.
   * @see #velocityPres
   */
  public void setVelocityPres(double v) { setDouble(velocityPres, v, null); }
  //endregion

  //region Property "deviceFlow"
  
  /**
   * Slot for the {@code deviceFlow} property.
   * @see #getDeviceFlow
   * @see #setDeviceFlow
   */
  public static final Property deviceFlow = newProperty(3, 0,BFacets.makeNumeric(UnitDatabase.getUnit("cubic feet per minute"),0));
  
  /**
   * Get the {@code deviceFlow} property.
   * @see #deviceFlow
   */
  public double getDeviceFlow() { return getDouble(deviceFlow); }
  
  /**
   * Set the {@code deviceFlow} property.
   * @see #deviceFlow
   */
  public void setDeviceFlow(double v) { setDouble(deviceFlow, v, null); }
  //endregion

  //region Property "calibratorStatus"
  
  /**
   * Slot for the {@code calibratorStatus} property.
   * @see #getCalibratorStatus
   * @see #setCalibratorStatus
   */
  public static final Property calibratorStatus = newProperty(3, 0,null);
  
  /**
   * Get the {@code calibratorStatus} property.
   * @see #calibratorStatus
   */
  public int getCalibratorStatus() { return getInt(calibratorStatus); }
  
  /**
   * Set the {@code calibratorStatus} property.
   * @see #calibratorStatus
   */
  public void setCalibratorStatus(int v) { setInt(calibratorStatus, v, null); }
  //endregion

  //region Action "autoMode"
  
  /**
   * Slot for the {@code autoMode} action.
   * @see #autoMode(BBoolean arg)
   */
  public static final Action autoMode = newAction(4,BBoolean.DEFAULT,null);
  
  /**
   * Invoke the {@code autoMode} action.
   * @see #autoMode
   */
  public void autoMode(BBoolean arg) { invoke(autoMode, arg, null); }
  //endregion

  //region Action "calibrateKF"
  
  /**
   * Slot for the {@code calibrateKF} action.
   * @see #calibrateKF(BDouble arg)
   */
  public static final Action calibrateKF = newAction(4,BDouble.DEFAULT,null);
  
  /**
   * Invoke the {@code calibrateKF} action.
   * @see #calibrateKF
   */
  public BInteger calibrateKF(BDouble arg) { return (BInteger)invoke(calibrateKF, arg, null); }
  //endregion

  //region Action "calibrateMin"
  
  /**
   * Slot for the {@code calibrateMin} action.
   * @see #calibrateMin(BDouble arg)
   */
  public static final Action calibrateMin = newAction(4,BDouble.DEFAULT,null);
  
  /**
   * Invoke the {@code calibrateMin} action.
   * @see #calibrateMin
   */
  public BDouble calibrateMin(BDouble arg) { return (BDouble)invoke(calibrateMin, arg, null); }
  //endregion

  //region Action "selectCalibrationMode"
  
  /**
   * Slot for the {@code selectCalibrationMode} action.
   * @see #selectCalibrationMode(BInteger arg)
   */
  public static final Action selectCalibrationMode = newAction(4,BInteger.DEFAULT,null);
  
  /**
   * Invoke the {@code selectCalibrationMode} action.
   * @see #selectCalibrationMode
   */
  public BBoolean selectCalibrationMode(BInteger arg) { return (BBoolean)invoke(selectCalibrationMode, arg, null); }
  //endregion

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVenomBalanceFlowCalibrator.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public static final int MODE_VERIFY_SETPOINTS = 1;
  public static final int MODE_MAX_FLOW_COOL = 2;
  public static final int MODE_MIN_FLOW_COOL = 3;
  public static final int MODE_MAX_FLOW_HEAT = 4;
  public static final int MODE_MIN_FLOW_HEAT = 5;

  /**
   * These state values are published through calibratorStatus.
   */
  public static final int STATE_AUTO = 6;							// Do nothing, just pass flow settings along
  public static final int STATE_WAIT_SETPOINTS = 10;				// Waiting for setpoints to read out
  public static final int STATE_WAIT_MAX_FLOW_COOL = 11;			// Waiting for max flow to settle for cooling balancing
  public static final int STATE_WAIT_MIN_FLOW_COOL = 12;			// Waiting for min flow to settle for cooling balancing
  public static final int STATE_WAIT_MAX_FLOW_HEAT = 13;
  public static final int STATE_WAIT_MIN_FLOW_HEAT = 14;
  public static final int STATE_ACHIEVED_MAX_FLOW_COOL = 15;		// Max flow settled, ready for new K factor
  public static final int STATE_ACHIEVED_MAX_FLOW_HEAT = 16;
  public static final int STATE_ACHIEVED_MIN_FLOW_COOL = 17;		// Min flow settled, ready for new measured Min Flow
  public static final int STATE_ACHIEVED_MIN_FLOW_HEAT = 18;
  public static final int STATE_FAILED_COMM_ERR = 255;

  /**
   * Size of the velocity pressure ring buffer averaged by Sampler.
   */
  private static final int SAMPLES_TO_AVERAGE = 5;
  private static final double MAX_ALLOWED_VELOCITY_PRESSURE = 3.0;	// Make sure no more than 3" water pressure while doing calibration

  /*  Minimum delta between min and max flows to be set to measured min flow. If below that, set min flow to max flow
   * - 5 CFM */
  private static final int MINIMUM_DIFFERENCE_MIN_MAX = 5;

  /*-  class PollThread
   ***/
  class PollThread
    extends Thread
  {
    public void run()
    {
      // The poll interval is read only here and in restart(), so changes made in between are not
      // picked up.
      waitTime = getMixIn().getVenomBalanceService().getFlowCalPollInterval().getMillis();

      // Sleep while the calibrator is in AUTO or has failed
      while (true)
      {
        try
        {
          // The state is checked at the top of each pass, under the lock that restart() takes, so
          // a restart between the check and the wait is not lost.
          synchronized (this)
          {
            if ((calibrationState == STATE_AUTO) ||
                (calibrationState == STATE_FAILED_COMM_ERR))
            {
              // Wait indefinitely until we get notified by restart()
              wait();
            }
          }
          process();

          Thread.sleep(waitTime);
        }
        catch (InterruptedException e)
        {
          // An interrupt ends the loop, and with it the thread.
          break;
        }
        catch (Exception e)
        {
          // The sleep is skipped after an exception, so the next pass starts at once.
          log.error("Unexpected error in FlowCalibrator PollRunnable:");
          e.printStackTrace();
        }
      }
    }   //End run

    public synchronized void restart()
    {
      waitTime = getMixIn().getVenomBalanceService().getFlowCalPollInterval().getMillis();
      this.notify();

    }
    
    long waitTime; 

  }   //End class PollThread

  class DamperDriving
  {
    public DamperDriving()
    {
      init();
    }

    public boolean isDamperDriving()
    {
      double pos = getDamperPos();

      log.trace("isDamperDriving lastPos=" + lastPos + " pos=" + pos + " direction= " + direction);

      // The first call after init() only records the position and reports the damper as still
      // driving.
      if ((lastPos == INIT_POS) && (direction == DIR_INIT))
      {
        lastPos = pos;
        return true;
      }

      // The first reading that moves fixes the direction. An unchanged reading before it only
      // adds to the stall count.
      if (direction == DIR_INIT)
      {
        if (pos > lastPos)
        {
          direction = DIR_OPEN;
        }
        else if (pos < lastPos)
        {
          direction = DIR_CLOSE;
        }
      }

      if (pos > lastPos)
      {
        if (direction == DIR_OPEN)
        {
          lastPos = pos;
          return true;
        }
      }
      else if (pos < lastPos)
      {
        if (direction == DIR_CLOSE)
        {
          lastPos = pos;
          return true;
        }
      }
      // Stalls and reversals both add to count, and only init() clears it, so the damper counts as
      // settled after three such polls in total, not three in a row. Example: positions 40, 50,
      // 60, 60, 61, 61, 61 report driving until the third reading that does not advance.
      count++;
      log.trace("isDamperDriving unchanged count=" + count);
      return (count < WAIT_COUNT);
    }

    public void init()
    {
      lastPos = INIT_POS;
      count = 0;
      direction =  DIR_INIT;
    }

    double lastPos;
    int count;
    int direction;
    static final double INIT_POS = -999.0;
    static final int DIR_OPEN = 1;
    static final int DIR_CLOSE = -1;
    static final int DIR_INIT = 0;
    static final int WAIT_COUNT = 3;
  }

  class Sampler
  {
    public void addSample(double vp)
    {
      if (taken < SAMPLES_TO_AVERAGE)
      {
        taken++;
      }
      idx++;
      if (idx >= SAMPLES_TO_AVERAGE)
      {
        idx = 0;
      }
      // The constructor leaves idx at SAMPLES_TO_AVERAGE, so the first added sample wraps to slot
      // 0 and overwrites a seed value. From then on the ring holds the latest readings.
      samples[idx] = vp;
      log.trace("Storing velocity pressure reading: " + vp);
    }

    public double getAverage()
    {
      double total = 0;
      // Only the first taken slots are averaged, so the seed value stays in the average until five
      // samples have been added. Example: seed 1.0 plus one sample of 2.0 averages (2.0 + 1.0) / 2
      // = 1.5.
      for (int i = 0; i < taken; i++)
      {
        log.trace("Averaging velocity pressure reading " + (i + 1) + ": " + samples[i]);
        total += samples[i];
      }
      log.trace("Average velocity pressure reading: " + total / taken);
      return total / taken;
    }

    public Sampler(double initValue)
    {
      reset();
      idx = 0;
      while (idx < SAMPLES_TO_AVERAGE)
      {
        samples[idx] = initValue;
        idx++;
      }
      // Counting the seed as one sample means getAverage never divides by zero.
      taken = 1;
    }

    private final void reset()
    {
      samples = new double[SAMPLES_TO_AVERAGE];
      idx = 0;
      taken = 0;
    }
    double[] samples;
    int idx;
    int taken;
  }

  /*-  - method autoMode
   ***/
  public synchronized void doAutoMode(BBoolean balanced)
  {
    // If previous calibration mode was a successful verify
    //   we should set status to balanced during auto mode
    if (balanced != null && balanced.getBoolean())
    {
      getMixIn().setBalanceStatus(BVenomBalanceStatusEnum.balanced);
    }

    // The balanced status is set before this check, so it also applies when already in auto mode.
    if (calibrationState == STATE_AUTO) return;		// Return if already in auto mode

    calibrationState = STATE_AUTO;

    // Reset display variables
    setDamperPos(0.0);
    setVelocityPres(0.0);
    setDeviceFlow(0.0);

    BVenomBalanceMixIn mixIn = getMixIn();
    // Change flow command to AUTO
    mixIn.setFlowMode(BVenomBalanceFlowParam.make(BVenomBalanceFlowCmdEnum.auto, BVenomBalanceFlowRingEnum.both));
    mixIn.setBusy(0);
    setCalibratorStatus(calibrationState);
     
    return;
  }   //End doAutoMode

  /**
   * Calibrate K Factor
   */
  public BInteger doCalibrateKF(BDouble targetCFM)
  {
    BVenomBalanceMixIn mixIn = getMixIn();
    switch (calibrationState)
    {
      case STATE_ACHIEVED_MAX_FLOW_COOL:
      {
        // The state leaves ACHIEVED before any device read. Read and write failures end in
        // STATE_FAILED_COMM_ERR, and every other outcome waits for the damper to settle again.
        calibrationState = STATE_WAIT_MAX_FLOW_COOL;
        break;
      }
      case STATE_ACHIEVED_MAX_FLOW_HEAT:
      {
        calibrationState = STATE_WAIT_MAX_FLOW_HEAT;
        break;
      }
      default:
      {
        // Ignore this command if we haven't achieved max flow yet
        return BInteger.DEFAULT;
      }
    }
    double oldKF =  mixIn.readNumericValue(activeDefinition.getKFactor());

    if (mixIn.isInvalid(oldKF))
    {
      calibrationState = STATE_FAILED_COMM_ERR;
      return null;
    }

    double velPressAvg = sampler.getAverage();

    // The negated test also rejects NaN. A rejected average returns 0, and the damper must settle
    // again before another try.
    if(!(velPressAvg > 0) || (velPressAvg > MAX_ALLOWED_VELOCITY_PRESSURE))
    {
      return BInteger.make(0);   
    }
    else
    {
      // The new K factor is target flow over the square root of the averaged velocity pressure,
      // truncated to a whole number. Example: 500 CFM at 0.25 in. water gives 500 / 0.5 = 1000.
      double newKFactor = (int)(targetCFM.getDouble()/Math.sqrt(velPressAvg));
      // Only the difference from the current K factor is written, to the K factor offset point.
      // Example: an old K factor of 950 and a new one of 1000 write an offset of 50.
      if (!mixIn.writePointToDevice(newKFactor - oldKF, activeDefinition.getBalBoxKFactorOffset()))
      {
        calibrationState = STATE_FAILED_COMM_ERR;
        return null;
      }
      setCalibratorStatus(calibrationState);
      damperDriving.init();

      return BInteger.make((int)Math.round(newKFactor));
    }
  }


  public BDouble doCalibrateMin(BDouble targetCFM)
  {
    BVenomBalanceMixIn mixIn = getMixIn();

    switch (calibrationState)
    {
      case STATE_ACHIEVED_MIN_FLOW_COOL:
      {
        calibrationState = STATE_WAIT_MIN_FLOW_COOL;
        break;
      }
      case STATE_ACHIEVED_MIN_FLOW_HEAT:
      {
        calibrationState = STATE_WAIT_MIN_FLOW_HEAT;
        break;
      }
      default:
      {
        // Ignore this command if we haven't achieved min flow yet
        return null;
      }
    }

    double kFactor =  mixIn.readNumericValue(activeDefinition.getKFactor());

    if (mixIn.isInvalid(kFactor))
    {
      calibrationState = STATE_FAILED_COMM_ERR;
      return null;
    }

    // Read K Factor Offset
    double offset = mixIn.readNumericValue(activeDefinition.getBalBoxKFactorOffset());

    if (mixIn.isInvalid(offset))
    {
      calibrationState = STATE_FAILED_COMM_ERR;
      return null;
    }

    // Read current balancing min setpoint and actual values
    
    BVenomBalanceDevicePoint[] params = new BVenomBalanceDevicePoint[2];
    params[0] = activeDefinition.getBalMinMeasFlowSpt();
    params[1] = activeDefinition.getBalMinMeasFlowAct();
    double[] readvalues = mixIn.readNumericValues(params);
    
    double minSetpoint = readvalues[0];
    double minActual = readvalues[1];

    if (mixIn.isInvalid(minSetpoint) || mixIn.isInvalid(minActual))
    {
      calibrationState = STATE_FAILED_COMM_ERR;
      return null;
    }    
    
      double kFactorTotal = kFactor + offset;   //Total KFactor for calibration calc

      double vpAvg = sampler.getAverage();

      if (!(vpAvg > 0) || (vpAvg > MAX_ALLOWED_VELOCITY_PRESSURE))
      {
        return BDouble.make(0.0);
      }
      else
      {
        // New setpoint is just velocity pressure times total KFactor
        double newMinSetpoint = (Math.sqrt(vpAvg) * kFactorTotal);
        // New offset is the target flow less the difference between measured min and min setpoint
        double newOffset = targetCFM.getDouble() - (minActual - minSetpoint);
        
        // Example: an average of 0.04 in. water and a total K factor of 1000 give a setpoint of
        // 0.2 x 1000 = 200 CFM. A target of 180, measured 190 against setpoint 200, gives an
        // offset of 180 - (190 - 200) = 190. Index 0 goes to the min setpoint point and index 1 to
        // the min actual point, matching params.
        double[] writevalues = new double[2];
        writevalues[0] = newMinSetpoint;
        writevalues[1] = newOffset;
        
        // disable proxies manually then write the values
        for (int i = 0; i < params.length; i++)
        {
          mixIn.setProxiesEnabled(false, params[i].getPoint());
        }
                
        // A failed write returns null without moving to STATE_FAILED_COMM_ERR.
        if (!mixIn.writeNumericValues(writevalues, params))
        {
          return null;
        }
       
        setCalibratorStatus(calibrationState);
        
        damperDriving.init();

        // The result is target over the new setpoint, 180 / 200 = 0.9 in the example above.
        return BDouble.make(targetCFM.getDouble() / newMinSetpoint);
      }
    
  }

  // Synchronized with doAutoMode, so a pass that read a calibration state cannot mark the box busy
  // after auto mode has released it.
  public synchronized boolean process()
  {
    log.trace("Timer expired - calibration state=" + calibrationState);

    switch (calibrationState)
    {
      case STATE_WAIT_MAX_FLOW_COOL:
      case STATE_WAIT_MIN_FLOW_COOL:
      case STATE_WAIT_MAX_FLOW_HEAT:
      case STATE_WAIT_MIN_FLOW_HEAT:
      case STATE_ACHIEVED_MAX_FLOW_COOL:
      case STATE_ACHIEVED_MAX_FLOW_HEAT:
      case STATE_ACHIEVED_MIN_FLOW_COOL:
      case STATE_ACHIEVED_MIN_FLOW_HEAT:
      {
        // Readings are refreshed in every waiting and achieved state. An invalid read ends the
        // calibration in the failed state without clearing busy.
        if (!updateDamperAndFlow())
        {
          calibrationState = STATE_FAILED_COMM_ERR;
          setCalibratorStatus(calibrationState);
          return false;
        }
      }
    }

    switch (calibrationState)
    {
      case STATE_WAIT_MAX_FLOW_COOL:
      {
        if (!damperDriving.isDamperDriving())
        {
          calibrationState = STATE_ACHIEVED_MAX_FLOW_COOL;
          // The settling poll seeds the sampler with the current pressure, and later polls in the
          // ACHIEVED state add samples. The sampler therefore always exists before calibrateKF or
          // calibrateMin can read it.
          sampler = new Sampler(getVelocityPres());
        }
        break;
      }
      case STATE_WAIT_MIN_FLOW_COOL:
      {
        if (!damperDriving.isDamperDriving())
        {
          calibrationState = STATE_ACHIEVED_MIN_FLOW_COOL;
          sampler = new Sampler(getVelocityPres());
        }
        break;
      }
      case STATE_WAIT_MAX_FLOW_HEAT:
      {
        if (!damperDriving.isDamperDriving())
        {
          calibrationState = STATE_ACHIEVED_MAX_FLOW_HEAT;
          sampler = new Sampler(getVelocityPres());
        }
        break;
      }
      case STATE_WAIT_MIN_FLOW_HEAT:
      {
        if (!damperDriving.isDamperDriving())
        {
          calibrationState = STATE_ACHIEVED_MIN_FLOW_HEAT;
          sampler = new Sampler(getVelocityPres());
        }
        break;
      }
      case STATE_ACHIEVED_MAX_FLOW_COOL:
      case STATE_ACHIEVED_MIN_FLOW_COOL:
      case STATE_ACHIEVED_MAX_FLOW_HEAT:
      case STATE_ACHIEVED_MIN_FLOW_HEAT:
      {
        sampler.addSample(getVelocityPres());
        break;
      }
      default:
      {
        break;
      }

    }

    // With no subscribers left, the calibrator returns to auto mode: the flow mode is reset, busy
    // is cleared and the poll thread parks.
    if (!isSubscribed())
    {
      doAutoMode(null);
    }

    setCalibratorStatus(calibrationState);
    
    if (calibrationState == STATE_AUTO || calibrationState == STATE_FAILED_COMM_ERR)
    {
      getMixIn().setBusy(0);   
      return false;
    }
    
    getMixIn().setBusy(2);
    return true;
    
  }

  /*
   *  Read damper position, box flow and velocity pressure from the
   *  device into the properties of this flow calibrator.  Returns
   *  false if any of the readings is invalid.
   */
  private final boolean updateDamperAndFlow()
  {
    BVenomBalanceMixIn mixIn = getMixIn();
    double damperPosition = mixIn.readNumericValue(activeDefinition.getDamperPos());

    // Reading stops at the first invalid value. Properties set before it keep their new values.
    if (mixIn.isInvalid(damperPosition))
    {
      return false;
    }

    // The damper position is truncated to a whole percent, so 47.8 becomes 47.
    setDamperPos((int) damperPosition);

    double boxFlow = mixIn.readNumericValue(activeDefinition.getBoxFlow());

    if (mixIn.isInvalid(boxFlow))
    {
      return false;
    }

    setDeviceFlow(boxFlow);
    
    double velPress = mixIn.readNumericValue(activeDefinition.getVelSenPress());

    if (mixIn.isInvalid(velPress))
    {
      return false;
    }

    setVelocityPres(velPress);

    return true;
  }
  
  /*-  - method selectCalibrationMode
   ***/
  public BBoolean doSelectCalibrationMode(BInteger mode)
  {
    BVenomBalanceMixIn mixIn = getMixIn();
     
    switch (mode.getInt())
    {
      case MODE_VERIFY_SETPOINTS:
      {
        if (calibrationState != STATE_AUTO)
        {
          return BBoolean.FALSE;
        }
      
        // The state becomes 1, which matches no case in process(). Polling then only republishes
        // the status and holds busy at 2 until auto mode is selected.
        calibrationState = MODE_VERIFY_SETPOINTS;
       
        // Only this mode starts or wakes the poll thread. The other modes only change the state.
        initPollTask();
        break;
      }
      case MODE_MAX_FLOW_COOL:
      {
        activeDefinition = mixIn.getCoolDefinition();
        // If the defaults cannot be written, the flow mode is not changed.
        if (!writeDefaults(activeDefinition) ||
            !mixIn.setFlowMode(BVenomBalanceFlowParam.make(BVenomBalanceFlowCmdEnum.ovrdMaxFlow, BVenomBalanceFlowRingEnum.coldRing)).getBoolean())
        {
          return BBoolean.FALSE;
        }
        
        calibrationState = STATE_WAIT_MAX_FLOW_COOL; 
        damperDriving.init();
        break;
      }
      case MODE_MIN_FLOW_COOL:
      {
        activeDefinition = mixIn.getCoolDefinition();
        if (!mixIn.setFlowMode(BVenomBalanceFlowParam.make(BVenomBalanceFlowCmdEnum.ovrdMinFlow, BVenomBalanceFlowRingEnum.coldRing)).getBoolean())
        {
          return BBoolean.FALSE;
        }
       
        calibrationState = STATE_WAIT_MIN_FLOW_COOL;
        damperDriving.init();
        break;
      }
      case MODE_MAX_FLOW_HEAT:
      {
        
        activeDefinition = mixIn.getHotDefinition();
        // Defaults are written first, then the cold ring is returned to auto before the hot ring
        // is overridden to max flow. A failed step skips the rest and leaves the calibration state
        // unchanged.
        if (!writeDefaults(activeDefinition) ||
            !mixIn.setFlowMode(BVenomBalanceFlowParam.make(BVenomBalanceFlowCmdEnum.auto, BVenomBalanceFlowRingEnum.coldRing)).getBoolean() ||
            !mixIn.setFlowMode(BVenomBalanceFlowParam.make(BVenomBalanceFlowCmdEnum.ovrdMaxFlow, BVenomBalanceFlowRingEnum.hotRing)).getBoolean())
        {
          return BBoolean.FALSE;
        }
        calibrationState = STATE_WAIT_MAX_FLOW_HEAT;
        damperDriving.init();

        break;
      }
      case MODE_MIN_FLOW_HEAT:
      {
        activeDefinition = mixIn.getHotDefinition();
        if (!mixIn.setFlowMode(BVenomBalanceFlowParam.make(BVenomBalanceFlowCmdEnum.ovrdMinFlow, BVenomBalanceFlowRingEnum.hotRing)).getBoolean())
        {
          return BBoolean.FALSE;
        }

        calibrationState = STATE_WAIT_MIN_FLOW_HEAT;
        damperDriving.init();

        break;
      }
    }
    // An unknown mode number changes nothing and still returns TRUE.
    return BBoolean.TRUE;
  }   //End doSelectCalibrationMode
  
  private final boolean writeDefaults(IVenomBalanceDeviceDef def)
  {
    BVenomBalanceMixIn mixIn = getMixIn();
    // Determine max and min flow setpoints for this ring
    double maxFlow = mixIn.readNumericValue(def.getMaxFlowSetpt());
    if (mixIn.isInvalid(maxFlow))
    {
      return false;
    }
    double minFlow = mixIn.readNumericValue(def.getMinFlowSetpt());
    if (mixIn.isInvalid(minFlow))
    {
      return false;
    }
    // Keeps at least 5 CFM between min and max by lowering min. Example: max 100 and min 98 give a
    // min of 95.
    if ((maxFlow - minFlow) < MINIMUM_DIFFERENCE_MIN_MAX)
    {
      minFlow = maxFlow - MINIMUM_DIFFERENCE_MIN_MAX;
    }
    
    BVenomBalanceDevicePoint[] params = new BVenomBalanceDevicePoint[5];
    params[0] = def.getBalMaxMeasFlowAct();
    params[1] = def.getBalMaxMeasFlowSpt();
    params[2] = def.getBalMinMeasFlowAct();
    params[3] = def.getBalMinMeasFlowSpt();
    params[4] = def.getBalBoxKFactorOffset();
    
    // The actual and setpoint points both start at the ring setpoints, and the K factor offset
    // starts at zero.
    double[] values = new double[5];
    values[0] = maxFlow;
    values[1] = maxFlow;
    values[2] = minFlow;
    values[3] = minFlow;
    values[4] = 0;       //OFFSET
    
    // disable proxies manually then write values
    for (int i = 0; i < params.length; i++)
    {
      mixIn.setProxiesEnabled(false, params[i].getPoint());
    }
    
    return mixIn.writeNumericValues(values, params);
  }

  private final void initPollTask()
  {
   // If we're not alive yet, start a new thread
    if (!pollThread.isAlive())
    {
      pollThread.start();
    }
    else      // otherwise just restart it
    {
      pollThread.restart();
    }
    
    log.trace("initTimer() on " + getParent().getParent().getName());
  }
  
  /////////////////////////////////////////////////////
  // Manual
  /////////////////////////////////////////////////////
  /*-  method getMixIn
   ***/
  public BVenomBalanceMixIn getMixIn()
  {
    return (BVenomBalanceMixIn) getParent();
  }

  /*-  method isParentLegal
   ***/
  public boolean isParentLegal(BComponent parent)
  {
    return (parent instanceof BVenomBalanceMixIn);
  }
  
  /**
   * Ends the poll thread; a later verify starts a new one.
   */
  public void stopped()
  {
    pollThread.interrupt();
    pollThread = new PollThread();
  }

  public BIcon getIcon()
  {
    return icon;
  }

  private final void initFields()
  { 
    pollThread = new PollThread();
    
    calibrationState = STATE_AUTO;

    damperDriving = new DamperDriving();
  }
  
  public BVenomBalanceFlowCalibrator()
  {
    initFields();
  }
  
  private PollThread pollThread;
  private volatile int calibrationState;
  private IVenomBalanceDeviceDef activeDefinition;
  private DamperDriving damperDriving;
  private Sampler sampler;
  
  private static final BIcon icon = BIcon.make("module://quariVo/icons/balance_flowcal.png");

}
