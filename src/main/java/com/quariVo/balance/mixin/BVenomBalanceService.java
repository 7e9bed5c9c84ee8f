package com.quariVo.balance.mixin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.baja.driver.BDevice;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIService;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.UnitDatabase;
import javax.baja.util.BServiceContainer;

/**
 * Station service that collects balance-mixin registrations from any thread and polls each mixin's
 * device status on its own thread. It may only live in a BServiceContainer.
 */
public class BVenomBalanceService extends BComponent implements BIService, IVenomBalanceConstants {

/*-
class BVenomBalanceService
{
properties
{
    damperFullOpen : boolean
        default { value = true }

     autoUpdateDatabase: boolean
         default { value = true }

    flowCalPollInterval : BRelTime
        default { value = BRelTime.make(5000L) }

    networkViewDeviceRefreshInterval : BRelTime
        default { value = BRelTime.make(300000L) }

    pollDelayBetweenDevices: int
        default { value = 100 }
        facets { units = millisecond }
}

actions
{
    forcePoll()
}

}
-*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "damperFullOpen"

  /**
   * Slot for the {@code damperFullOpen} property.
   * @see #getDamperFullOpen
   * @see #setDamperFullOpen
   */
  public static final Property damperFullOpen = newProperty(0, true, null);

  /**
   * Get the {@code damperFullOpen} property.
   * @see #damperFullOpen
   */
  public boolean getDamperFullOpen() { return getBoolean(damperFullOpen); }

  /**
   * Set the {@code damperFullOpen} property.
   * @see #damperFullOpen
   */
  public void setDamperFullOpen(boolean v) { setBoolean(damperFullOpen, v, null); }

  //endregion Property "damperFullOpen"

  //region Property "autoUpdateDatabase"

  /**
   * Slot for the {@code autoUpdateDatabase} property.
   * @see #getAutoUpdateDatabase
   * @see #setAutoUpdateDatabase
   */
  public static final Property autoUpdateDatabase = newProperty(0, true, null);

  /**
   * Get the {@code autoUpdateDatabase} property.
   * @see #autoUpdateDatabase
   */
  public boolean getAutoUpdateDatabase() { return getBoolean(autoUpdateDatabase); }

  /**
   * Set the {@code autoUpdateDatabase} property.
   * @see #autoUpdateDatabase
   */
  public void setAutoUpdateDatabase(boolean v) { setBoolean(autoUpdateDatabase, v, null); }

  //endregion Property "autoUpdateDatabase"

  //region Property "flowCalPollInterval"

  /**
   * Slot for the {@code flowCalPollInterval} property.
   * @see #getFlowCalPollInterval
   * @see #setFlowCalPollInterval
   */
  public static final Property flowCalPollInterval = newProperty(0, BRelTime.make(5000L), null);

  /**
   * Get the {@code flowCalPollInterval} property.
   * @see #flowCalPollInterval
   */
  public BRelTime getFlowCalPollInterval() { return (BRelTime)get(flowCalPollInterval); }

  /**
   * Set the {@code flowCalPollInterval} property.
   * @see #flowCalPollInterval
   */
  public void setFlowCalPollInterval(BRelTime v) { set(flowCalPollInterval, v, null); }

  //endregion Property "flowCalPollInterval"

  //region Property "networkViewDeviceRefreshInterval"

  /**
   * Slot for the {@code networkViewDeviceRefreshInterval} property.
   * @see #getNetworkViewDeviceRefreshInterval
   * @see #setNetworkViewDeviceRefreshInterval
   */
  public static final Property networkViewDeviceRefreshInterval = newProperty(0, BRelTime.make(300000L), null);

  /**
   * Get the {@code networkViewDeviceRefreshInterval} property.
   * @see #networkViewDeviceRefreshInterval
   */
  public BRelTime getNetworkViewDeviceRefreshInterval() { return (BRelTime)get(networkViewDeviceRefreshInterval); }

