package com.quariVo.ui.balance;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quariVo.balance.BVenomBalanceTestDevice;
import com.quariVo.balance.mixin.BVenomBalanceMixIn;
import com.quariVo.balance.mixin.BVenomBalanceService;
import com.quariVo.balance.mixin.BVenomBalanceTestMixIn;
import com.quariVo.enums.BVenomBalanceStatusEnum;
import com.quariVo.example.StartStation;
import java.util.function.BooleanSupplier;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.Subscriber;
import javax.baja.ui.BButton;
import javax.baja.ui.BHyperlinkMode;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.UserInput;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableModel;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** The start example's station, running, with the network balance view open in a shell. */
abstract class StationShell {
  static final Lexicon LEX = Lexicon.make("quariVo");

  BStation station;
  BVenomBalanceService service;
  BComponent network;
  BVenomBalanceTestDevice vav, dd;
  BWbShell shell;

  @BeforeEach
  void startStation() throws Exception {
    UserInput.reset();
    station = StartStation.build();
    station.start();
    // As in the start example: a Workbench watches the station and the service has polled both
    // devices before the view opens (the view reads the rows before it registers for changes).
    new Subscriber().subscribe((BComponent) ((BComponent) station.get("Services")).get("VenomBalanceService"));
    BComponent net = (BComponent) ((BComponent) station.get("Drivers")).get("VavNetwork");
    for (BComponent d : net.getChildComponents())
      waitFor(() -> mixin((BVenomBalanceTestDevice) d).getBalanceStatus() != BVenomBalanceStatusEnum.unknown, 5000);
    openView();
  }

  /** Opens the view on the network of the running station. */
  void openView() {
    network = (BComponent) ((BComponent) station.get("Drivers")).get("VavNetwork");
    vav = (BVenomBalanceTestDevice) network.get("Vav1");
    dd = (BVenomBalanceTestDevice) network.get("DualDuct1");
    shell = new BWbShell();
    shell.hyperlink(new HyperlinkInfo(network.getHandleOrd(), BHyperlinkMode.replace));
    service = (BVenomBalanceService) ((BComponent) station.get("Services")).get("VenomBalanceService");
  }

  @AfterEach
  void stopStation() { station.stop(); }

  static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
    long end = System.currentTimeMillis() + millis;
    while (!condition.getAsBoolean()) {
      assertTrue(System.currentTimeMillis() < end, "timed out");
      Thread.sleep(20);
    }
  }

  static BVenomBalanceMixIn mixin(BVenomBalanceTestDevice d) { return (BVenomBalanceMixIn) d.getMixIn(BVenomBalanceTestMixIn.TYPE); }

  BButton button(String key) { return UserInput.find(shell, BButton.class, LEX.getText(key)); }

  void press(String key) { assertTrue(UserInput.press(button(key)), key); }

  /** Clicks rows of the view's table (the user's selection). */
  void select(int... rows) { UserInput.selectRows(UserInput.find(shell, BTable.class, null), rows); }

  TableModel rows() { return UserInput.find(shell, BVenomBalanceNetworkView.class, null).getExportTable().getModel(); }

  String cell(int row, int column) { return String.valueOf(rows().getValueAt(row, column)); }

  /** Waits until the rows show the devices' statuses. */
  void waitForStatuses() throws InterruptedException {
    waitFor(() -> cell(0, 1).equals("balanced") && cell(1, 1).equals("notZeroed"), 5000);
  }

  boolean said(String key) {
    String text = LEX.getText(key);
    return UserInput.dialogs().stream().anyMatch(l -> l.contains(text));
  }
}
