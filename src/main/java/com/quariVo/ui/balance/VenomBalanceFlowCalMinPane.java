/*
 * Runs one minimum-airflow calibration step, for the hot deck or the cool side according to
 * isHotDeckStep. buildPane records the view and builds the setpoint, applied flow and damper
 * position displays, a status label, and a measured-flow entry with a calibrate button.
 * handleCalibratorEvent unlocks the entry when the calibrator's status reports minimum flow
 * reached for this step's deck, and relocks it in the waiting states. A click saves the entry,
 * rejects readings below MIN_USER_FLOW_VALUE and invokes calibrateMin, whose ratio result is
 * shown. Success is exposed through isCalibrated rather than by enabling the view's next button.
 */
package com.quariVo.ui.balance;

import com.quariVo.balance.BVenomBalanceFlowCalibrator;
import com.quariVo.balance.mixin.IVenomBalanceConstants;

import java.text.DecimalFormat;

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

public class VenomBalanceFlowCalMinPane extends VenomBalanceFlowCalPane
{
	/**
	 * Keeps calibratedFlag across clicks. The pane reads it both for its prompts and through
	 * isCalibrated.
	 */
	class CalibrateButtonSubscriber extends WidgetSubscriber
	{
		public void actionPerformed(BWidgetEvent event)
		{
			try
			{
				// If saving the typed value throws, the dialog is shown and the step stays
				// uncalibrated unless an earlier click already succeeded.
				measFlowFE.saveValue();
			}catch (Exception e)
			{
				displayErrorDialog("FlowCalView.CannotSaveEditor", "FlowCalView.CannotSaveEditorDetails");
				return;
			}

			// A reading exactly equal to MIN_USER_FLOW_VALUE passes, because the check below is a
			// strict less-than.
			double userAirflow = ((BDouble)measFlowFE.getCurrentValue()).getDouble();
			// Readings below the minimum are rejected before the calibrator is invoked, and the
			// message names the limit.
			if (userAirflow < MIN_USER_FLOW_VALUE)
			{
				String msg = IVenomBalanceConstants.lex.getText("FlowCalView.MinUserFlowEntry") + " " + MIN_USER_FLOW_VALUE;
				BDialog.error(view, IVenomBalanceConstants.lex.getText("FlowCalView.Error"), msg);
				return;
			}

			// calibrateMin takes the reading as a BDouble and returns a BDouble ratio. A null
			// result reports a setpoint write failure, and 0 is reported with the ErrorVP texts.
			BDouble ret = (BDouble)view.calibrator.invoke(BVenomBalanceFlowCalibrator.calibrateMin, BDouble.make(userAirflow));
			if (ret == null)
			{
				displayErrorDialog("FlowCalView.ErrorWriteSetpoint", "FlowCalView.ErrorWriteSetpointDetails");
				return;
			}
			else if (ret.getNumeric() == 0)
			{
				displayErrorDialog("FlowCalView.ErrorVP", "FlowCalView.ErrorVPDetails");
				return;
			}

			// The pattern keeps at most two fraction digits and drops trailing zeros, so a ratio
			// of 1.236 shows as 1.24 and 2.0 shows as 2.
			DecimalFormat ratioFormat = new DecimalFormat("#.##");
			BDialog.info(view, IVenomBalanceConstants.lex.getText("FlowCalView.SavedRatio") + ' ' + ratioFormat.format(ret.getDouble()));
			// Reached only after a non-null, non-zero result. Unlike the max step, nothing here
			// enables the next button.
			calibratedFlag = true;
			minFlowCalBtn.setText(IVenomBalanceConstants.lex.getText("FlowCalView.RecalibrateBtn"));
			clearEditor(measFlowFE);
		}

		public boolean wasCalibrated()
		{
			return calibratedFlag;
		}


		private final void initState()
		{
			calibratedFlag = false;
		}
		/**
		 * Starts uncalibrated, so the first at-flow prompt uses AtFlow.
		 */
		CalibrateButtonSubscriber()
		{
			super();
			initState();
		}

		boolean calibratedFlag;
	}

