/*
 * Tests the network balance view on the start example's station from StationShell: the table of
 * device rows, the buttons and the dialogs they open, and the commands those dialogs send to the
 * two test devices. Each test presses buttons by lexicon key and scripts any dialog through
 * UserInput.onDialog or a queued answer. It then checks device points, where NaN goes with a cell
 * showing auto, together with the table cells. Cells filled from polled status are read only after
 * waitForStatuses or waitFor, since the service fills them asynchronously.
 */
package com.quariVo.ui.balance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quariVo.balance.BVenomBalanceTestDevice;
import com.quariVo.balance.BVenomBalanceZeroJob;
import com.quariVo.balance.IVenomBalanceSpyderAppLogicFeatures;
import com.quariVo.balance.data.BVenomBalanceFlowParam;
import com.quariVo.balance.data.BVenomBalanceReheatPeriphParam;
import com.quariVo.balance.mixin.BVenomBalanceMixIn;
import com.quariVo.enums.BVenomBalanceFlowCmdEnum;
import com.quariVo.enums.BVenomBalanceFlowRingEnum;
import com.quariVo.example.StartStation;
import com.tridium.workbench.job.BJobBar;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.job.BJobService;
import javax.baja.job.BJobState;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.ui.BButton;
import javax.baja.ui.BHyperlinkMode;
import javax.baja.ui.BLabel;
import javax.baja.ui.BRadioButton;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.UserInput;
import org.junit.jupiter.api.Test;

/** The network balance view on the start example's station. */
class NetworkBalanceViewTest extends StationShell {
  /**
   * The view's buttons, checked together in buttonsFollowTheRowsAndTheSelection: all enabled with
   * rows present, all disabled on an empty network.
   */
  static final String[] BUTTONS = { "NetworkBalanceView.ZeroCal", "NetworkBalanceView.Balance",
      "NetworkBalanceView.Damper", "NetworkBalanceView.Reheat", "NetworkBalanceView.Auto",
      "NetworkBalanceView.SelectAll", "NetworkBalanceView.ExportData" };

  @Test
  void listsTheDevicesFollowsTheirMixinsAndAddsTheService() throws Exception {
    assertEquals(2, rows().getRowCount());
    assertEquals("Vav1", cell(0, 0));
    assertEquals("DualDuct1", cell(1, 0));
    // The count label joins the lexicon text and the number of rows with a space.
    assertNotNull(UserInput.find(shell, BLabel.class, LEX.getText("NetworkBalanceView.NumOfDevices") + " 2"));
    waitForStatuses();
    assertEquals("903", cell(0, 6));
    // The single-ring device shows "-" in the heating columns.
    assertEquals("-", cell(0, 10));
    assertEquals("700", cell(1, 10));
    mixin(vav).setFlowMode(BVenomBalanceFlowParam.make(BVenomBalanceFlowCmdEnum.ovrdOpen, BVenomBalanceFlowRingEnum.coldRing));
    // The change shows without any polling wait, so the view updates from mixin changes.
    assertEquals("ovrdOpen", cell(0, 2));
    // Devices added to the open network show as rows.
    for (String name : new String[] { "Vav2", "Vav3" }) network.add(name, new BVenomBalanceTestDevice());
    // Devices added while the view is open become rows at once.
    assertEquals(4, rows().getRowCount());
    assertEquals("Vav3", cell(3, 0));
    assertNotNull(UserInput.find(shell, BLabel.class, LEX.getText("NetworkBalanceView.NumOfDevices") + " 4"));

    station.stop();
    // A rebuilt station without the service: opening the view adds the service back, and the rows
    // still fill.
    station = StartStation.build();
    ((BComponent) station.get("Services")).remove("VenomBalanceService");
    station.start();
    openView();
    assertNotNull(((BComponent) station.get("Services")).get("VenomBalanceService"));
    assertEquals(2, rows().getRowCount());
  }