  /**
   * Set the {@code networkViewDeviceRefreshInterval} property.
   * @see #networkViewDeviceRefreshInterval
   */
  public void setNetworkViewDeviceRefreshInterval(BRelTime v) { set(networkViewDeviceRefreshInterval, v, null); }

  //endregion Property "networkViewDeviceRefreshInterval"

  //region Property "pollDelayBetweenDevices"

  /**
   * Slot for the {@code pollDelayBetweenDevices} property.
   * @see #getPollDelayBetweenDevices
   * @see #setPollDelayBetweenDevices
   */
  public static final Property pollDelayBetweenDevices = newProperty(0, 100, BFacets.makeInt(UnitDatabase.getUnit("millisecond"), 10, 2000));

  /**
   * Get the {@code pollDelayBetweenDevices} property.
   * @see #pollDelayBetweenDevices
   */
  public int getPollDelayBetweenDevices() { return getInt(pollDelayBetweenDevices); }

  /**
   * Set the {@code pollDelayBetweenDevices} property.
   * @see #pollDelayBetweenDevices
   */
  public void setPollDelayBetweenDevices(int v) { setInt(pollDelayBetweenDevices, v, null); }

  //endregion Property "pollDelayBetweenDevices"

  //region Action "forcePoll"

  /**
   * Slot for the {@code forcePoll} action.
   * @see #forcePoll()
   */
  public static final Action forcePoll = newAction(0, null);

  /**
   * Invoke the {@code forcePoll} action.
   * @see #forcePoll
   */
  public void forcePoll() { invoke(forcePoll, null, null); }

  //endregion Action "forcePoll"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVenomBalanceService.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    public void doForcePoll()
    {
        // This only sets a flag, so the next poll() pass treats every entry as due. Nothing wakes
        // the poll thread here, so while polling is paused the flag waits for the next
        // registration or subscription.
        forcePollFlag.set(true);
    }