	/**
	 * Creates every widget used later. The hot deck step edits minFlowSptHeat; otherwise
	 * minFlowSptCool is edited, with the dual-ring or plain cool instructions.
	 */
	public BPane buildPane(BVenomBalanceFlowCalView theView)
	{
		BGridPane minFlowPane;
		BGridPane box;
		String flowSptStr;
		String infoStr1;
		String infoStr2;

		view = theView;

		if (isHotDeckStep()) // HD min flow set point
		{
			minFlowSptFE = buildFieldEditor(BVenomBalanceFlowCalView.minFlowSptHeat, false);
			flowSptStr = IVenomBalanceConstants.lex.getText("FlowCalView.HDMinFlowSpt");
			infoStr1 = IVenomBalanceConstants.lex.getText("FlowCalView.StepHDMinInfo1");
			infoStr2 = IVenomBalanceConstants.lex.getText("FlowCalView.StepHDMinInfo2");
		}
		else // Cool min flow set point
		{
			minFlowSptFE = buildFieldEditor(BVenomBalanceFlowCalView.minFlowSptCool, false);
			flowSptStr = getCoolMinText();

			if (view.isDualFlowRing())
			{
				infoStr1 = IVenomBalanceConstants.lex.getText("FlowCalView.StepCDMinInfo1");
				infoStr2 = IVenomBalanceConstants.lex.getText("FlowCalView.StepCDMinInfo2");
			}
			else
			{
				infoStr1 = IVenomBalanceConstants.lex.getText("FlowCalView.StepCoolMinInfo1");
				infoStr2 = IVenomBalanceConstants.lex.getText("FlowCalView.StepCoolMinInfo2");
			}
		}

		minFlowPane = new BGridPane(1); // Outer grid pane holding the info labels and the inner grid pane
		minFlowPane.setRowGap(10);
		minFlowPane.setHalign(BHalign.left);
		minFlowPane.setValign(BValign.top);
		minFlowPane.add(null, new BLabel(infoStr1, IVenomBalanceConstants.INFO_FONT));
		minFlowPane.add(null, new BLabel(infoStr2, IVenomBalanceConstants.INFO_FONT));
		minFlowPane.add(null, new BLabel(" ")); // Blank line

		box = new BGridPane(2);
		box.setUniformColumnWidth(false);
		box.setUniformRowHeight(true);
		box.setValign(BValign.top);
		// The second column holds the editors and absorbs extra width.
		box.setStretchColumn(2);
		box.setHalign(BHalign.left);

		box.add(null, new BLabel(flowSptStr));
		box.add(null, minFlowSptFE);

		box.add(null, new BLabel(IVenomBalanceConstants.lex.getText("FlowCalView.AppFlow")));
		devFlowFE = buildStationFieldEditor(BVenomBalanceFlowCalibrator.deviceFlow, false);
		box.add(null, devFlowFE);

		box.add(null, new BLabel(IVenomBalanceConstants.lex.getText("FlowCalView.DamperPos")));
		damperPosFE = buildStationFieldEditor(BVenomBalanceFlowCalibrator.damperPos, false);
		box.add(null, damperPosFE);

		box.add(null, new BLabel(IVenomBalanceConstants.lex.getText("FlowCalView.Status")));
		statusLbl = new BLabel(IVenomBalanceConstants.lex.getText("FlowCalView.WaitForFlow"));
		box.add(null, statusLbl);

		// The flow pane keeps the entry and its button side by side in one grid cell.
		BFlowPane innerPane = new BFlowPane();
		box.add(null, new BLabel(IVenomBalanceConstants.lex.getText("FlowCalView.UserFlow")));
		measFlowFE = buildFieldEditor(BVenomBalanceFlowCalView.measuredFlow, false);
		clearEditor(measFlowFE);
		innerPane.add(null, measFlowFE);
		minFlowCalBtn = new BButton(IVenomBalanceConstants.lex.getText("FlowCalView.CalibrateBtn"));
		// Disabled until handleCalibratorEvent sees the matching achieved-min state.
		minFlowCalBtn.setEnabled(false);
		calibrateBtnSubscriber.subscribe(minFlowCalBtn);
		innerPane.add(null, minFlowCalBtn);
		box.add(null, innerPane);

		minFlowPane.add(null, box);

		flowCalPane = new BBorderPane(minFlowPane);
		flowCalPane.setMargin(BInsets.make(40));

		return flowCalPane;
	}

	/**
	 * Only calibratorStatus changes matter; other slots return at once.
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

		// In a cool step STATE_ACHIEVED_MIN_FLOW_HEAT is ignored, while either wait state relocks
		// the entry whatever the deck.
		switch (newStatus)
		{
			case BVenomBalanceFlowCalibrator.STATE_WAIT_MIN_FLOW_COOL:
			case BVenomBalanceFlowCalibrator.STATE_WAIT_MIN_FLOW_HEAT:
			{
				updateCalStatusAndButton(false);
			}
			break;

			case BVenomBalanceFlowCalibrator.STATE_ACHIEVED_MIN_FLOW_HEAT: // hot deck min flow entry
			{
				if (!isHotDeck)
					break;
				playDataEntryRequiredSound();
				updateCalStatusAndButton(true);
			}
			break;

			case BVenomBalanceFlowCalibrator.STATE_ACHIEVED_MIN_FLOW_COOL: // cool min flow entry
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
	 * When true, focus moves to the entry, and a prior success switches the prompt to AtFlowAgain
	 * and the button to Recalibrate. When false, the status goes back to WaitForFlow.
	 */
	private final void updateCalStatusAndButton(boolean doEnable)
	{
		setEditorEnabled(measFlowFE, doEnable);
		minFlowCalBtn.setEnabled(doEnable);
		if (doEnable)
		{
			if (calibrateBtnSubscriber.wasCalibrated())
			{
				statusLbl.setText(IVenomBalanceConstants.lex.getText("FlowCalView.AtFlowAgain"));
				minFlowCalBtn.setText(IVenomBalanceConstants.lex.getText("FlowCalView.RecalibrateBtn"));
			}
			else
				statusLbl.setText(IVenomBalanceConstants.lex.getText("FlowCalView.AtFlow"));

			setEditorEnabled(measFlowFE, true);
			minFlowCalBtn.setEnabled(true);
			measFlowFE.requestFocus();
		}
		else
		{
			statusLbl.setText(IVenomBalanceConstants.lex.getText("FlowCalView.WaitForFlow"));
			setEditorEnabled(measFlowFE, false);
			minFlowCalBtn.setEnabled(false);
		}
	}

	/**
	 * True once any calibrateMin call from this pane returned a non-zero ratio; nothing resets it
	 * afterwards.
	 */
	public boolean isCalibrated()
	{
		return calibrateBtnSubscriber.wasCalibrated();
	}

	private final void initSubscriber()
	{
		calibrateBtnSubscriber = new CalibrateButtonSubscriber();
	}

	/**
	 * The subscriber must exist before buildPane subscribes the button.
	 */
	public VenomBalanceFlowCalMinPane()
	{
		super();
		initSubscriber();
	}

	CalibrateButtonSubscriber calibrateBtnSubscriber;
	BWbFieldEditor minFlowSptFE;
	BWbFieldEditor devFlowFE;
	BWbFieldEditor damperPosFE;
	BWbFieldEditor measFlowFE;
	BWbFieldEditor velPresFE;
	BButton minFlowCalBtn;
	BLabel statusLbl;
}
