/*
 * Applies a balance command to each controller in an array while a progress dialog runs it, in one
 * of three modes fixed by the constructor used. Flow mode invokes setFlowMode with the given flow
 * parameter. Reheat/peripheral mode invokes setReheatPeriph on controllers supporting either heat
 * kind. Auto mode does both, using an auto, both-ring flow parameter and a default
 * reheat/peripheral parameter. doCancel only raises a flag that doRun checks before each
 * controller, and after the loop doRun reports 100 percent and holds for a short minimum time.
 */
package com.quariVo.ui.balance;

import com.quariVo.balance.data.BVenomBalanceFlowParam;
import com.quariVo.balance.data.BVenomBalanceReheatPeriphParam;
import com.quariVo.balance.mixin.BVenomBalanceMixIn;
import com.quariVo.enums.BVenomBalanceFlowCmdEnum;
import com.quariVo.enums.BVenomBalanceFlowRingEnum;

import javax.baja.sys.Clock;
import javax.baja.ui.BProgressDialog;

public class BVenomBalanceProgressWorker
  extends BProgressDialog.Worker
{
  public void doCancel()
    throws Exception
  {
    // Takes effect at the next controller; an invoke already under way is not interrupted.
    cancelflag = true;
  }

  public void doRun()
    throws Exception
  {
    if (mixins == null)
    {
      return;
    }

    long startTicks = Clock.ticks();
    // Example: four mixins give 25.0 per step, so progress reads 25, 50, 75, 100. With three
    // mixins it reads 33, 66, 100, because the int cast truncates.
    double incrementPercentage = 100.0 / mixins.length;
    BVenomBalanceMixIn mixin = null;

    // The single-argument constructor sets neither parameter, so auto mode fills in its defaults
    // here.
    if(flowParam == null && reheatPeriph == null)
    {
      // network auto balance -> overrides all mixins to run in 
      // 'auto' flow enum, with default reheat/periph overrides
      flowParam = BVenomBalanceFlowParam.make(BVenomBalanceFlowCmdEnum.auto, BVenomBalanceFlowRingEnum.both);
      reheatPeriph  = new BVenomBalanceReheatPeriphParam();
    }

    for (int i=0; i < mixins.length; i++)
    {
      // After a cancel the remaining iterations do nothing, so progress stops advancing until the
      // final update to 100.
      if (!cancelflag)
      {
        mixin = mixins[i];

        if (cmdMode == MODE_AUTO || cmdMode == MODE_FLOW)
        {
          mixin.invoke(BVenomBalanceMixIn.setFlowMode, flowParam);
        }
        if (cmdMode == MODE_AUTO || cmdMode == MODE_REHEAT_PERIPH)
        {
          // Controllers with neither heat feature are skipped here but still count toward
          // progress.
          if (mixin.isReheatSupported() || mixin.isPeriphHeatSupported())
          {
            mixin.invoke(BVenomBalanceMixIn.setReheatPeriph, reheatPeriph);
          }
        }

        updateProgress((int)((i+1) * incrementPercentage));
      }
    }

    updateProgress(100);

    // Ensure a minimum working time
    Thread.sleep(100);
    // After a 100 sleep, if fewer than 750 ticks have passed since start, it sleeps another 750,
    // keeping the progress dialog visible briefly.
    if (Clock.ticks() - startTicks < 750)
    {
      Thread.sleep(750);
    }
  }

  private final void initFields()
  {
    mixins = null;
    cancelflag = false;
    reheatPeriph = null;
    flowParam = null;
    ticks = Clock.ticks();
  }
  
  BVenomBalanceProgressWorker(BVenomBalanceMixIn[] mixins)
  {
    initFields();
    this.cmdMode = MODE_AUTO;
    this.mixins = mixins;
  }
  
  BVenomBalanceProgressWorker(BVenomBalanceMixIn[] mixins, BVenomBalanceReheatPeriphParam reheatPeriph)
  {
    initFields();
    this.cmdMode = MODE_REHEAT_PERIPH;
    this.mixins = mixins;
    this.reheatPeriph = reheatPeriph;
  }
  
  BVenomBalanceProgressWorker(BVenomBalanceMixIn[] mixins, BVenomBalanceFlowParam flowParam)
  {
    initFields();
    this.cmdMode = MODE_FLOW;
    this.mixins = mixins;
    this.flowParam = flowParam;
  }
  
  BVenomBalanceMixIn[] mixins;
  boolean cancelflag;

  /**
   * Set only by the constructors; it selects which invocations doRun makes.
   */
  int cmdMode;
  static final int MODE_FLOW  = 1;
  static final int MODE_REHEAT_PERIPH = 2;
  static final int MODE_AUTO  = 3;

  BVenomBalanceReheatPeriphParam reheatPeriph;
  BVenomBalanceFlowParam flowParam;

  long ticks;
}
