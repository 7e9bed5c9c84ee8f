package com.quariVo.balance;

import com.quariVo.balance.data.BVenomBalanceFlowParam;
import com.quariVo.balance.mixin.BVenomBalanceMixIn;
import com.quariVo.balance.mixin.IVenomBalanceConstants;
import com.quariVo.enums.BVenomBalanceFlowCmdEnum;
import com.quariVo.enums.BVenomBalanceFlowRingEnum;
import com.quariVo.enums.BVenomBalanceStatusEnum;

import javax.baja.job.JobLog;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Clock;

/** 
 * The VenomBalanceZeroCalibrator class controls the sequence of calibration
 * of the air valve zero values.
 */
public class VenomBalanceZeroCalibrator implements IVenomBalanceConstants {
	/**
	 * States are listed in run order. isZeroStepComplete compares them numerically, so only
	 * post-zero states may be greater than CLOSED_SAMPLING.
	 */
	private final static int UNKNOWN = -1;
	private final static int PRE_ZERO_WAIT = 1;  //start state when not starting at init; 
	private final static int PRE_ZERO_WAITING = 2; //left by a release command from the job
	private final static int ZERO_INIT = 3;
	private final static int CLOSING = 4;
	private final static int CLOSED = 5;
	private final static int CLOSED_SAMPLING = 6;
	private final static int POST_ZERO_WAIT = 7;  //zeroed, waiting for a release command from the job
	private final static int POST_ZERO_DRIVE_OPEN = 8;
	private final static int POST_ZERO_OPENED = 9;
	private final static int POST_ZERO_AUTO = 10;
	
	/** 
	 * interval between damper position checks while closing.
	 */
	private final static long DAMPER_CHECK_TIME = 15000L;
	//extra wait after the damper reads closed, before sampling
	private final static long DAMPER_EXTRA_CLOSING_TIME = 5000L;
	/**
	 * Only readings that lower neither minimum are counted. The first reading always lowers the
	 * minimum, so at least six reads are needed, about six seconds at the job's pace.
	 */
	private final static int SAMPLES_REQUIRED = 5;
	//if the lowest sampled value is more than this, the calibrator will raise an error
	private final static double MAX_ZERO_OFFSET = .1;

	private int progress;
	private double minVelPresCold;
	private double minVelPresHot;
	private int samplecount;
	private long closingCheckTicks;
	private long closedCheckTicks;
	private boolean success;
	private double lastDamperPos;
	private JobLog joblog;
	private BVenomBalanceMixIn mixin;
	private int zerostate;
	
	/*
	 * execute() updates the state machine.
	 * execute is called from the higher order job that
	 * has a list of calibrators.  The return value is the progress
	 */
	public int execute() {
		// UNKNOWN has no case and leaves progress unchanged; the constructor always replaces it.
		switch (zerostate) {
		// The damper is held open while the even calibrator of the pair zeroes.
		case PRE_ZERO_WAIT:
			commandDamperOpen();
			zerostate = PRE_ZERO_WAITING;
			progress = 0;
			break;
		case PRE_ZERO_WAITING:
			break;
		case POST_ZERO_WAIT:
			break;
		case ZERO_INIT:
			zerostate = CLOSING;
			commandDamperClosed();
			// This clears the old offset before sampling; the status is left as it is.
			writeZeroOffset(0.0, 0.0);
			progress = 5;
			break;
		case CLOSING:
			if (isDamperClosed()) {
				// Waits a further five seconds after the damper reads closed.
				closedCheckTicks = Clock.ticks() + DAMPER_EXTRA_CLOSING_TIME;
				zerostate = CLOSED;
			}
			break;
		case CLOSED:
			if (Clock.ticks() > closedCheckTicks)
				zerostate = CLOSED_SAMPLING;
			// Replaces the closing estimate with 90 while settling.
			progress = 90;
			break;
		case CLOSED_SAMPLING:
			if (sampleVelPres() == false)
				break;
			//done!
			success = true;
			// The calibrator stays in POST_ZERO_WAIT until the job calls releaseWait.
			joblog.message(mixin.getLex().getText("ZeroJob.calibrator.zeroComplete") + 
					" " + mixin.getParent().getName());
			if (mixin.getBalanceStatus() == BVenomBalanceStatusEnum.notZeroed)
				mixin.setBalanceStatus(BVenomBalanceStatusEnum.zeroed);
			zerostate = POST_ZERO_WAIT;
			progress = 100;
			break;
		case POST_ZERO_DRIVE_OPEN:
			commandDamperOpen();
			zerostate = POST_ZERO_OPENED;
			progress = 100;
			break;
		case POST_ZERO_OPENED:
			break;
		case POST_ZERO_AUTO:
			break;
		}
		return progress;
	}

	/**
	 * The exception leaves execute and ends the whole job run.
	 */
	private final void error(String key) {
		throw new BajaRuntimeException(mixin.getParent().getName() + ' ' + mixin.getLex().getText(key));
	}
	