    /**
     * Runs one pass: merges pending registrations into pollList, then refreshes every due entry.
     * It is called from the poll thread.
     */
    public void poll() throws Exception
    {
        // Read and clear the flag in one step before polling, so a request that arrives during
        // this pass is kept for the next one.
        boolean forcePoll = forcePollFlag.getAndSet(false);
        long thisTicks = Clock.ticks();
        log.trace("Poll ticks= " + thisTicks);
        // Iterate backwards through the registered list to find
        // entries on the poll list and then to update the time
        // or add them first.
        synchronized (regListLock)
        {
            // Walking backwards while inserting at index 0 keeps registration order. New
            // registrations A, B, C leave pollList starting A, B, C.
            for (int i = registeredList.size()-1; i > -1; i--)
            {
                RegisterObject ro = (RegisterObject) registeredList.get(i);

                boolean found = false;
                Iterator pollIt = pollList.iterator();
                while (pollIt.hasNext())
                {
                    PollObject po = (PollObject) pollIt.next();
                    // pollList holds one entry per mixin. A registration for a mixin already
                    // listed changes nothing unless its now flag is set.
                    if (po.mixin.equals(ro.mixin))
                    {
                        log.trace("("+i+") Registered mixin is found in poll list." +
                                po.mixin.getParent().getName() + " " +
                                ro.mixin.getParent().getName());
                        found = true;
                        // The entry becomes due immediately and moves to the head so it is checked
                        // first in this pass.
                        if (ro.nowFlag)
                        {
                            log.trace("Updating next poll to NOW " + po.mixin.getParent().getName());
                            po.nextPollTicks = thisTicks;
                            int index = pollList.indexOf(po);
                            if (index > 0)
                            {
                                po = (PollObject)pollList.get(index);
                                pollList.remove(index);
                                pollList.add(0,po);
                            }
                        }
                        break;
                    }
                }
                if (! found)
                {
                    log.trace("Adding new mixin to poll list." +
                            ro.mixin.getParent().getName());
                    // New mixins are due at once.
                    PollObject po = new PollObject(ro.mixin, thisTicks);
                    pollList.add(0, po);
                }
            }
            // All done with the registered list.
            registeredList.clear();
        }

        // Now iterate the poll list while checking both the time and if the
        // mixin is still valid.
        Iterator it = pollList.iterator();
        while (it.hasNext())
        {
            PollObject po = (PollObject) it.next();
            // A mixin removed from its device has no parent; the isRunning check below drops it.
            log.trace("Poll check: " + (po.mixin.getParent() == null ? null : po.mixin.getParent().getName()));
            // A forced poll ignores the schedule but still skips devices that are busy or down.
            if (thisTicks >= po.nextPollTicks || forcePoll)
            {
                BVenomBalanceMixIn mixin = po.mixin;
                // Is the mixin still valid?
                if (mixin.isRunning())
                {
                    // The mixin's parent must be a BDevice. Otherwise the ClassCastException ends
                    // this pass, and run() logs it and starts again.
                    BDevice device = (BDevice)(mixin.getParent());
                    if (device.getStatus().isValid() && !mixin.isBusy())
                    {
                        log.trace("Poll: Update status call for " +
                                mixin.getParent().getName());
                        mixin.updateStatus();
                        // Update the poll object.
                        po.nextPollTicks = thisTicks +
                            getNetworkViewDeviceRefreshInterval().getMillis();
                        // Pause between devices to spread out network traffic; the facets allow
                        // 10–2000 ms. An interrupt here ends the poll thread.
                        Thread.sleep(getPollDelayBetweenDevices());
                    }
                    else  // Busy or down (skip)
                    {
                        log.trace("Poll: Busy or down. Postponing " +
                                mixin.getParent().getName());
                        // Uses the current ticks rather than thisTicks because earlier sleeps in
                        // this pass may have used time. The retry comes 15 s from now.
                        po.nextPollTicks = Clock.ticks()+ UNABLE_TO_READ_RETRY_MILLIS;
                    }
                }
                else
                {
                    // Invalid mixin, remove from poll list.
                    log.trace("Poll: Removing null entry." );
                    // Removing through the iterator avoids a ConcurrentModificationException on
                    // the ArrayList.
                    it.remove();
                }
            }
        }
    }

    /**
     * Callable from any thread. now asks for the mixin to be polled ahead of its schedule.
     */
    public void registerForUpdates(BVenomBalanceMixIn mixin, boolean now)
    {
        log.trace("Register for update: " +
                mixin.getParent().getName() + " " + now);
        synchronized (regListLock)
        {
            RegisterObject ro = new RegisterObject(mixin, now);
            if (!registeredList.contains(ro))
            {
                registeredList.add(ro);
            }
        }
        // Wakes the poll thread if it is waiting, after the lock has been released.
        pollRunnable.pollOnce();
    }

    /**
     * The service is found by its own type.
     */
    public Type[] getServiceTypes()
    {
        return new Type[] {TYPE};
    }

    /**
     * Each type is enabled separately, so a type that fails to resolve does not stop the others.
     */
    public void serviceStarted() throws Exception
    {
      enable(BACNET_SPYDER_BALANCE_MIXIN_TYPESPEC);
      enable(LON_SPYDER_BALANCE_MIXIN_TYPESPEC);
      enable(LON_STRYKER_BALANCE_MIXIN_TYPESPEC);
      enable(BACNET_STRYKER_BALANCE_MIXIN_TYPESPEC);
      enable(TEST_BALANCE_MIXIN_TYPESPEC);
    }

    public void started()
    {
        // A Thread can start only once, so stopped() leaves a new one for the next start.
        pollThread.start();
    }

    public void stopped()
    {
        pollThread.interrupt();
        pollThread = new Thread(pollRunnable);
    }

