/*
 * Drives the flow calibration wizard end to end on the start example's station from StationShell.
 * openWizard selects a device row, answers yes to Balance's question and waits for the setpoints
 * step. Tests then type setpoints, press Next through the cooling and heating steps, and Calibrate
 * each with a typed measured flow. The wizard is looked up again from the shell on each use,
 * because it closes on finish or cancel. Before each test, polling is sped up and the sensor
 * pressures are fixed, so readouts and calculated K factors are predictable. Assertions read the
 * devices' points to check what each step wrote, and the dialog lines to check its messages.
 */
package com.quariVo.ui.balance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quariVo.balance.BVenomBalanceFlowCalibrator;
import com.quariVo.enums.BVenomBalanceStatusEnum;
import javax.baja.sys.BRelTime;
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.UserInput;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The flow calibration wizard, opened from the network view's Balance button. */
class FlowCalWizardTest extends StationShell {

  @BeforeEach
  void field() {
    // 100 ms polling lets the few-second waitFor limits cover several poll cycles.
    service.setFlowCalPollInterval(BRelTime.make(100L));
    // The air at the boxes' sensors, whatever the damper does.
    vav.writePoint("VelSenPressC", 0.25);
    // The dual-duct device has a cold and a hot sensor, so both rings get a pressure: 0.25 and
    // 0.16, with roots 0.5 and 0.4.
    dd.writePoint("VelSenPressC", 0.25);
    dd.writePoint("VelSenPressH", 0.16);
  }

  /** Leaves an open wizard as the user would, so its calibrator stops polling. */
  @AfterEach
  void leaveWizard() {
    // Only a wizard still open is cancelled; a test that finished or aborted leaves none.
    if (wizard() != null) UserInput.press(button("FlowCalView.CancelBtn"));
  }

  BVenomBalanceFlowCalView wizard() { return UserInput.find(shell, BVenomBalanceFlowCalView.class, null); }

  /** Selects the row, presses Balance (yes to its question) and waits for the setpoints. */
  BVenomBalanceFlowCalView openWizard(int row) throws Exception {
    select(row);
    // Queued before the press, so Balance's question on an already balanced device gets yes rather
    // than stopping.
    UserInput.answer(UserInput.YES);
    press("NetworkBalanceView.Balance");
    BVenomBalanceFlowCalView view = wizard();
    // The setpoints step is ready once Next is enabled and the inlet dropdown exists.
    waitFor(() -> view.nextBtn.isEnabled() && UserInput.find(shell, BListDropDown.class, null) != null, 3000);
    return view;
  }

  /**
   * Fields are found by the text they show, so after typing, a field is found again by its new
   * text.
   */
  BTextField field(String shown) { return UserInput.find(shell, BTextField.class, shown); }

  /** Waits until the step's flow is reached, types the measured flow and presses Calibrate. */
  void calibrate(String measured) throws Exception {
    // Either Calibrate or Recalibrate being enabled counts as the flow reached; Calibrate is then
    // pressed.
    waitFor(() -> button("FlowCalView.CalibrateBtn") != null && button("FlowCalView.CalibrateBtn").isEnabled()
        || button("FlowCalView.RecalibrateBtn") != null && button("FlowCalView.RecalibrateBtn").isEnabled(), 5000);
    // The measured-flow entry is the one field that shows empty text.
    assertTrue(UserInput.type(field(""), measured));
    UserInput.press(button("FlowCalView.CalibrateBtn"));
  }

  static boolean shows(BWbFieldEditor editor, double value) {
    // Exact equality, so the editor must show exactly the polled value.
    return Double.parseDouble(UserInput.find(editor, BTextField.class, null).getText()) == value;
  }

  void next() throws Exception {
    BButton next = wizard().nextBtn;
    UserInput.press(next);
  }

  void waitForStep(int step) throws Exception {
    // A step counts as reached only when the wizard reports it and Calibrate is enabled.
    waitFor(() -> wizard() != null && wizard().currentStep == step && button("FlowCalView.CalibrateBtn") != null
        && button("FlowCalView.CalibrateBtn").isEnabled(), 5000);
  }

  @Test
  void balanceOpensTheWizardOnTheDevice() throws Exception {
    waitForStatuses();
    select(0);
    // Without a queued yes, Balance on the balanced device only shows its message and opens no
    // wizard.
    press("NetworkBalanceView.Balance");
    assertTrue(said("NetworkBalanceView.AlreadyBalanced"));
    assertNull(wizard());
    BVenomBalanceFlowCalView view = openWizard(0);
    BVenomBalanceFlowCalibrator cal = (BVenomBalanceFlowCalibrator) mixin(vav).get("VenomFlowCalibrator");
    // The wizard edits the mixin's own calibrator, not a copy.
    assertSame(cal, view.getCurrentValue());
    // The cooling K factor 900, maximum 1000 and minimum 200 are shown, matching the validation
    // keys used below.
    assertNotNull(field("900"));
    assertNotNull(field("1000"));
    assertNotNull(field("200"));
    assertEquals("12in round", UserInput.find(shell, BListDropDown.class, null).getSelectedItem().toString());
  }

