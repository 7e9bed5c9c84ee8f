/*
 * An abstract mix-in component that sits under a device, turns readings from one or two flow rings
 * into balance, flow-command and valve status slots plus a balancer summary struct, and writes
 * override values back to the device. Subclasses provide the capability flags, the per-ring point
 * definitions, the numeric read and write methods and the proxy-extension iterator. The base class
 * combines these in doUpdateStatus and in the action handlers. Before a write, it disables the
 * proxy extensions of the points being written. A BusyUpdaterThread, started in started() and
 * interrupted and replaced in stopped(), holds a busy state for a set number of minutes and then
 * asks BVenomBalanceService for an immediate update.
 */
package com.quariVo.balance.mixin;

import com.quariVo.balance.IVenomBalanceDeviceDef;
import com.quariVo.balance.IVenomBalanceUnits;
import com.quariVo.balance.data.BVenomBalanceBalancerSummary;
import com.quariVo.balance.data.BVenomBalanceBalancerSummaryHD;
import com.quariVo.balance.data.BVenomBalanceDevicePoint;
import com.quariVo.balance.data.BVenomBalanceDevicePointValue;
import com.quariVo.balance.data.BVenomBalanceFlowParam;
import com.quariVo.balance.data.BVenomBalanceReheatPeriphParam;
import com.quariVo.enums.BVenomBalanceFlowCmdEnum;
import com.quariVo.enums.BVenomBalanceFlowRingEnum;
import com.quariVo.enums.BVenomBalanceStatusEnum;
import com.quariVo.enums.BVenomBalanceValveStatusEnum;

import java.util.Iterator;

import javax.baja.control.BIWritablePoint;
import javax.baja.control.enums.BPriorityLevel;
import javax.baja.driver.BDevice;
import javax.baja.driver.point.BProxyExt;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BIMixIn;
import javax.baja.sys.BIcon;
import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.util.Lexicon;