	private final boolean isDamperClosed() {
		long ticks = Clock.ticks();
		// closingCheckTicks starts at 0, so the first check is immediate; after that, checks are
		// 15 seconds apart.
		if (ticks < closingCheckTicks)
			return false;
		
		double damperpos = getDamperPos();
		log.trace("Damper=" + damperpos + " on " + mixin.getParent().getName());
		// MAX_ZERO_OFFSET is passed to isValueEqual here, against a percentage.
		if (mixin.isValueEqual(damperpos, 0.0, MAX_ZERO_OFFSET)) {
			return true;
		}
		// The position must drop strictly between checks. lastDamperPos starts at MAX_VALUE, so
		// the first reading always passes.
		if (damperpos < lastDamperPos == false)
			error("ZeroJob.calibrator.damperNotClosing");
		lastDamperPos = damperpos;
		// For example, 100 % gives 5, 50 % gives 50, and 0 % gives 95.
		progress = (int) (95.0 - (damperpos * .9));	//crude linear approximation
		closingCheckTicks = ticks + DAMPER_CHECK_TIME;
		return false;
	}
	
	/**
	 * @return damper pos in pct, the larger of both rings when dual.  
	 * @throws BajaRuntimeException if the damper pos is invalid
	 */
	private final double getDamperPos() {
		double damperpos = mixin.readNumericValue(mixin.getCoolDefinition().getDamperPos());
		if (mixin.isInvalid(damperpos))
			error("ZeroJob.calibrator.failedDamperRead");
		
		// Taking the larger value means a dual valve counts as closed only when both rings are.
		if (mixin.isDualFlowRing()) {
			double dp = mixin.readNumericValue(mixin.getHotDefinition().getDamperPos());
			if (mixin.isInvalid(dp))
				error("ZeroJob.calibrator.failedDamperRead");
			if (dp > damperpos)
				damperpos = dp;
		}
		return damperpos;
	}
	
	public boolean isZeroedWaiting() {
		boolean waiting = false;
		if (zerostate == POST_ZERO_WAIT)
			waiting = true;
		return waiting;
	}
	
	/**
	 * @return true when enough samples have been taken and the zero offset was written
	 * @throws BajaRuntimeException if the velocity pressure is invalid or too high
	 */
	private final boolean sampleVelPres() {
		double vp = mixin.readNumericValue(mixin.getCoolDefinition().getVelSenPress());
		
		log.trace("sampleVelPres() VP=" + vp + " on " + mixin.getParent().getName());
		
		if (mixin.isInvalid(vp))
			error("ZeroJob.calibrator.failedVelPresRead");
		
		// A new minimum is kept but not counted as a sample.
		if (vp < minVelPresCold) {
			minVelPresCold = vp;
			return false;
		}
		if (mixin.isDualFlowRing()) {
			vp = mixin.readNumericValue(mixin.getHotDefinition().getVelSenPress());
			if (mixin.isInvalid(vp))
				error("ZeroJob.calibrator.failedVelPresRead");
			
			if (vp < minVelPresHot) {
				minVelPresHot = vp;
				return false;
			}
		}
		if (SAMPLES_REQUIRED > ++samplecount)
			return false;
		// These limits are checked only after five counted samples.
		if (minVelPresCold > MAX_ZERO_OFFSET)
			error("ZeroJob.calibrator.failedHiPres");
		if (mixin.isDualFlowRing() && minVelPresHot > MAX_ZERO_OFFSET)
			error("ZeroJob.calibrator.failedHiPres");
		// 1 Pa is 1/249.09 inWC. Zero or negative minima are raised to this value. For a single
		// ring, the hot minimum stays at MAX_VALUE and is not written.
		double minpres = 0.00401463078662;	//1 pascal in inches wc
		if (minVelPresCold < minpres)
			minVelPresCold = minpres;	//lower bound for the written offset
		if (minVelPresHot < minpres)
			minVelPresHot = minpres;
		writeZeroOffset(minVelPresCold, minVelPresHot);
		return true;
	}
	
	/**
	 * @param coldval zero offset in inches wc
	 * @param hotval zero offset in inches wc, only written for dual flow rings.
	 * @throws BajaRuntimeException if a data point cannot be written
	 */
	private final void writeZeroOffset(double coldval, double hotval) {
		boolean b = mixin.writePointToDevice(coldval, mixin.getCoolDefinition().getBalBoxZeroOffset());
		// The hot ring is written only if the cold write succeeded.
		if (b && mixin.isDualFlowRing())
			b = mixin.writePointToDevice(hotval, mixin.getHotDefinition().getBalBoxZeroOffset());
		if (b == false)
			error("ZeroJob.calibrator.failedWriteZero");
		else
			// Only a measured zero offset marks the device zeroed, not the clearing write at init.
			if (zerostate == CLOSED_SAMPLING && mixin.getBalanceStatus() == BVenomBalanceStatusEnum.notZeroed)
				mixin.setBalanceStatus(BVenomBalanceStatusEnum.zeroed);
	}
	