  @Test
  void singleRingFromSetpointsToFinish() throws Exception {
    waitForStatuses();
    openWizard(0);
    UserInput.type(field("1000"), "1100");
    next();
    // Next writes the typed maximum to the device before the step changes.
    assertEquals(1100.0, vav.readPoint("MaxFlowSetptC"));
    waitForStep(BVenomBalanceFlowCalView.STEP_MAX_FLOW_COOL);
    // The readouts follow the calibrator while the step is shown.
    vav.writePoint("BoxFlowC", 845);
    vav.writePoint("DamperPosC", 72);
    VenomBalanceFlowCalMaxPane max = (VenomBalanceFlowCalMaxPane) wizard().flowCalPane;
    // The readouts poll the device: flow and damper as just written, pressure as set before the
    // test.
    waitFor(() -> shows(max.devFlowFE, 845) && shows(max.velPresFE, 0.25) && shows(max.damperPosFE, 72), 3000);
    calibrate("500");
    assertTrue(UserInput.dialogs().contains("[info] " + LEX.getText("FlowCalView.SavedKF") + " 1000."));
    // 500 cfm / sqrt(0.25) = 1000, the saved K factor; 1000 - 900 = 100 is written as the offset.
    assertEquals(100.0, vav.readPoint("BalBoxKFactorOffsetC"));
    next();
    waitForStep(BVenomBalanceFlowCalView.STEP_MIN_FLOW_COOL);
    // With a single ring, minimum cooling is the last step, so Next reads Finish.
    assertEquals(LEX.getText("FlowCalView.FinishBtn"), wizard().nextBtn.getText());
    calibrate("180");
    // 0.5 inWC^0.5 x (900 + 100) cfm = 500 cfm setpoint, 180 measured.
    assertTrue(UserInput.dialogs().contains("[info] " + LEX.getText("FlowCalView.SavedRatio") + " 0.36"));
    assertEquals(500.0, vav.readPoint("BalMinMeasFlowSptC"));
    next();
    // Finish closes the wizard, marks the device balanced and releases the override (NaN).
    assertNull(wizard());
    assertEquals(BVenomBalanceStatusEnum.balanced, mixin(vav).getBalanceStatus());
    assertTrue(Double.isNaN(vav.readPoint("FlowOvrdStateC")));
    // The offset and the new maximum are also on the device's properties, and the table keeps its
    // two rows.
    assertEquals(100.0, vav.getDouble(vav.getProperty("BalBoxKFactorOffsetC")));
    assertEquals(1100.0, vav.getDouble(vav.getProperty("MaxFlowSetptC")));
    assertEquals(2, rows().getRowCount());
  }

  @Test
  void dualRingWalksBothRingsAndAsksBeforeSkippingMin() throws Exception {
    // With this off, the heating offset written below does not appear as a device property
    // afterwards.
    service.setAutoUpdateDatabase(false);
    openWizard(1);
    next();
    calibrate("450");
    // 450 / 0.5 = 900, which the device records as an offset of 100.
    assertEquals(100.0, dd.readPoint("BalBoxKFactorOffsetC"));
    next();
    waitForStep(BVenomBalanceFlowCalView.STEP_MIN_FLOW_COOL);
    // With two rings, more steps follow, so the button reads Next, not Finish.
    assertEquals(LEX.getText("FlowCalView.NextBtn"), wizard().nextBtn.getText());
    calibrate("100");
    next();
    waitForStep(BVenomBalanceFlowCalView.STEP_MAX_FLOW_HEAT);
    // The heating ring is at the max-flow override and the cooling ring is released.
    assertEquals(7.0, dd.readPoint("FlowOvrdStateH"));
    assertTrue(Double.isNaN(dd.readPoint("FlowOvrdStateC")));
    calibrate("300");
    // 300 cfm / 0.4 = 750, against the heat K factor 700.
    assertEquals(50.0, dd.readPoint("BalBoxKFactorOffsetH"));
    next();
    waitForStep(BVenomBalanceFlowCalView.STEP_MIN_FLOW_HEAT);
    next();
    // Next on minimum heating without calibrating asks whether to skip; with no answer queued the
    // wizard stays open.
    assertTrue(said("FlowCalView.SkipMin"));
    assertNotNull(wizard());
    UserInput.answer(UserInput.YES);
    next();
    assertNull(wizard());
    assertEquals(BVenomBalanceStatusEnum.balanced, mixin(dd).getBalanceStatus());
    assertTrue(Double.isNaN(dd.readPoint("FlowOvrdStateH")));
    assertNull(dd.getProperty("BalBoxKFactorOffsetH"));
  }