public abstract class BVenomBalanceMixIn extends BComponent implements BIMixIn,
		IVenomBalanceConstants, IVenomBalanceUnits {
	/**
	 * This starts as a plain BStruct; balancerSummarySlotCheck swaps it for the single-ring or
	 * dual-ring summary type, and getDeviceBalanceStatus casts it to those types when it fills it
	 * in.
	 */
	public static final Property balancerSummary = newProperty(66,
			new BStruct(),
			null);
	public static final Property balanceStatus = newProperty(67,
			BVenomBalanceStatusEnum.unknown, null);
	public static final Property flowCmdStatus = newProperty(67,
			BVenomBalanceFlowCmdEnum.unknown, null);
	public static final Property valveStatus = newProperty(67,
			BVenomBalanceValveStatusEnum.unknown, null);

	public BStruct getBalancerSummary() {
		return ((BStruct) (get(balancerSummary)));
	}

	public void setBalancerSummary(BStruct v) {
		set(balancerSummary, v, null);
	}

	public BVenomBalanceStatusEnum getBalanceStatus() {
		return ((BVenomBalanceStatusEnum) (get(balanceStatus)));
	}

	public void setBalanceStatus(BVenomBalanceStatusEnum v) {
		set(balanceStatus, v, null);
	}

	public BVenomBalanceFlowCmdEnum getFlowCmdStatus() {
		return ((BVenomBalanceFlowCmdEnum) (get(flowCmdStatus)));
	}

	public void setFlowCmdStatus(BVenomBalanceFlowCmdEnum v) {
		set(flowCmdStatus, v, null);
	}

	public BVenomBalanceValveStatusEnum getValveStatus() {
		return ((BVenomBalanceValveStatusEnum) (get(valveStatus)));
	}

	public void setValveStatus(BVenomBalanceValveStatusEnum v) {
		set(valveStatus, v, null);
	}

	/**
	 * Each action's invoke wrapper is served by the matching do* method of this class, or by the
	 * subclass for uploadValuesToDatabase; the BBoolean or BVector they return is passed back
	 * through invoke.
	 */
	public static final Action updateStatus = newAction(4, null);

	public void updateStatus() {
		invoke(updateStatus, null, null);
	}

	public static final Action uploadValuesToDatabase = newAction(4, null);

	public void uploadValuesToDatabase() {
		invoke(uploadValuesToDatabase, null, null);
	}

	public static final Action setDeviceValue = newAction(4,
			new BVenomBalanceDevicePointValue(),
			null);

	public BBoolean setDeviceValue(BVenomBalanceDevicePointValue pv) {
		return ((BBoolean) (invoke(setDeviceValue, pv, null)));
	}

	public static final Action getDeviceValues = newAction(4, new BVector(),
			null);

	public BVector getDeviceValues(BVector pl) {
		return ((BVector) (invoke(getDeviceValues, pl, null)));
	}

	public static final Action setFlowMode = newAction(4,
			new BVenomBalanceFlowParam(),
			null);

	public BBoolean setFlowMode(BVenomBalanceFlowParam mv) {
		return ((BBoolean) (invoke(setFlowMode, mv, null)));
	}

	public static final Action setReheatPeriph = newAction(4,
			new BVenomBalanceReheatPeriphParam(),
			null);

	public BBoolean setReheatPeriph(BVenomBalanceReheatPeriphParam rpv) {
		return ((BBoolean) (invoke(setReheatPeriph, rpv, null)));
	}

	public static final Type TYPE;

	private static final BIcon icon;

	/**
	 * Read results equal to this exact value are treated as failed reads by isInvalid and by
	 * getDeviceBalanceStatus, which compare with == and not within a tolerance.
	 */
	public static final double INVALID_DOUBLE = -2.147483648E09;

	public static final String FLOW_CALIBRATOR_SLOT_NAME = "VenomFlowCalibrator";

	/**
	 * All sixteen priority levels, filled in by the static initializer; isNullInputs checks each
	 * of them in order.
	 */
	protected static BPriorityLevel[] PRIORITY_LEVELS;

	public Type getType() {
		return TYPE;
	}

	public abstract boolean isBalanceSupported();

	public abstract boolean isReheatSupported();

	public abstract boolean isPeriphHeatSupported();

	public abstract boolean isFanSupported();

	public abstract boolean isDualFlowRing();

	public abstract IVenomBalanceDeviceDef getCoolDefinition();

	public abstract IVenomBalanceDeviceDef getHotDefinition();

	/**
	 * A failed read must return INVALID_DOUBLE, because every caller here tests for that value.
	 */
	public abstract double readNumericValue(BVenomBalanceDevicePoint point);

	/**
	 * Callers index the result by position, so results[i] must belong to point[i];
	 * getDeviceBalanceStatus reads six entries and getDeviceValveStatus reads two.
	 */
	public abstract double[] readNumericValues(BVenomBalanceDevicePoint point[]);

	public abstract boolean writeNumericValue(double value,
			BVenomBalanceDevicePoint point);

	public abstract boolean writeNumericValues(double[] values,
			BVenomBalanceDevicePoint point[]);

	public abstract void doUploadValuesToDatabase();

	/**
	 * The elements are cast to BProxyExt by setProxiesEnabled; a null iterator makes
	 * setProxiesEnabled return without changing anything.
	 */
	protected abstract Iterator getProxyExtsIterator(BValue keep[]);

	/**
	 * Routed through writePointToDevice, so the point's proxies are disabled before the value is
	 * written.
	 */
	public BBoolean doSetDeviceValue(BVenomBalanceDevicePointValue pv) {
		return BBoolean.make(writePointToDevice(pv.getValueAsDouble(),
				pv.getDevicePoint()));
	}

	/**
	 * Reads one point per slot of pl, in slot order; the first failed read returns null instead of
	 * a partial vector, and an empty pl gives an empty vector.
	 */
	public BVector doGetDeviceValues(BVector pl) {
		double results[];
		BVector vector = new BVector();
		SlotCursor slots = pl.getSlots();
		while (slots.next()) {
			results = new double[1];
			results[0] = readNumericValue((BVenomBalanceDevicePoint) slots.get());
			if (isInvalid(results[0]))
				return null;
			vector.add(null, BDouble.make(results[0]));
		}

		return vector;
	}

	/**
	 * Points whose priority inputs and fallback are all null are skipped, so their proxies are
	 * left as they are; each disabled proxy is logged as a warning naming the point and the parent
	 * device.
	 */
	public void setProxiesEnabled(boolean enabled, BValue keep[]) {
		Iterator iter = getProxyExtsIterator(keep);
		if (iter == null)
			return;
		for (; iter.hasNext();) {
			BProxyExt proxy = (BProxyExt) iter.next();
			// Each proxy's parent point must be a BIWritablePoint, or this cast throws a
			// ClassCastException.
			if (isNullInputs((BIWritablePoint)proxy.getParentPoint()))
				continue;
			proxy.setEnabled(enabled);
			if (!enabled)
				log.warning(lex.getText("MixIn.ProxyPoint") + ' '
						+ proxy.getParentPoint().getName() + " for "
						+ getParent().getName() + ' '
						+ lex.getText("MixIn.ProxyPointDis"));
		}

	}

	public void setProxiesEnabled(boolean enabled, BValue keep) {
		setProxiesEnabled(enabled, new BValue[] { keep });
	}

	/**
	 * Returns false at the first priority level, or at the fallback slot, whose status is not
	 * null, and returns true only when all seventeen are null; the point must have a
	 * FALLBACK_SLOT_NAME slot holding a BStatusValue.
	 */
	protected boolean isNullInputs(BIWritablePoint point) {
		for (int i = 0; i < PRIORITY_LEVELS.length; i++) {
			BStatusValue sv = point.getInStatusValue(PRIORITY_LEVELS[i]);
			if (!sv.getStatus().isNull())
				return false;
		}

		BComponent pointComponent = (BComponent)point;
		BStatusValue sv = (BStatusValue) pointComponent.get(FALLBACK_SLOT_NAME);
		if (!sv.getStatus().isNull())
			return false;
		return true;
	}

	/**
	 * The proxies stay disabled whatever the write returns; they are enabled again only through a
	 * later setProxiesEnabled(true, …), as in setFlowModeSub for auto or in doSetReheatPeriph.
	 */
	public boolean writePointToDevice(double value,
			BVenomBalanceDevicePoint targetPoint) {
		setProxiesEnabled(false, targetPoint.getPoint());
		return writeNumericValue(value, targetPoint);
	}

	/**
	 * Folds each pair of units into one internal unit: CFM_UNIT or LS_UNIT gives CFM_UNIT,
	 * SQM_UNIT or SQFT_UNIT gives SQFT_UNIT, PASCAL_UNIT or INWC_UNIT gives INWC_UNIT, and any
	 * other unit gives NULL_UNIT.
	 */
	public BUnit getInternalUnit(BVenomBalanceDevicePoint point) {
		BUnit targetUnit = point.getUnit();
		BUnit internalUnit;
		if (targetUnit.equals(CFM_UNIT) || targetUnit.equals(LS_UNIT))
			internalUnit = CFM_UNIT;
		else if (targetUnit.equals(SQM_UNIT) || targetUnit.equals(SQFT_UNIT))
			internalUnit = SQFT_UNIT;
		else if (targetUnit.equals(PASCAL_UNIT)
				|| targetUnit.equals(INWC_UNIT))
			internalUnit = INWC_UNIT;
		else
			internalUnit = NULL_UNIT;
		return internalUnit;
	}

	/**
	 * When busy it returns before anything is read, so the busy status set by setBusy stays in
	 * place; isDown also writes noComm itself as a side effect.
	 */
	public void doUpdateStatus() {
		log.trace("doUpdateStatus() for " + getParent().getName());
		if (isBusy()) {
			log.trace("doUpdateStatus() returning on isBusy(): "
					+ getParent().getName());
			return;
		}
		// Must come before getDeviceBalanceStatus, which casts the summary to the single-ring or
		// dual-ring type for the ring it reads.
		balancerSummarySlotCheck();
		if (!isBalanceSupported()) {
			setBalanceStatus(BVenomBalanceStatusEnum.notSupported);
			setFlowCmdStatus(BVenomBalanceFlowCmdEnum.notSupported);
			setValveStatus(BVenomBalanceValveStatusEnum.notSupported);
		} else if (isDown()) {
			setBalanceStatus(BVenomBalanceStatusEnum.noComm);
			setFlowCmdStatus(BVenomBalanceFlowCmdEnum.unknown);
			setValveStatus(BVenomBalanceValveStatusEnum.unknown);
		} else {
			BVenomBalanceStatusEnum deviceStatus;
			deviceStatus = getDeviceBalanceStatus(getCoolDefinition());
			// With two rings, a balanced cool ring reports the hot ring's status; any other cool
			// status except error is kept; an error on the cool ring skips the hot read entirely.
			if (deviceStatus == BVenomBalanceStatusEnum.balanced
					&& isDualFlowRing())
				deviceStatus = getDeviceBalanceStatus(getHotDefinition());
			else if (isDualFlowRing()
					&& deviceStatus != BVenomBalanceStatusEnum.error)
				// refreshes the hot ring summary; the cool ring status is kept
				getDeviceBalanceStatus(getHotDefinition());
			setBalanceStatus(deviceStatus);
			BVenomBalanceFlowCmdEnum flowStatus;
			// With two rings, the hot ring's command is reported only when the cool ring is in
			// auto; for example, a cool override is reported even if the hot ring is in auto.
			flowStatus = getDeviceFlowModeStatus(getCoolDefinition());
			if (isDualFlowRing()
					&& flowStatus == BVenomBalanceFlowCmdEnum.auto)
				flowStatus = getDeviceFlowModeStatus(getHotDefinition());
			setFlowCmdStatus(flowStatus);
			setValveStatus(getDeviceValveStatus());
		}
	}

	/**
	 * Holds slotCheckLock so that calls from started() and doUpdateStatus check and replace the
	 * slot one at a time. When balancing is unsupported, a BVenomBalanceBalancerSummary is
	 * replaced by a plain BStruct. A dual ring needs the HD summary, and a single ring needs a
	 * summary that is not the HD type.
	 */
	private final void balancerSummarySlotCheck() {
		synchronized (slotCheckLock) {
			if (!isBalanceSupported()) {
				if (getBalancerSummary() instanceof BVenomBalanceBalancerSummary)
					setBalancerSummary(new BStruct());
			} else if (isDualFlowRing()) {
				if (!(getBalancerSummary() instanceof BVenomBalanceBalancerSummaryHD))
					setBalancerSummary(new BVenomBalanceBalancerSummaryHD());
			} else if (!(getBalancerSummary() instanceof BVenomBalanceBalancerSummary)
					|| getBalancerSummary() instanceof BVenomBalanceBalancerSummaryHD)
				setBalancerSummary(new BVenomBalanceBalancerSummary());
		}
	}

	public void started() throws Exception {
		// The flags are set only when this mix-in is a property of a component parent; any failure
		// to set them is ignored and startup continues.
		Property myPropInParent = getPropertyInParent();
		if (myPropInParent != null) {
			BComponent parent = (BComponent) getParent();
			if (parent != null)
				try {
					// hidden | transient
					parent.setFlags(myPropInParent,
							parent.getFlags(myPropInParent)
									| 4
									| 2);
				} catch (Exception ex) {
				}
		}
		balancerSummarySlotCheck();
		// A Thread can only be started once, so stopped() leaves a new one for the next start.
		busyUpdaterThread.start();
	}

	/**
	 * The interrupt makes run() leave its loop through InterruptedException; the fresh thread is
	 * not started until the next started().
	 */
	public void stopped() throws Exception {
		busyUpdaterThread.interrupt();
		busyUpdaterThread = new BusyUpdaterThread();
	}

	/**
	 * Registers with immediate set to false; the service decides what that means.
	 */
	public void subscribed() {
		registerForUpdate(false);
	}

	/**
	 * When the service is not installed, getVenomBalanceService gives null, and the registration
	 * is only traced.
	 */
	private final void registerForUpdate(boolean immediate) {
		BVenomBalanceService service = getVenomBalanceService();
		if (service != null)
			service.registerForUpdates(this, immediate);
		else
			log.trace("Service null on mixin register"
					+ getParent().getName());
	}

	/**
	 * For example, setBusy(5) makes the thread hold the busy flag for 300000 ms; zero or a
	 * negative value clears it at once and wakes the thread, which then requests an immediate
	 * update.
	 */
	public void setBusy(int minutes) {
		log.trace("setBusy(" + minutes + ") for " + getParent().getName());
		busyUpdaterThread.setBusy(minutes);
		if (minutes > 0)
			setBalanceStatus(BVenomBalanceStatusEnum.busy);
	}

	public boolean isBusy() {
		return busyUpdaterThread.isBusy();
	}

	/**
	 * The summary is written before any status test, so it is refreshed even when the result is
	 * notConfigured or notZeroed. The tests then run in this order: K-factor below
	 * MINIMUM_K_FACTOR, zero offset within 0.001 of 0, then the offset and setpoint test. A
	 * minFlowSpt of 0 stores Infinity or NaN as the ratio.
	 */
	private final BVenomBalanceStatusEnum getDeviceBalanceStatus(
			IVenomBalanceDeviceDef deviceDef) {
		double kFactor = readNumericValue(deviceDef.getKFactor());
		if (kFactor == INVALID_DOUBLE)
			return BVenomBalanceStatusEnum.error;
		BVenomBalanceDevicePoint points[] = {deviceDef.getBalBoxZeroOffset(),
				deviceDef.getBalBoxKFactorOffset(), deviceDef.getBalMaxMeasFlowAct(),
				deviceDef.getBalMaxMeasFlowSpt(), deviceDef.getBalMinMeasFlowAct(),
				deviceDef.getBalMinMeasFlowSpt() };
		double results[] = readNumericValues(points);
		// readNumericValues must return at least six entries in the order of points; any single
		// invalid read makes the whole ring an error.
		for (int i = 0; i < 6; i++)
			if (results[i] == INVALID_DOUBLE)
				return BVenomBalanceStatusEnum.error;

		double zeroOffset = results[0];
		double kFactorOffset = results[1];
		double maxFlowAct = results[2];
		double maxFlowSpt = results[3];
		double minFlowAct = results[4];
		double minFlowSpt = results[5];
		// The definitions are matched with equals; a definition equal to neither leaves the
		// summary untouched.
		if (deviceDef.equals(getCoolDefinition())) {
			BVenomBalanceBalancerSummary summary = (BVenomBalanceBalancerSummary) getBalancerSummary();
			summary.setBalKFactorC(kFactor + kFactorOffset);
			summary.setZeroOffsetC(zeroOffset);
			summary.setMinFlowRatioC(minFlowAct / minFlowSpt);
			summary.setMaxFlowSptC(maxFlowSpt);
			summary.setMinFlowSptC(minFlowSpt);
		} else if (deviceDef.equals(getHotDefinition())) {
			BVenomBalanceBalancerSummaryHD summary = (BVenomBalanceBalancerSummaryHD) getBalancerSummary();
			summary.setBalKFactorH(kFactor + kFactorOffset);
			summary.setZeroOffsetH(zeroOffset);
			summary.setMinFlowRatioH(minFlowAct / minFlowSpt);
			summary.setMaxFlowSptH(maxFlowSpt);
			summary.setMinFlowSptH(minFlowSpt);
		}
		if (kFactor < MINIMUM_K_FACTOR)
			return BVenomBalanceStatusEnum.notConfigured;
		if (isValueEqual(zeroOffset, 0.0D, 0.001D))
			return BVenomBalanceStatusEnum.notZeroed;
		// kFactorOffsetSet is true when the K-factor offset is 1 or more away from 0; only a
		// near-zero offset together with both flows on setpoint yields the zeroed status.
		boolean kFactorOffsetSet = !isValueEqual(kFactorOffset, 0.0D, 1.0D);
		boolean flowsOnSetpoint = isValueEqual(maxFlowAct, maxFlowSpt, 1.0D)
				&& isValueEqual(minFlowAct, minFlowSpt, 1.0D);
		// Worked example: zeroOffset 0.5, kFactorOffset 0.4, maxFlow 500/500.5, minFlow 100/100
		// gives zeroed; the same values with kFactorOffset 1.2 give balanced.
		if (!kFactorOffsetSet && flowsOnSetpoint)
			return BVenomBalanceStatusEnum.zeroed;
		return BVenomBalanceStatusEnum.balanced;
	}

	/**
	 * Readings below AUTO or above OVRD_MAX_FLOW are replaced by 0 before make; a fractional
	 * reading is truncated by the int cast, so 2.7 becomes 2.
	 */
	private final BVenomBalanceFlowCmdEnum getDeviceFlowModeStatus(
			IVenomBalanceDeviceDef deviceDef) {
		double mode = readNumericValue(deviceDef.getFlowOvrdState());
		if (isInvalid(mode))
			return BVenomBalanceFlowCmdEnum.error;
		if (mode < BVenomBalanceFlowCmdEnum.AUTO || mode > BVenomBalanceFlowCmdEnum.OVRD_MAX_FLOW)
			mode = 0.0D;
		return BVenomBalanceFlowCmdEnum.make((int) mode);
	}

	/**
	 * Both override points are read even when only one valve is supported. A reheat override
	 * returns before the peripheral point is looked at.
	 */
	private final BVenomBalanceValveStatusEnum getDeviceValveStatus() {
		if (!isPeriphHeatSupported() && !isReheatSupported())
			return BVenomBalanceValveStatusEnum.notSupported;
		BVenomBalanceDevicePoint points[] = { getCoolDefinition().getOvrReheatPos(), getCoolDefinition().getOvrPeriphPos() };
		double results[] = readNumericValues(points);
		if (isReheatSupported()) {
			double reheat = results[0];
			if (isInvalid(reheat))
				return BVenomBalanceValveStatusEnum.error;
			// isValueEqual(x, 50, 51) holds for any x strictly between -1 and 101, so readings of
			// 0 or 100 count as override; NaN or values outside that range fall through.
			if (isValueEqual(reheat, 50D, 51D))
				return BVenomBalanceValveStatusEnum.ovrd;
		}
		if (isPeriphHeatSupported()) {
			double periph = results[1];
			if (isInvalid(periph))
				return BVenomBalanceValveStatusEnum.error;
			if (isValueEqual(periph, 50D, 51D))
				return BVenomBalanceValveStatusEnum.ovrd;
			return BVenomBalanceValveStatusEnum.auto;
		} else {
			return BVenomBalanceValveStatusEnum.auto;
		}
	}

	/**
	 * While busy, the flow-command slot is not touched, so busy status is not replaced by the
	 * command's result.
	 */
	public BBoolean doSetFlowMode(BVenomBalanceFlowParam flowParam) {
		boolean success = setFlowModeSub(flowParam);
		if (!isBusy())
			if (success)
				setFlowCmdStatus(flowParam.getFlowCmd());
			else
				setFlowCmdStatus(BVenomBalanceFlowCmdEnum.error);
		return BBoolean.make(success);
	}

	/**
	 * The target ring selects the definition. BOTH sets the cold ring first and stops at its
	 * failure, then sets the hot ring only on dual-ring devices, and reuses one parameter object
	 * for both. Any other ring value throws.
	 */
	private final boolean setFlowModeSub(BVenomBalanceFlowParam flowParam) {
		IVenomBalanceDeviceDef level = null;
		switch (flowParam.getTargetRing().getOrdinal()) {
		case BVenomBalanceFlowRingEnum.COLD_RING:
			level = getCoolDefinition();
			break;

		case BVenomBalanceFlowRingEnum.HOT_RING:
			level = getHotDefinition();
			break;

		case BVenomBalanceFlowRingEnum.BOTH:
			BVenomBalanceFlowParam ringParam = BVenomBalanceFlowParam.make(flowParam.getFlowCmd(),
					BVenomBalanceFlowRingEnum.coldRing);
			ringParam.setFlowAux(flowParam.getFlowAux());
			if (!setFlowModeSub(ringParam))
				return false;
			if (!isDualFlowRing())
				return true;
			ringParam.setTargetRing(BVenomBalanceFlowRingEnum.hotRing);
			return setFlowModeSub(ringParam);

		default:
			throw new RuntimeException();
		}
		boolean enabled;
		if (flowParam.getFlowCmd() == BVenomBalanceFlowCmdEnum.auto)
			enabled = true;
		else
			enabled = false;
		// Proxies of the three override points are changed before the command is checked, so a
		// command outside the handled cases returns false after they were already disabled.
		setProxiesEnabled(enabled, new BValue[] { level.getFlowOvrdState().getPoint(),
				level.getFlowOvrdFlow().getPoint(), level.getFlowOvrdPct().getPoint() });
		BVenomBalanceDevicePoint targetPoints[] = { level.getFlowOvrdState(), level.getFlowOvrdFlow(),
				level.getFlowOvrdPct() };
		// NaN marks a slot the command does not use. Auto writes three NaNs. OVRD_FLOW with aux
		// 350 writes {its ordinal, 350, NaN}. OVRD_POSITION or OVRD_PERCENT put aux in the third
		// slot instead.
		double values[] = { Double.NaN, Double.NaN, Double.NaN };
		switch (flowParam.getFlowCmd().getOrdinal()) {
		case BVenomBalanceFlowCmdEnum.AUTO:
			return writeNumericValues(values, targetPoints);

		case BVenomBalanceFlowCmdEnum.OVRD_POSITION:
		case BVenomBalanceFlowCmdEnum.OVRD_FLOW:
		case BVenomBalanceFlowCmdEnum.OVRD_PERCENT:
			if (flowParam.getFlowCmd().getOrdinal() == BVenomBalanceFlowCmdEnum.OVRD_FLOW)
				values[1] = flowParam.getFlowAux();
			else
				values[2] = flowParam.getFlowAux();
			break;

		case BVenomBalanceFlowCmdEnum.OVRD_OPEN:
		case BVenomBalanceFlowCmdEnum.OVRD_CLOSE:
		case BVenomBalanceFlowCmdEnum.OVRD_MIN_FLOW:
		case BVenomBalanceFlowCmdEnum.OVRD_MAX_FLOW:
			break;

		default:
			return false;
		}
		values[0] = flowParam.getFlowCmd().getOrdinal();
		return writeNumericValues(values, targetPoints);
	}

	/**
	 * Both values are always written, whatever the capability flags say. The proxies stay enabled,
	 * and the valve status is auto, only when every supported valve was given NaN. The proxies
	 * change whether or not the write succeeded. A failed write sets error and asks for an
	 * immediate update.
	 */
	public BBoolean doSetReheatPeriph(BVenomBalanceReheatPeriphParam reheatPeriphParam) {
		BVenomBalanceDevicePoint targetPoints[] =
			{getCoolDefinition().getOvrReheatPos(), getCoolDefinition().getOvrPeriphPos() };
		boolean success = writeNumericValues(new double[] {
				reheatPeriphParam.getReheat(), reheatPeriphParam.getPeripheralHeat() }, targetPoints);
		boolean enabled = true;
		if (isReheatSupported() && !Double.isNaN(reheatPeriphParam.getReheat()))
			enabled = false;
		if (isPeriphHeatSupported() && !Double.isNaN(reheatPeriphParam.getPeripheralHeat()))
			enabled = false;
		setProxiesEnabled(enabled, new BValue[] { getCoolDefinition().getOvrReheatPos().getPoint(),
				getCoolDefinition().getOvrPeriphPos().getPoint() });
		if (success)
		{
			if (enabled)
				setValveStatus(BVenomBalanceValveStatusEnum.auto);
			else
				setValveStatus(BVenomBalanceValveStatusEnum.ovrd);
		} else
		{
			setValveStatus(BVenomBalanceValveStatusEnum.error);
			registerForUpdate(true);
		}
		return BBoolean.make(success);
	}

	/**
	 * Besides reporting, this sets noComm while the parent's status is invalid. After recovering
	 * from noComm, it resets to unknown and asks for an immediate update. The parent must be a
	 * BDevice.
	 */
	public boolean isDown() {
		boolean down = !((BDevice) getParent()).getStatus().isValid();
		if (down)
			setBalanceStatus(BVenomBalanceStatusEnum.noComm);
		else if (getBalanceStatus() == BVenomBalanceStatusEnum.noComm) {
			setBalanceStatus(BVenomBalanceStatusEnum.unknown);
			registerForUpdate(true);
		}
		return down;
	}

	public String getDisplayNameInParent(Context cx) {
		return VENOM_BALANCE_MIX_IN_NAME;
	}

	/**
	 * Only the two single-ring values map to a definition; BOTH or any other ordinal returns null.
	 */
	public IVenomBalanceDeviceDef getDeviceDefinition(BVenomBalanceFlowRingEnum ring) {
		IVenomBalanceDeviceDef devDef = null;
		switch (ring.getOrdinal()) {
		case BVenomBalanceFlowRingEnum.COLD_RING:
			devDef = getCoolDefinition();
			break;

		case BVenomBalanceFlowRingEnum.HOT_RING:
			devDef = getHotDefinition();
			break;

		default:
			break;
		}
		return devDef;
	}

	public BVenomBalanceService getVenomBalanceService() {
		try {
			return (BVenomBalanceService) Sys.getService(BVenomBalanceService.TYPE);
		} catch (ServiceNotFoundException e) {
			return null;
		}
	}

	/**
	 * The comparison is strict, so isValueEqual(1.0, 0.0, 1.0) is false, and a NaN on either side
	 * always gives false.
	 */
	public boolean isValueEqual(double value, double checkValue,
			double precision) {
		boolean equal = false;
		if (Math.abs(value - checkValue) < precision)
			equal = true;
		return equal;
	}

	public boolean isInvalid(double value) {
		boolean invalid = false;
		if (value == INVALID_DOUBLE)
			invalid = true;
		return invalid;
	}

	public Lexicon getLex() {
		return lex;
	}

	public BIcon getIcon() {
		return icon;
	}

	/**
	 * Given an array class name and false, returns the array's component type; the static
	 * initializer uses this to get this class itself.
	 */
	static Class classFor(String s, boolean arrayType) {
		try {
			Class c = Class.forName(s);
			return arrayType ? c : c.getComponentType();
		} catch (ClassNotFoundException x) {
			throw new NoClassDefFoundError(x.getMessage());
		}
	}

	/**
	 * Runs from the constructor; the thread is created here but only started in started().
	 */
	private final void init() {
		busyUpdaterThread = new BusyUpdaterThread();
		slotCheckLock = new Object();
		lex = Lexicon.make("quariVo");
	}

	public BVenomBalanceMixIn() {
		init();
	}

	static {
		TYPE = Sys.loadType(classFor("[Lcom.quariVo.balance.mixin.BVenomBalanceMixIn;", false));
		icon = BIcon.make("module://quariVo/icons/cog.png");
		PRIORITY_LEVELS = (new BPriorityLevel[] { BPriorityLevel.level_1,
				BPriorityLevel.level_2, BPriorityLevel.level_3,
				BPriorityLevel.level_4, BPriorityLevel.level_5,
				BPriorityLevel.level_6, BPriorityLevel.level_7,
				BPriorityLevel.level_8, BPriorityLevel.level_9,
				BPriorityLevel.level_10, BPriorityLevel.level_11,
				BPriorityLevel.level_12, BPriorityLevel.level_13,
				BPriorityLevel.level_14, BPriorityLevel.level_15,
				BPriorityLevel.level_16 });
	}

	/**
	 * Each pass either waits out the busy minutes with the flag set or clears the flag, requests
	 * an immediate update and waits until notified. busyMinutes is reset before the timed wait, so
	 * a timeout or wake-up without new minutes leads to the update on the next pass. An interrupt
	 * ends the thread. Any other exception is logged, and the loop starts again.
	 */
	class BusyUpdaterThread extends Thread {
		public void run() {
			do
				try {
					do {
						synchronized (this) {
							if (busyMinutes > 0) {
								busyFlag = true;
								// Computed in int before widening to long, so more than 35791
								// minutes overflows.
								long waitTime = busyMinutes * 60 * 1000;
								log.trace("Wait for " + waitTime);
								busyMinutes = 0;
								wait(waitTime);
							} else {
								busyFlag = false;
								log
										.trace("BusyUpdaterThread registering for immediate update");
								// Called while holding this thread's monitor, so setBusy and
								// isBusy block until the service call returns.
								registerForUpdate(true);
								wait();
							}
						}
					} while (true);
				} catch (InterruptedException ignore) {
					break;
				} catch (Exception ex) {
					log.error("Unexpected error in BusyCheck thread");
					ex.printStackTrace();
				}
			while (true);
		}

		/**
		 * notify wakes run() out of either wait; new minutes during a timed wait restart the wait,
		 * for example setBusy(3) gives a fresh 180000 ms.
		 */
		public synchronized void setBusy(int minutes) {
			if (minutes > 0) {
				busyFlag = true;
				busyMinutes = minutes;
			} else {
				busyMinutes = 0;
				busyFlag = false;
			}
			notify();
		}

		public synchronized boolean isBusy() {
			return busyFlag;
		}

		private final void init() {
			busyFlag = false;
			busyMinutes = 0;
		}

		private boolean busyFlag;
		private int busyMinutes;

		BusyUpdaterThread() {
			init();
		}
	}

	/**
	 * Replaced in stopped(), because a finished thread cannot be started again.
	 */
	private BusyUpdaterThread busyUpdaterThread;
	Object slotCheckLock;
	protected Lexicon lex;
	
}
