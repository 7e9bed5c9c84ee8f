package com.quariVo.balance;

import com.quariVo.balance.mixin.BVenomBalanceMixIn;

import java.util.ArrayList;
import java.util.Iterator;

import javax.baja.job.BSimpleJob;
import javax.baja.naming.BOrd;
import javax.baja.sys.BStation;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * The BVenomBalanceZeroJob class is a job that updates the zero offset on the air
 * valves in pairs.  Its constructor is where the VenomBalanceMixIn slots are to be
 * added to the job.  The order matters in the job: calibrators are paired by the
 * order they were added.
 */
public class BVenomBalanceZeroJob extends BSimpleJob {
	/**
	 * Raw list of calibrators in slot order; indices i and i+1, with i even, form one pair.
	 */
	class CalibratorList extends ArrayList {
		private static final long serialVersionUID = -8357948465375955960L;

		public VenomBalanceZeroCalibrator getCalibrator(int idx) { return (VenomBalanceZeroCalibrator) super.get(idx); }
	}
	
	public static final Type TYPE = Sys.loadType(BVenomBalanceZeroJob.class);
	CalibratorList calibratorList;
	BOrd[] ords;
	int busyCycleCounter;
	Lexicon lex;

	/**
	 * The BVenomBalanceZeroJob run() method is the job functionality.
	 */
	public void run(Context context) throws Exception {
		progress(0);
		log().message(lex.getText("ZeroJob.starting"));

		//give the job up to five seconds to become subscribed
		for (int i = 0; i < 50; i++) {
			if (isSubscribed() == true)
				break;
			else
				Thread.sleep(100);
		}

		// These are the Slot__n children that the mixin constructor adds. The no-argument
		// constructor adds none, so run throws here.
		ords = (BOrd[]) getChildren(BOrd.class);
		if (ords.length < 1) {
			throw new RuntimeException("Job not started with correct constructor");
		}
		
		// Busy 2 is set before calibration starts. It is reset to 0 on both the normal path and
		// the exception path.
		setBusy(2);
		try {
			addCalibrators();
			//main loop.  Runs until all calibrators report 100 percent progress
			while (isAlive()) {
				updateBusy();
				if (executeCalibrators() == false)  //all have finished
					break;
				checkForCompletedCalibrators();
				Thread.sleep(1000);
			}
			// Reached only when the loop exits without an exception. It stops at the first check
			// where the job is no longer alive.
			setToAuto();
		} catch (Exception ex) {
			setBusy(0);
			throw new Exception(ex);
		}
		setBusy(0);
	}

	//refreshes the busy state on the mixins every 15 cycles
	private final void updateBusy() {
		// With the one-second sleep in run, busy is rewritten about every 15 seconds.
		if (++busyCycleCounter < 15)
			return;
		busyCycleCounter = 0;
		setBusy(2);
	}

	private final void setToAuto() {
		Iterator iter = calibratorList.iterator();
		while (iter.hasNext() && isAlive()) 
			((VenomBalanceZeroCalibrator) iter.next()).setToAuto();
	}

	/*
	 * executeCalibrators - steps each calibrator and reports the average
	 * progress.  Returns false when there is nothing left to do.
	 */
	private final boolean executeCalibrators() {
		int total = 0;
		int calibratorCount = 0;
		
		Iterator iter = calibratorList.iterator();
		while (iter.hasNext() && isAlive()) {
			total += ((VenomBalanceZeroCalibrator) iter.next()).execute();
			++calibratorCount;
		}
		
		if (calibratorCount == 0)	//no calibrators?
			return false;
		// This is an integer average: for example, 100 and 90 give 95, so the loop keeps running.
		// A released calibrator that is still waiting reports 0 and holds the average down.
		total /= calibratorCount;
		progress(total);
		return total != 100;
	}
	
	/*
	 * checkForCompletedCalibrators - for each pair, when the first calibrator
	 * is waiting after zeroing, releases it and the second calibrator of the pair.
	 */
	private final void checkForCompletedCalibrators() {
		// Only even indices are checked. Releasing a pair drives the first calibrator open and
		// moves the second, held open until now, to ZERO_INIT. An unpaired last calibrator stays
		// in POST_ZERO_WAIT.
		for (int i = 0; i < calibratorList.size() && isAlive(); i += 2)
		if (calibratorList.getCalibrator(i).isZeroedWaiting()) {
			if (i + 1 < calibratorList.size()) {
				calibratorList.getCalibrator(i).releaseWait();
				calibratorList.getCalibrator(i + 1).releaseWait();
			}
		}
	}

	private final void addCalibrators() throws Exception {
		BStation station = Sys.getStation();
		for (int i = 0; i < ords.length; ++i) {
			boolean startAtInit = false;
			// Because of this, the order of the ords decides how calibrators are paired.
			if ((i % 2) != 1)	//start every other at init and the rest at PreZeroWait
				startAtInit = true;
			VenomBalanceZeroCalibrator cali = new 
				VenomBalanceZeroCalibrator((BVenomBalanceMixIn) ords[i].resolve(station).getComponent(), startAtInit, log());
			calibratorList.add(cali);
		}
	}
	
	private final void setBusy(int minutes) {
		try {
			BStation station = Sys.getStation();		
			for (int i = 0; i < ords.length; ++i) {
				// The per-ord catch lets the remaining mixins still be updated.
				try {
					((BVenomBalanceMixIn) ords[i].resolve(station).getComponent()).setBusy(minutes);
				} catch (Exception ex) { /*ord cannot be resolved, just continue*/}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
    static Class zeroJobClass;

    static Class loadClass(String className, boolean originalArray)
    {
        try
        {
            // For the array descriptor used in init, getComponentType yields BVenomBalanceZeroJob
            // itself.
            Class c = Class.forName(className);
            if (!originalArray) c = c.getComponentType();
            return c;
        }
        catch (ClassNotFoundException e)
        {
            String msg = e.getMessage();
            throw new NoClassDefFoundError(msg);
        }
    }
    
	private final void init() {
		calibratorList = new CalibratorList();
		ords = null;
		busyCycleCounter = 0;
		// The class is loaded once and cached in zeroJobClass; the lexicon is made from it.
		lex = Lexicon.make(zeroJobClass == null ? 
				(zeroJobClass = loadClass("[Lcom.quariVo.balance.BVenomBalanceZeroJob;", false)) : zeroJobClass);
	}
	
	/** 
	 * constructor without mixins.
	 */
	public BVenomBalanceZeroJob() {
		init();
	}

	/** 
	 * constructor.  mixins[] must contain all BVenomBalanceMixIn(s) being calibrated.  
	 * Only one mixin per feed
	 */
	public BVenomBalanceZeroJob(BVenomBalanceMixIn[] mixins) {
		init();
		// Slots are named Slot__1 onward in array order, and that order fixes the pairing. An
		// empty array makes run throw.
		for (int i = 0; i < mixins.length; ++i)
			add("Slot__" + (i + 1), mixins[i].getHandleOrd());
	}
	
	@Override
	public Type getType() {
		return TYPE;
	}	
}