    public void serviceStopped() throws Exception
    {
      disable(BACNET_SPYDER_BALANCE_MIXIN_TYPESPEC);
      disable(LON_SPYDER_BALANCE_MIXIN_TYPESPEC);
      disable(LON_STRYKER_BALANCE_MIXIN_TYPESPEC);
      disable(BACNET_STRYKER_BALANCE_MIXIN_TYPESPEC);
      disable(TEST_BALANCE_MIXIN_TYPESPEC);
    }

    private final void enable(String typeStr)
    {
        try
        {
            getComponentSpace().enableMixIn(Sys.getType(typeStr));
        }
        catch(Exception e)
        {
        }
    }

    private final void disable(String typeStr)
    {
        try
        {
            getComponentSpace().disableMixIn(Sys.getType(typeStr));
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Only allow this service to be in a BServiceContainer.
     */
    public boolean isParentLegal(BComponent parent)
    {
        return (parent instanceof BServiceContainer);
    }

    /**
     * Polling runs continuously only while the service has subscribers.
     */
    public void subscribed()
    {
        log.trace("Service subscribed. Starting polling");
        pollRunnable.startPolling();
    }

    public void unsubscribed()
    {
        log.trace("Service unsubscribed. Pausing polling");
        pollRunnable.pausePolling();
    }

    public BIcon getIcon()
    {
        return icon;
    }


    /**
     * Retry delay, 15 s, for a device that is busy or down.
     */
    private static final long UNABLE_TO_READ_RETRY_MILLIS = 15000L;
    private static final BIcon icon = BIcon.make("module://quariVo/icons/networkbalance.png");

    private PollRunnable pollRunnable;
    private Thread pollThread;
    private AtomicBoolean forcePollFlag;
    /**
     * Guards registeredList only. pollList has no lock and is touched only inside poll().
     */
    private Object regListLock;
    private ArrayList registeredList;
    private ArrayList pollList;

    /**
     * Poll loop: one pass, then wait while inactive, then a 1 s pause.
     */
    private class PollRunnable implements Runnable
    {
        public void run()
        {
            // Keep polling after unexpected errors; stop only when interrupted.
            while (true)
            {
                try
                {
                    while (true)
                    {
                        poll();

                        // While inactive, wait until startPolling or pollOnce calls notify.
                        // pollOnce yields one pass, after which the thread waits again.
                        synchronized (this)
                        {
                            if (! active)
                                this.wait();
                        }
                        // Passes are at least 1 s apart.
                        Thread.sleep(1000L);
                    }
                }
                catch (InterruptedException e)
                {
                    // An interrupt is the only way the loop ends.
                    return;
                }
                catch (Exception e)
                {
                    // Any other exception is logged and the loop restarts at once.
                    log.error("Unexpected error in VenomBalanceService PollRunnable:");
                    e.printStackTrace();
                }
            }
        }

        public synchronized void startPolling()
        {
            active = true;
            this.notify();
        }

        public synchronized void pausePolling()
        {
            // No notify is needed; the thread checks the flag, under this lock, after its current
            // pass.
            active = false;
        }

        public synchronized void pollOnce()
        {
            this.notify();
        }

        /**
         * False at construction, so the thread polls once and then waits until the service is
         * subscribed.
         */
        private boolean active;

    }

    private class RegisterObject
    {
        public RegisterObject(BVenomBalanceMixIn mixin, boolean now)
        {
            this.nowFlag = now;
            this.mixin = mixin;
        }
        boolean nowFlag;
        BVenomBalanceMixIn mixin;
    }

    private class PollObject
    {
        public PollObject(BVenomBalanceMixIn mixin, long next)
        {
            this.nextPollTicks = next;
            this.mixin = mixin;
        }
        long nextPollTicks;
        BVenomBalanceMixIn mixin;
    }

  private final void initFields()
  {
    pollRunnable = new PollRunnable();
    pollThread = new Thread(pollRunnable);
    forcePollFlag = new AtomicBoolean(false);
    regListLock = new Object();
    registeredList = new ArrayList();
    pollList = new ArrayList();
  }

  public BVenomBalanceService()
  {
    initFields();
  }

}
