/*
 * Drives one maximum-airflow calibration step, for the hot deck or the cool side as isHotDeckStep
 * reports. buildPane stores the view and lays out the setpoint, live station readings, a status
 * label, and a measured-flow entry with a calibrate button. handleCalibratorEvent unlocks that
 * entry only when the calibrator's status reports that maximum flow is reached for this step's
 * deck. The button's subscriber saves the entry, checks it against MIN_USER_FLOW_VALUE and invokes
 * calibrateKF. On success it records the calibration and enables the view's next button. buildPane
 * must run before any calibrator event or click, since both use the widgets it creates.
 */
package com.quariVo.ui.balance;

import com.quariVo.balance.BVenomBalanceFlowCalibrator;
import com.quariVo.balance.mixin.IVenomBalanceConstants;

import javax.baja.gx.BInsets;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BInteger;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.event.WidgetSubscriber;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class VenomBalanceFlowCalMaxPane extends VenomBalanceFlowCalPane
{
	/**
	 * Handles clicks on the calibrate button. Its calibratedFlag lasts across clicks, so after one
	 * success later prompts read as a recalibration.
	 */
	class CalibrateButtonSubscriber extends WidgetSubscriber
	{
		public void actionPerformed(BWidgetEvent event)
		{
			try
			{
				// Commits the typed text so getCurrentValue returns it. If that throws, an error
				// dialog is shown and nothing else changes.
				measFlowFE.saveValue();
			}catch (Exception e)
			{
				displayErrorDialog("FlowCalView.CannotSaveEditor", "FlowCalView.CannotSaveEditorDetails");
				return;
			}

			// The measuredFlow editor is expected to yield a BDouble.
			double userAirflow = ((BDouble)measFlowFE.getCurrentValue()).getDouble();
			// Readings below the minimum are rejected before the calibrator is invoked, and the
			// message names the limit.
			if (userAirflow < MIN_USER_FLOW_VALUE)
			{
				String msg = IVenomBalanceConstants.lex.getText("FlowCalView.MinUserFlowEntry") + " " + MIN_USER_FLOW_VALUE;
				BDialog.error(view, IVenomBalanceConstants.lex.getText("FlowCalView.Error"), msg);
				return;
			}

			// Make sure the calibrator accepts the entry as valid
			BInteger ret = (BInteger)view.calibrator.invoke(BVenomBalanceFlowCalibrator.calibrateKF, BDouble.make(userAirflow));
			// A null result is reported as a setpoint write failure and a zero result with the
			// ErrorVP texts. In both cases the flag, the button text and the next button stay as
			// they were.
			if (ret == null)
			{
				displayErrorDialog("FlowCalView.ErrorWriteSetpoint", "FlowCalView.ErrorWriteSetpointDetails");
				return;
			}
			else if (ret.getInt() == 0)
			{
				displayErrorDialog("FlowCalView.ErrorVP", "FlowCalView.ErrorVPDetails");
				return;
			}

			BDialog.info(view, IVenomBalanceConstants.lex.getText("FlowCalView.SavedKF") + ' ' + ret + '.');
			// Only a call that returned a non-null, non-zero value gets here, so the next step
			// opens only after a successful calibration.
			calibratedFlag = true;
			maxFlowCalBtn.setText(IVenomBalanceConstants.lex.getText("FlowCalView.RecalibrateBtn"));
			view.nextBtn.setEnabled(true);
			// Clearing the entry means a recalibration needs a fresh reading.
			clearEditor(measFlowFE);
		}

		private final void initState()
		{
			calibratedFlag = false;
		}
		/**
		 * The flag starts false, so the first at-flow prompt uses the AtFlow text.
		 */
		CalibrateButtonSubscriber()
		{
			super();
			initState();
		}

		public boolean wasCalibrated()
		{
			return calibratedFlag;
		}
		boolean calibratedFlag;
	}


	/**
	 * Assigns view and creates every widget that the event handler and subscriber later use. The
	 * hot deck step edits maxFlowSptHeat; otherwise maxFlowSptCool is edited, with dual-ring or
	 * plain cool instructions.
	 */
	public BPane buildPane(BVenomBalanceFlowCalView theView)
	{
		BGridPane maxFlowPane; 
		BGridPane box;
		String flowSptStr;
		String infoStr1;
		String infoStr2;

		view = theView;

		if (isHotDeckStep()) // HD max flow set point
		{
			maxFlowSptFE = buildFieldEditor(BVenomBalanceFlowCalView.maxFlowSptHeat, false);
			flowSptStr = IVenomBalanceConstants.lex.getText("FlowCalView.HDMaxFlowSpt");
			infoStr1 = IVenomBalanceConstants.lex.getText("FlowCalView.StepHDMaxInfo1");
			infoStr2 = IVenomBalanceConstants.lex.getText("FlowCalView.StepHDMaxInfo2");
		}
		else // Cool max flow set point
		{
			maxFlowSptFE = buildFieldEditor(BVenomBalanceFlowCalView.maxFlowSptCool, false);
			flowSptStr = getCoolMaxText();

			if (view.isDualFlowRing())
			{
				infoStr1 = IVenomBalanceConstants.lex.getText("FlowCalView.StepCDMaxInfo1");
				infoStr2 = IVenomBalanceConstants.lex.getText("FlowCalView.StepCDMaxInfo2");
			}
			else
			{
				infoStr1 = IVenomBalanceConstants.lex.getText("FlowCalView.StepCoolMaxInfo1");
				infoStr2 = IVenomBalanceConstants.lex.getText("FlowCalView.StepCoolMaxInfo2");
			}
		}

		maxFlowPane = new BGridPane(1); // Outer grid pane holding the info labels and the inner grid pane
		maxFlowPane.setRowGap(10);
		maxFlowPane.setHalign(BHalign.left);
		maxFlowPane.setValign(BValign.top);
		maxFlowPane.add(null, new BLabel(infoStr1, IVenomBalanceConstants.INFO_FONT));
		maxFlowPane.add(null, new BLabel(infoStr2, IVenomBalanceConstants.INFO_FONT));
		maxFlowPane.add(null, new BLabel(" ")); // Blank line

		box = new BGridPane(2);
		box.setUniformColumnWidth(false);
		box.setUniformRowHeight(true);
		box.setValign(BValign.top);
		// Column 2 holds the editors, so it takes any extra width.
		box.setStretchColumn(2);
		box.setHalign(BHalign.left);

		box.add(null, new BLabel(flowSptStr));
		box.add(null, maxFlowSptFE);

		box.add(null, new BLabel(IVenomBalanceConstants.lex.getText("FlowCalView.AppFlow")));
		devFlowFE = buildStationFieldEditor(BVenomBalanceFlowCalibrator.deviceFlow, false);
		box.add(null, devFlowFE);

		box.add(null, new BLabel(IVenomBalanceConstants.lex.getText("FlowCalView.VelPres")));
		velPresFE = buildStationFieldEditor(BVenomBalanceFlowCalibrator.velocityPres, false);
		box.add(null, velPresFE);

		box.add(null, new BLabel(IVenomBalanceConstants.lex.getText("FlowCalView.DamperPos")));
		damperPosFE = buildStationFieldEditor(BVenomBalanceFlowCalibrator.damperPos);
		box.add(null, damperPosFE);

		box.add(null, new BLabel(IVenomBalanceConstants.lex.getText("FlowCalView.Status")));
		statusLbl = new BLabel(IVenomBalanceConstants.lex.getText("FlowCalView.WaitForFlow"));
		box.add(null, statusLbl);

		BFlowPane innerPane = new BFlowPane(); // In order to put the button next to the text field
		box.add(null, new BLabel(IVenomBalanceConstants.lex.getText("FlowCalView.UserFlow")));
		measFlowFE = buildFieldEditor(BVenomBalanceFlowCalView.measuredFlow, false);
		clearEditor(measFlowFE);
		innerPane.add(null, measFlowFE);
		maxFlowCalBtn = new BButton(IVenomBalanceConstants.lex.getText("FlowCalView.CalibrateBtn"));
		// Stays disabled until handleCalibratorEvent sees the matching achieved-max state.
		maxFlowCalBtn.setEnabled(false);
		calibrateBtnSubscriber.subscribe(maxFlowCalBtn);
		innerPane.add(null, maxFlowCalBtn);
		box.add(null, innerPane);

		maxFlowPane.add(null, box);

		flowCalPane = new BBorderPane(maxFlowPane);
		flowCalPane.setMargin(BInsets.make(40));

		return flowCalPane;
	}

	/**
	 * Ignores changes to any slot other than calibratorStatus.
	 */
	void handleCalibratorEvent(BComponentEvent event)
	{
		BInteger calibratorStatus;
		boolean isHotDeck;
		int newStatus;

		if (event.getSlot().asProperty() != BVenomBalanceFlowCalibrator.calibratorStatus)
			return;

		calibratorStatus = (BInteger)event.getValue();
		newStatus = calibratorStatus.getInt();
		isHotDeck = isHotDeckStep();

		// Both wait states lock the entry whichever deck is active. An achieved state unlocks it
		// only for its own deck, so during the hot deck step STATE_ACHIEVED_MAX_FLOW_COOL leaves
		// the controls as they are. Unlisted states change nothing.
		switch (newStatus)
		{
			case BVenomBalanceFlowCalibrator.STATE_WAIT_MAX_FLOW_COOL:
			case BVenomBalanceFlowCalibrator.STATE_WAIT_MAX_FLOW_HEAT:
			{
				updateCalStatusAndButton(false);
			}
			break;

			case BVenomBalanceFlowCalibrator.STATE_ACHIEVED_MAX_FLOW_HEAT: // hot deck max flow entry
			{
				if (!isHotDeck)
					break;
				playDataEntryRequiredSound();
				updateCalStatusAndButton(true);
			}
			break;

			case BVenomBalanceFlowCalibrator.STATE_ACHIEVED_MAX_FLOW_COOL: // cool max flow entry
			{
				if (isHotDeck)
					break;
				playDataEntryRequiredSound();
				updateCalStatusAndButton(true);
			}
			break;

			default:
				break;
		} // end mode switch
	}

	/**
	 * When doEnable is true it also focuses the entry, and after an earlier success it shows
	 * AtFlowAgain and relabels the button Recalibrate. When false it restores the WaitForFlow
	 * status.
	 */
	private final void updateCalStatusAndButton(boolean doEnable)
	{
		setEditorEnabled(measFlowFE, doEnable);
		maxFlowCalBtn.setEnabled(doEnable);
		if (doEnable)
		{
			if (calibrateBtnSubscriber.wasCalibrated())
			{
				statusLbl.setText(IVenomBalanceConstants.lex.getText("FlowCalView.AtFlowAgain"));
				maxFlowCalBtn.setText(IVenomBalanceConstants.lex.getText("FlowCalView.RecalibrateBtn"));
			}
			else
				statusLbl.setText(IVenomBalanceConstants.lex.getText("FlowCalView.AtFlow"));

			setEditorEnabled(measFlowFE, true);
			maxFlowCalBtn.setEnabled(true);
			measFlowFE.requestFocus();
		}
		else
		{
			statusLbl.setText(IVenomBalanceConstants.lex.getText("FlowCalView.WaitForFlow"));
			setEditorEnabled(measFlowFE, false);
			maxFlowCalBtn.setEnabled(false);
		}
	}

	private final void initSubscriber()
	{
		calibrateBtnSubscriber = new CalibrateButtonSubscriber();
	}

	/**
	 * Creating the subscriber here lets buildPane subscribe the button to it.
	 */
	public VenomBalanceFlowCalMaxPane()
	{
		super();
		initSubscriber();
	}

	CalibrateButtonSubscriber calibrateBtnSubscriber;
	BWbFieldEditor maxFlowSptFE;
	BWbFieldEditor devFlowFE;
	BWbFieldEditor damperPosFE;
	BWbFieldEditor measFlowFE;
	BWbFieldEditor velPresFE;
	BButton maxFlowCalBtn;
	BLabel statusLbl;
}