	//throws if the flow override fails
	private final void commandDamperOpen() {
		BVenomBalanceFlowCmdEnum cmdParam;
		// The service setting chooses between a full-open override and a max-flow override.
		if (mixin.getVenomBalanceService().getDamperFullOpen())
			cmdParam = BVenomBalanceFlowCmdEnum.ovrdOpen;
		else
			cmdParam = BVenomBalanceFlowCmdEnum.ovrdMaxFlow;
		boolean b = ((BBoolean) mixin.invoke(BVenomBalanceMixIn.setFlowMode, 
				BVenomBalanceFlowParam.make(cmdParam, BVenomBalanceFlowRingEnum.coldRing))).getBoolean();
		if (b && mixin.isDualFlowRing())
			b = ((BBoolean) mixin.invoke(BVenomBalanceMixIn.setFlowMode, 
					BVenomBalanceFlowParam.make(cmdParam, BVenomBalanceFlowRingEnum.hotRing))).getBoolean();
		if (b == false)
			error("ZeroJob.calibrator.failedFlowOvrd");
	}
	
	//throws if the flow override fails
	private final void commandDamperClosed() {
		log.trace("Commanding damper closed on " + mixin.getParent().getName());
		boolean b = ((BBoolean) mixin.invoke(BVenomBalanceMixIn.setFlowMode,
				BVenomBalanceFlowParam.make(BVenomBalanceFlowCmdEnum.ovrdClose, BVenomBalanceFlowRingEnum.coldRing))).getBoolean();
		if (b && mixin.isDualFlowRing())
			b = ((BBoolean) mixin.invoke(BVenomBalanceMixIn.setFlowMode, 
					BVenomBalanceFlowParam.make(BVenomBalanceFlowCmdEnum.ovrdClose, BVenomBalanceFlowRingEnum.hotRing))).getBoolean();
		if (b == false)
			error("ZeroJob.calibrator.failedFlowOvrd");
	}
		
	/**
	 * releaseWait() tells the VenomBalanceZeroCalibrator to advance state:
	 * from a pre zero wait state it starts zeroing, from the post zero wait
	 * state it drives the damper open.
	 * 
	 * This mech is used when the VenomBalanceZeroCalibrator is part of a list and its desired
	 * to stage execution so only two valves at a time are calibrated.
	 */
	public void releaseWait() {
		// Calls in any other state are ignored.
		if (zerostate == PRE_ZERO_WAIT || zerostate == PRE_ZERO_WAITING)
			zerostate = ZERO_INIT;	//release from PRE_ZERO_WAITING
		else if (zerostate == POST_ZERO_WAIT)
			zerostate = POST_ZERO_DRIVE_OPEN;
	}
	
	/**
	 * @return Boolean, whether the zero offset step is completed
	 */
	public boolean isZeroStepComplete() {
		boolean complete = false;
		if (zerostate > CLOSED_SAMPLING)
			complete = true;
		return complete;
	}
	
	/**
	 * @return Boolean, was the calibration successful
	 */
	public boolean isSuccess() {
		boolean result = false;
		if (success == true && zerostate == POST_ZERO_AUTO)
			result = true;
		return result;
	}
	
	public void setToAuto() {
		mixin.setBusy(0);
		// The hot ring is set to auto only if the cold ring accepted. The state becomes
		// POST_ZERO_AUTO either way, which isSuccess requires.
		if (mixin.setFlowMode(BVenomBalanceFlowParam.make(BVenomBalanceFlowCmdEnum.auto,
				BVenomBalanceFlowRingEnum.coldRing)).getBoolean()
			&& mixin.isDualFlowRing())
			mixin.setFlowMode(BVenomBalanceFlowParam.make(BVenomBalanceFlowCmdEnum.auto,
					BVenomBalanceFlowRingEnum.hotRing));
		zerostate = POST_ZERO_AUTO;
	}
	
	private final void init() {
		progress = 0;
		// These start at MAX_VALUE, so the first reading becomes the minimum.
		minVelPresCold = Double.MAX_VALUE;
		minVelPresHot = Double.MAX_VALUE;
		samplecount = 0;
		closingCheckTicks = 0L;
		closedCheckTicks = 0L;
		success = false;
		lastDamperPos = Double.MAX_VALUE;
		joblog = null;
		mixin = null;
		zerostate = UNKNOWN;
	}
	
	/**
	 * constructor. mixin -->the mixin being calibrated. joblog-->instance of the jobs log().
	 */
	public VenomBalanceZeroCalibrator(BVenomBalanceMixIn mixin, boolean startAtInit, JobLog joblog) {
		init();
		this.mixin = mixin;
		this.joblog = joblog;
		if (startAtInit)
			zerostate = ZERO_INIT;
		else //the release command will come from the containing job
			zerostate = PRE_ZERO_WAIT;
	}
}