  @Test
  void zeroRunsTheJobAndReenablesZero() throws Exception {
    waitForStatuses();
    press("NetworkBalanceView.SelectAll");
    // Queued so the multi-device zero confirmation is answered yes; Zero stays disabled while the
    // job runs.
    UserInput.answer(UserInput.YES);
    press("NetworkBalanceView.ZeroCal");
    assertTrue(said("NetworkBalanceView.MultiZeroMsg"));
    assertFalse(button("NetworkBalanceView.ZeroCal").isEnabled());
    BJobService jobs = (BJobService) ((BComponent) station.get("Services")).get("JobService");
    // The zero job is created under the JobService and then shown in the view's job bar.
    waitFor(() -> jobs.getChildren(BVenomBalanceZeroJob.class).length == 1, 2000);
    BVenomBalanceZeroJob job = jobs.getChildren(BVenomBalanceZeroJob.class)[0];
    waitFor(() -> UserInput.find(shell, BJobBar.class, null).getJob() == job, 2000);
    // Zeroing is slow, so the job gets up to a minute to leave the running state.
    waitFor(() -> job.getJobState() != BJobState.running, 60000);
    assertEquals(BJobState.success, job.getJobState());
    waitFor(() -> button("NetworkBalanceView.ZeroCal").isEnabled(), 1000);
    assertTrue(dd.readPoint("BalBoxZeroOffsetC") > 0);
    assertTrue(dd.readPoint("BalBoxZeroOffsetH") > 0);
    // Both ring offsets are positive and the row status becomes zeroed.
    waitFor(() -> cell(1, 1).equals("zeroed"), 5000);
  }

  @Test
  void damperOverridesTheSelectedDevices() throws Exception {
    select(0);
    UserInput.onDialog(d -> {
      // A single ring: the ring choice is hidden.
      assertFalse(UserInput.press(UserInput.find(d, BRadioButton.class, LEX.getText("FlowOvrdDialog.hotBtnText"))));
      // OK before any command is chosen does nothing.
      UserInput.press(UserInput.find(d, BButton.class, LEX.getText("FlowOvrdDialog.ok")));
      UserInput.press(UserInput.find(d, BRadioButton.class, LEX.getText("FlowOvrdDialog.closeBtnText")));
      UserInput.press(UserInput.find(d, BButton.class, LEX.getText("FlowOvrdDialog.ok")));
    });
    press("NetworkBalanceView.Damper");
    assertNull(UserInput.lastError());
    // Close writes 5 to the cooling override, and the cell shows ovrdClose.
    assertEquals(5.0, vav.readPoint("FlowOvrdStateC"));
    assertEquals("ovrdClose", cell(0, 2));

    // With the dual-duct device also selected, the ring choice is shown; both rings and max flow
    // write 7 to all three overrides, and OK closes the dialog.
    select(0, 1);
    UserInput.onDialog(d -> {
      assertTrue(UserInput.press(UserInput.find(d, BRadioButton.class, LEX.getText("FlowOvrdDialog.bothBtnText"))));
      UserInput.press(UserInput.find(d, BRadioButton.class, LEX.getText("FlowOvrdDialog.maxBtnText")));
      UserInput.press(UserInput.find(d, BButton.class, LEX.getText("FlowOvrdDialog.ok")));
      assertFalse(d.isOpen());
    });
    press("NetworkBalanceView.Damper");
    assertEquals(7.0, vav.readPoint("FlowOvrdStateC"));
    assertEquals(7.0, dd.readPoint("FlowOvrdStateC"));
    assertEquals(7.0, dd.readPoint("FlowOvrdStateH"));
    assertEquals("ovrdMaxFlow", cell(0, 2));
    assertEquals("ovrdMaxFlow", cell(1, 2));
  }

  @Test
  void reheatOverridesTheSelectedDevicesWithCheckedValues() throws Exception {
    select(0, 1);
    UserInput.onDialog(d -> {
      // 150 fails validation, so OK leaves the dialog open and the warning is recorded.
      UserInput.type(UserInput.find(d, BVenomTextFieldNumeric.class, "100"), "150");
      UserInput.press(UserInput.find(d, BButton.class, LEX.getText("RPDialog.ok")));
      assertTrue(d.isOpen());
      UserInput.type(UserInput.find(d, BVenomTextFieldNumeric.class, "150"), "40");
      // Choosing the peripheral override makes its field usable, so 60 can be typed.
      UserInput.press(UserInput.find(d, BRadioButton.class, LEX.getText("RPDialog.ovrdPeriph")));
      UserInput.type(UserInput.find(d, BVenomTextFieldNumeric.class, "0"), "60");
      UserInput.press(UserInput.find(d, BButton.class, LEX.getText("RPDialog.ok")));
    });
    press("NetworkBalanceView.Reheat");
    assertTrue(said("RPDialog.inputValidationWarning"));
    assertEquals(40.0, vav.readPoint("OvrReheatPosC"));
    assertEquals(40.0, dd.readPoint("OvrReheatPosC"));
    // Reheat is applied to both selected devices, but only the dual-duct device gets the
    // peripheral value.
    assertEquals(60.0, dd.readPoint("OvrPeriphPosC"));
    assertEquals("ovrd", cell(0, 3));
    assertEquals("ovrd", cell(1, 3));

    // With only the air balance feature, the device is refused for reheat.
    vav.setFeatures(IVenomBalanceSpyderAppLogicFeatures.AIR_BALANCE);
    select(0);
    press("NetworkBalanceView.Reheat");
    assertTrue(said("NetworkBalanceView.InvalidRPSelected"));
  }