  @Test
  void cancelAfterACommErrorLeavesTheDeviceInAuto() throws Exception {
    waitForStatuses();
    BVenomBalanceFlowCalView view = openWizard(0);
    next();
    waitForStep(BVenomBalanceFlowCalView.STEP_MAX_FLOW_COOL);
    assertEquals(7.0, vav.readPoint("FlowOvrdStateC"));
    // Removing the flow point makes the next poll fail, which shows the comm error and disables
    // Next.
    vav.getController().remove("BoxFlowC");
    waitFor(() -> UserInput.find(shell, BLabel.class, LEX.getText("FlowCalView.CalCommError")) != null, 2000);
    assertFalse(view.nextBtn.isEnabled());
    // Cancel shows the abort text and closes the wizard, and the cooling override is still
    // released.
    press("FlowCalView.CancelBtn");
    assertTrue(said("FlowCalView.AbortDlgText"));
    assertNull(wizard());
    assertTrue(Double.isNaN(vav.readPoint("FlowOvrdStateC")));
  }

  @Test
  void setpointsAreCheckedBeforeAnyIsWritten() throws Exception {
    waitForStatuses();
    BVenomBalanceFlowCalView view = openWizard(0);
    // Each row types its second value into the field showing its first; a row with a key must make
    // Next refuse with that message, and the row after it restores the value by finding the field
    // through the bad text.
    String[][] tries = { { "900", "20", "FlowCalView.ValKFactorCool" }, { "20", "900", null },
        { "200", "-5", "FlowCalView.ValMinCool" }, { "-5", "200", null },
        { "1000", "0", "FlowCalView.ValMaxCool" }, { "0", "1000", null },
        { "200", "1200", "FlowCalView.ValMinMaxCool" } };
    for (String[] t : tries) {
      UserInput.type(field(t[0]), t[1]);
      if (t[2] == null) continue;
      next();
      assertTrue(said(t[2]), t[2]);
    }
    // Item 0 is the custom area, which makes the area field typeable; the minimum becomes a valid
    // 150, and the area an invalid 0.
    UserInput.select(UserInput.find(shell, BListDropDown.class, null), 0);
    UserInput.type(field("1200"), "150");
    UserInput.type(field("0.785"), "0");
    next();
    assertTrue(said("FlowCalView.ValAreaCool"));
    // The refused area keeps the wizard on the setpoints, and none of the setpoints is written,
    // the minimum included.
    assertEquals(BVenomBalanceFlowCalView.STEP_SETPOINTS, view.currentStep);
    assertEquals(900.0, vav.readPoint("KFactorC"));
    assertEquals(200.0, vav.readPoint("MinFlowSetptC"));
    assertEquals(0.785, vav.readPoint("DuctAreaC"));
    // Corrected, every setpoint changed since the last write is written, not just the area.
    UserInput.type(field("0"), "0.785");
    next();
    assertEquals(150.0, vav.readPoint("MinFlowSetptC"));
    waitForStep(BVenomBalanceFlowCalView.STEP_MAX_FLOW_COOL);
  }

  @Test
  void inletDiameterFollowsTheArea() throws Exception {
    // Written before opening, so the setpoints pane reads these areas.
    dd.writePoint("DuctAreaC", 0.5);
    dd.writePoint("DuctAreaH", 0.19);
    BVenomBalanceFlowCalView view = openWizard(1);
    VenomBalanceFlowCalSetpointsPane pane = (VenomBalanceFlowCalSetpointsPane) view.flowCalPane;
    // No diameter within 5 % of 0.5 ft2: Custom, the area can be typed.
    assertEquals(LEX.getText("FlowCalView.CustomArea"), pane.inletDiameterC.getSelectedItem().toString());
    assertTrue(field("0.500").isEditable());
    // 6 in (0.1963 ft2) is within 5 % of 0.19: chosen, the area is locked.
    assertEquals("6in round", pane.inletDiameterH.getSelectedItem().toString());
    assertFalse(field("0.190").isEditable());

    UserInput.select(pane.inletDiameterC, 5);
    // Item 5 is 10 in round: pi x (5/12)^2 = 0.5454 ft2, locked in the field.
    assertEquals("10in round", pane.inletDiameterC.getSelectedItem().toString());
    assertFalse(field("0.5454").isEditable());
    UserInput.select(pane.inletDiameterH, 0);
    // Choosing item 0 unlocks the area again and keeps 0.190.
    assertTrue(field("0.190").isEditable());
    next();
    // Next writes the 10 in area for cooling and leaves heating at 0.19.
    assertEquals(0.5454, dd.readPoint("DuctAreaC"));
    assertEquals(0.19, dd.readPoint("DuctAreaH"));
    waitForStep(BVenomBalanceFlowCalView.STEP_MAX_FLOW_COOL);
  }
}
