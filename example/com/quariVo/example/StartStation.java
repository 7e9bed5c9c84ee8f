package com.quariVo.example;

import com.quariVo.balance.BVenomBalanceTestDevice;
import com.quariVo.balance.IVenomBalanceSpyderAppLogicFeatures;
import com.quariVo.balance.mixin.BVenomBalanceMixIn;
import com.quariVo.balance.mixin.BVenomBalanceService;
import com.quariVo.balance.mixin.BVenomBalanceTestMixIn;
import com.quariVo.enums.BVenomBalanceStatusEnum;
import com.quariVo.ui.balance.BVenomBalanceNetworkView;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.job.BJobService;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.Subscriber;
import javax.baja.ui.BHyperlinkMode;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.UserInput;
import javax.baja.ui.table.TableModel;
import javax.baja.util.BServiceContainer;
import javax.baja.workbench.BWbShell;

/**
 * Plays the host: builds a station with Services (JobService, VenomBalanceService) and Drivers
 * holding a device network with two test devices, starts it, prints each device's balance status
 * once the service has polled it, then opens the network balance view on the network and prints
 * the rows of its table.
 */
public class StartStation implements IVenomBalanceSpyderAppLogicFeatures {

  public static BStation build() {
    BStation station = new BStation("quariVoDemo");
    BServiceContainer services = new BServiceContainer();
    services.add("JobService", new BJobService());
    services.add("VenomBalanceService", new BVenomBalanceService());
    station.add("Services", services);
    BComponent drivers = new BComponent();
    BDeviceNetwork network = new BDeviceNetwork();
    drivers.add("VavNetwork", network);
    station.add("Drivers", drivers);

    // One single-ring VAV with reheat, balanced: K factor 900 with offsets 0.2 / 3, flows on setpoint.
    BVenomBalanceTestDevice vav = new BVenomBalanceTestDevice();
    vav.setFeatures(AIR_BALANCE | REHEAT);
    setRing(vav, "C", 900, 0.2, 3, 1000, 200);
    network.add("Vav1", vav);

    // One dual-duct box with reheat and peripheral heat, not yet zeroed.
    BVenomBalanceTestDevice dd = new BVenomBalanceTestDevice();
    dd.setFeatures(AIR_BALANCE | REHEAT | PERIPHERAL);
    dd.setCategory(CATEGORY_VAV_DD);
    setRing(dd, "C", 800, 0, 0, 900, 150);
    setRing(dd, "H", 700, 0, 0, 600, 100);
    network.add("DualDuct1", dd);
    return station;
  }

  static void setRing(BVenomBalanceTestDevice d, String ring, double kFactor, double zeroOffset,
      double kFactorOffset, double maxFlow, double minFlow) {
    d.writePoint("KFactor" + ring, kFactor);
    d.writePoint("BalBoxZeroOffset" + ring, zeroOffset);
    d.writePoint("BalBoxKFactorOffset" + ring, kFactorOffset);
    d.writePoint("MaxFlowSetpt" + ring, maxFlow);
    d.writePoint("MinFlowSetpt" + ring, minFlow);
    d.writePoint("BalMaxMeasFlowAct" + ring, maxFlow);
    d.writePoint("BalMaxMeasFlowSpt" + ring, maxFlow);
    d.writePoint("BalMinMeasFlowAct" + ring, minFlow);
    d.writePoint("BalMinMeasFlowSpt" + ring, minFlow);
    d.writePoint("DuctArea" + ring, 0.785);
  }

  public static void main(String[] args) throws Exception {
    BStation station = build();
    station.start();
    // A Workbench watching the station keeps the balance service subscribed, so it polls.
    new Subscriber().subscribe((BComponent) ((BComponent) station.get("Services")).get("VenomBalanceService"));
    BComponent network = (BComponent) ((BComponent) station.get("Drivers")).get("VavNetwork");
    for (BComponent device : network.getChildComponents()) {
      BVenomBalanceMixIn mixin = (BVenomBalanceMixIn) device.getMixIn(BVenomBalanceTestMixIn.TYPE);
      for (int i = 0; i < 100 && mixin.getBalanceStatus() == BVenomBalanceStatusEnum.unknown; i++) Thread.sleep(100);
      System.out.println(device.getName() + ": " + mixin.getBalanceStatus() + ", flow " + mixin.getFlowCmdStatus()
          + ", valve " + mixin.getValveStatus() + ", summary " + mixin.getBalancerSummary());
    }

    BWbShell shell = new BWbShell();
    shell.hyperlink(new HyperlinkInfo(network.getHandleOrd(), BHyperlinkMode.replace));
    BVenomBalanceNetworkView view = UserInput.find(shell, BVenomBalanceNetworkView.class, null);
    TableModel rows = view.getExportTable().getModel();
    System.out.println("Network balance view: " + rows.getRowCount() + " devices");
    for (int r = 0; r < rows.getRowCount(); r++)
      System.out.println("  " + rows.getValueAt(r, 0) + " | " + rows.getValueAt(r, 1) + " | "
          + rows.getValueAt(r, 2) + " | " + rows.getValueAt(r, 3));
    System.exit(0);
  }
}