  @Test
  void autoReturnsTheSelectedDevicesToAuto() throws Exception {
    BVenomBalanceMixIn m = mixin(dd);
    m.setFlowMode(BVenomBalanceFlowParam.make(BVenomBalanceFlowCmdEnum.ovrdClose, BVenomBalanceFlowRingEnum.both));
    BVenomBalanceReheatPeriphParam heat = new BVenomBalanceReheatPeriphParam();
    heat.setReheat(30);
    heat.setPeripheralHeat(20);
    m.setReheatPeriph(heat);
    assertEquals("ovrdClose", cell(1, 2));
    assertEquals("ovrd", cell(1, 3));
    select(1);
    press("NetworkBalanceView.Auto");
    // Auto releases every override on both rings, so each point reads NaN.
    for (String p : new String[] { "FlowOvrdStateC", "FlowOvrdStateH", "OvrReheatPosC", "OvrPeriphPosC" })
      assertTrue(Double.isNaN(dd.readPoint(p)), p);
    assertEquals("auto", cell(1, 2));
    assertEquals("auto", cell(1, 3));
  }

  @Test
  void exportsTheTableAndRefusesBadSelections() throws Exception {
    waitForStatuses();
    press("NetworkBalanceView.ExportData");
    String[] lines = UserInput.lastExport().split("\n");
    // A header and one line per device, 12 columns each; the single-ring device has "-" in its
    // heating columns.
    assertEquals(3, lines.length);
    assertEquals(12, lines[0].split(",").length);
    assertEquals("Vav1,balanced,auto,auto,1000,200,903,1.00,-,-,-,-", lines[1]);
    assertEquals("DualDuct1,notZeroed,auto,auto,900,150,800,1.00,600,100,700,1.00", lines[2]);

    press("NetworkBalanceView.Auto");
    // With nothing selected, Auto only reports that no devices are selected.
    assertTrue(said("NetworkBalanceView.NoDevicesSelected"));
    vav.setStatus(BStatus.down);
    press("NetworkBalanceView.SelectAll");
    press("NetworkBalanceView.Auto");
    // A selection that includes a down device is refused.
    assertTrue(said("NetworkBalanceView.DownDeviceSelected"));
    mixin(dd).setBusy(1);
    select(1);
    press("NetworkBalanceView.Damper");
    assertTrue(said("NetworkBalanceView.BusyDeviceSelected"));
    // None of these refusals opened a dialog.
    assertFalse(UserInput.dialogs().stream().anyMatch(l -> l.startsWith("[dialog]")));
  }

  @Test
  void buttonsFollowTheRowsAndTheSelection() throws Exception {
    // With no selection made yet, every button is enabled while rows exist.
    for (String key : BUTTONS) assertTrue(button(key).isEnabled(), key);
    select(0, 1);
    // Balance needs exactly one selected row, while Damper works on several.
    assertFalse(button("NetworkBalanceView.Balance").isEnabled());
    select(1);
    assertTrue(button("NetworkBalanceView.Balance").isEnabled());
    press("NetworkBalanceView.SelectAll");
    assertFalse(button("NetworkBalanceView.Balance").isEnabled());
    assertTrue(button("NetworkBalanceView.Damper").isEnabled());

    BDeviceNetwork empty = new BDeviceNetwork();
    ((BComponent) station.get("Drivers")).add("Empty", empty);
    // Hyperlinking the shell to an empty network shows no rows and disables every button.
    shell.hyperlink(new HyperlinkInfo(empty.getHandleOrd(), BHyperlinkMode.replace));
    assertEquals(0, rows().getRowCount());
    for (String key : BUTTONS) assertFalse(button(key).isEnabled(), key);
  }
}
