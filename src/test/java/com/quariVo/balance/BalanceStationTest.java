/*
 * Builds the example station, adds one test device per scenario to its network, starts it with the
 * balance service subscribed, and drives polling, overrides, zero jobs and flow calibrators
 * against the devices' controller maps. beforeAll submits all six zero jobs through Watch before
 * any test runs and waits for the first poll of the other devices; the zero-job tests then join
 * their jobs through done. Assertions read controller values directly through dev, read and
 * pointOf. Tests run in Order, and serviceEnablesMixinsAndPolls goes last because its forced poll
 * touches every device.
 */
package com.quariVo.balance;

import static com.quariVo.enums.BVenomBalanceStatusEnum.*;
import static org.junit.jupiter.api.Assertions.*;

import com.quariVo.balance.data.BVenomBalanceBalancerSummary;
import com.quariVo.balance.data.BVenomBalanceBalancerSummaryHD;
import com.quariVo.balance.data.BVenomBalanceDevicePointValue;
import com.quariVo.balance.data.BVenomBalanceFlowParam;
import com.quariVo.balance.data.BVenomBalanceReheatPeriphParam;
import com.quariVo.balance.mixin.BVenomBalanceMixIn;
import com.quariVo.balance.mixin.BVenomBalanceService;
import com.quariVo.balance.mixin.BVenomBalanceTestMixIn;
import com.quariVo.enums.BVenomBalanceFlowCmdEnum;
import com.quariVo.enums.BVenomBalanceFlowRingEnum;
import com.quariVo.enums.BVenomBalanceStatusEnum;
import com.quariVo.enums.BVenomBalanceValveStatusEnum;
import com.quariVo.example.StartStation;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import javax.baja.job.BJobService;
import javax.baja.job.BJobState;
import javax.baja.status.BStatus;
import javax.baja.sys.*;
import org.junit.jupiter.api.*;

/**
 * The balancing jobs through a running station of the stand-in, built as the start example builds it and
 * joined as the program joins it (a subscribed service, actions on the mixins, jobs submitted to the
 * JobService and watched, a subscribed flow calibrator); then the rules those jobs rest on. The zero
 * jobs take real time, so they all start at once in beforeAll and the tests that need them join them.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BalanceStationTest implements IVenomBalanceSpyderAppLogicFeatures {
  /**
   * Every device built here has all three balance features; DUAL marks the dual-duct ones.
   */
  static final int DUAL = CATEGORY_VAV_DD, ALL = AIR_BALANCE | REHEAT | PERIPHERAL;
  static BStation station;
  static BComponent network;
  static BVenomBalanceService service;
  static BJobService jobService;
  static final Subscriber workbench = new Subscriber();
  static long startTicks;
  /**
   * Written from the Down1 subscriber's event and read by the last test's await, hence volatile.
   */
  static volatile long downPolledAt;
  /**
   * Created in beforeAll, so the zero jobs run while the other tests do.
   */
  static Watch z, pairs, stuck, hiPres, noRead, noWrite;

  @BeforeAll
  static void startStation() throws Exception {
    station = StartStation.build();
    BComponent services = (BComponent) station.get("Services");
    service = (BVenomBalanceService) services.get("VenomBalanceService");
    jobService = (BJobService) services.get("JobService");
    network = (BComponent) ((BComponent) station.get("Drivers")).get("VavNetwork");
    // Each scenario has its own device with the defaults from device, so a test changing one
    // controller does not disturb another.
    for (String n : "Heat Vals Z1 Z2 P1 P2 P3 Stuck HiPres NoRead NoWrite Cal C1 C2 Rules Ring1 Left".split(" "))
      device(n, ALL, CATEGORY_VAV);
    for (String n : "Dd3 C3 Dd Ring2".split(" ")) device(n, ALL, DUAL);
    // The zero-job devices get a small cool velocity pressure; the Z and P jobs later leave
    // exactly 0.02 as their BalBoxZeroOffsetC.
    for (String n : "Z1 Z2 P1 P2 P3 Stuck HiPres NoRead NoWrite".split(" ")) put(n, "VelSenPressC", 0.02);
    // The failing zero jobs are set up here: Stuck's damper stays at 50, HiPres reads 0.5, and
    // NoRead and NoWrite lose the point that the job reads or writes, so the read gives
    // INVALID_DOUBLE and the write returns false.
    put("Stuck", "DamperPosC", 50);
    put("HiPres", "VelSenPressC", 0.5);
    dev("NoRead").getController().remove("DamperPosC");
    dev("NoWrite").getController().remove("BalBoxZeroOffsetC");
    // Down1 is down before start, so the first poll skips it; the up thread clears that after 2 s.
    device("Down1", ALL, CATEGORY_VAV).setStatus(BStatus.down);
    // Taken before start, so downPolledAt minus startTicks measures the whole time until Down1 is
    // polled.
    startTicks = Clock.ticks();
    station.start();
    new Subscriber() {
      public void event(BComponentEvent e) {
        // The zero guard keeps only the first balanceStatus change.
        if (downPolledAt == 0 && e.getSlotName().equals("balanceStatus")) downPolledAt = Clock.ticks();
      }
    }.subscribe(mixin("Down1"));
    // Shorter delays keep the polls and calibrator waits within the awaits' timeouts of a few
    // seconds.
    service.setPollDelayBetweenDevices(10);
    service.setFlowCalPollInterval(BRelTime.make(20));
    workbench.subscribe(service); // a Workbench watching the station keeps the service polling
    // Each Watch submits its job at construction, so all zero jobs start here.
    z = new Watch("Z1", "Z2");
    pairs = new Watch("P1", "P2", "P3");
    stuck = new Watch("Stuck");
    hiPres = new Watch("HiPres");
    noRead = new Watch("NoRead");
    noWrite = new Watch("NoWrite");
    Thread up = new Thread(() -> {
      try { Thread.sleep(2000); } catch (InterruptedException e) { return; }
      dev("Down1").setStatus(BStatus.ok);
    });
    // A daemon thread, so it cannot keep the JVM alive if the tests end first.
    up.setDaemon(true);
    up.start();
    for (BComponent d : network.getChildComponents())
      if (!d.getName().matches("Down1|Z.|P.|Stuck|HiPres|NoRead|NoWrite")) ready(d.getName());
  }

  @AfterAll
  static void stopStation() { workbench.unsubscribeAll(); station.stop(); }

  @Test
  @Order(Integer.MAX_VALUE) // last: its forcePoll polls every device
  void serviceEnablesMixinsAndPolls() throws Exception {
    // The mixin must exist on every device, including Down1 and the zero-job devices.
    for (BComponent d : network.getChildComponents()) assertNotNull(d.getMixIn(BVenomBalanceTestMixIn.TYPE), d.getName());
    await(() -> downPolledAt > 0, 25000); // a down device is retried 15 s after it was skipped
    // Down1 came up after 2 s, yet it is first polled no sooner than 14 s after start, so coming
    // up alone does not trigger a poll.
    assertTrue(downPolledAt - startTicks >= 14000, "retried after " + (downPolledAt - startTicks) + " ms");
    // Down1 has the default values, which give balanced.
    assertEquals(balanced, mixin("Down1").getBalanceStatus());
    device("Late", ALL, CATEGORY_VAV); // added to the running station: gets its mixin, polled at once
    await(() -> mixin("Late") != null && mixin("Late").getBalanceStatus() == balanced, 3000);
    dev("Late").remove(mixin("Late").getPropertyInParent()); // first in the poll list, now without a parent
    // A K factor of 10 gives notConfigured, so reaching that status proves the forced poll still
    // got to Vav1 past Late's detached mixin.
    put("Vav1", "KFactorC", 10);
    service.forcePoll();
    await(() -> mixin("Vav1").getBalanceStatus() == notConfigured, 3000);
  }

  @Test
  void statusAndSummaryFromThePoll() {
    BVenomBalanceMixIn vav = mixin("Vav1"), dd = mixin("DualDuct1");
    // Vav1 has offsets 0.2 / 3, giving balanced; DualDuct1 has zero offsets, giving notZeroed.
    assertEquals(List.of(balanced, notZeroed), List.of(vav.getBalanceStatus(), dd.getBalanceStatus()));
    // The balancer K factor is the K factor plus its offset: 900 + 3 = 903.
    assertEquals(903, ((BVenomBalanceBalancerSummary) vav.getBalancerSummary()).getBalKFactorC());
    BVenomBalanceBalancerSummaryHD hd = (BVenomBalanceBalancerSummaryHD) dd.getBalancerSummary();
    // DualDuct1's hot ring has K 700 and offset 0, so its balancer K factor is 700; the max flows
    // 900 and 600 come from build.
    assertEquals(List.of(900.0, 600.0, 700.0), List.of(hd.getMaxFlowSptC(), hd.getMaxFlowSptH(), hd.getBalKFactorH()));
    assertEquals(BVenomBalanceFlowCmdEnum.auto, dd.getFlowCmdStatus());
    assertEquals(BVenomBalanceValveStatusEnum.auto, dd.getValveStatus());
  }

  @Test
  void flowOverrideOnBothRingsAndBackToAuto() {
    BVenomBalanceMixIn m = mixin("Dd3");
    // Max flow on both rings writes override state 7 to each ring.
    assertTrue(m.setFlowMode(flow(BVenomBalanceFlowCmdEnum.ovrdMaxFlow, BVenomBalanceFlowRingEnum.both, 0)).getBoolean());
    assertEquals(List.of(7.0, 7.0), read("Dd3", "FlowOvrdStateC", "FlowOvrdStateH"));
    assertEquals(BVenomBalanceFlowCmdEnum.ovrdMaxFlow, m.getFlowCmdStatus());
    m.setFlowMode(flow(BVenomBalanceFlowCmdEnum.auto, BVenomBalanceFlowRingEnum.both, 0));
    // Auto writes NaN to each override point of both rings, not just the state.
    assertTrue(read("Dd3", "FlowOvrdStateC", "FlowOvrdStateH", "FlowOvrdFlowC", "FlowOvrdPctH").stream().allMatch(v -> v.isNaN()));
    assertEquals(BVenomBalanceFlowCmdEnum.auto, m.getFlowCmdStatus());
  }

  @Test
  void reheatOverrideAndNaNForAuto() {
    BVenomBalanceMixIn m = mixin("Heat");
    // NaN for peripheral heat leaves it in auto while reheat is overridden to 40, and one override
    // is enough for ovrd valve status.
    assertTrue(m.setReheatPeriph(reheat(40, Double.NaN)).getBoolean());
    assertEquals(List.of(40.0, Double.NaN), read("Heat", "OvrReheatPosC", "OvrPeriphPosC"));
    assertEquals(BVenomBalanceValveStatusEnum.ovrd, m.getValveStatus());
    m.setReheatPeriph(reheat(Double.NaN, Double.NaN));
    assertEquals(BVenomBalanceValveStatusEnum.auto, m.getValveStatus());
  }

  @Test
  void writeOneReadSeveral() {
    BVenomBalanceMixIn m = mixin("Vals");
    IVenomBalanceDeviceDef c = m.getCoolDefinition();
    // Writes 33 to DamperPosC in the controller.
    assertTrue(m.setDeviceValue(BVenomBalanceDevicePointValue.make(c.getDamperPos(), 33)).getBoolean());
    BVector points = new BVector();
    points.add(null, c.getDamperPos());
    points.add(null, c.getKFactor());
    // Values come back in the order the points were added.
    BVector values = m.getDeviceValues(points);
    assertEquals(List.of(33.0, 900.0),
        Arrays.stream(values.getChildren(BDouble.class)).map(BDouble::getDouble).collect(Collectors.toList()));
    dev("Vals").getController().remove("KFactorC");
    // One missing point makes the whole read null instead of one invalid entry.
    assertNull(m.getDeviceValues(points));
  }

  @Test
  void uploadBringsFieldValuesIntoTheStation() {
    put("Vals", "BoxFlowC", 512);
    // The sync action copies every controller value into the device's own slots, adding BoxFlowC
    // as a slot if needed.
    mixin("Vals").uploadValuesToDatabase();
    assertEquals(512, ((BDouble) dev("Vals").get("BoxFlowC")).getDouble());
  }

  @Test
  void zeroJobOverTwoDevices() throws Exception {
    // done waits up to 60 s for the job submitted in beforeAll.
    assertEquals(BJobState.success, z.done().getJobState());
    assertEquals(List.of(0.02, 0.02), pointOf("BalBoxZeroOffsetC", "Z1", "Z2"));
    // At the first progress above zero, both devices are busy, with override states 5 and 4.
    assertEquals("Z1 busy 5.0, Z2 busy 4.0", z.firstPass);
    assertEquals(100, z.progress.get(z.progress.size() - 1));
    // Progress ends at 100 and never goes down.
    assertEquals(z.progress.stream().sorted().collect(Collectors.toList()), z.progress);
    // After the job, both override states are back to NaN and the mixins are no longer busy.
    assertEquals(List.of(Double.NaN, Double.NaN), pointOf("FlowOvrdStateC", "Z1", "Z2"));
    assertFalse(mixin("Z1").isBusy() || mixin("Z2").isBusy());
  }

  @Test
  void flowCalibratorMaxCoolGivesKFactor() throws Exception {
    put("Cal", "VelSenPressC", 0.25);
    BVenomBalanceFlowCalibrator cal = calibrator("Cal");
    settle(cal, 2, BVenomBalanceFlowCalibrator.STATE_ACHIEVED_MAX_FLOW_COOL);
    // With velocity pressure 0.25, a measured 500 gives K = 500 / sqrt(0.25) = 1000, and the
    // offset written is 1000 - 900 = 100.
    assertEquals(1000, cal.calibrateKF(BDouble.make(500)).getInt());
    assertEquals(100, dev("Cal").readPoint("BalBoxKFactorOffsetC"));
    // Auto mode with TRUE leaves Cal balanced, releases it and clears the override.
    cal.autoMode(BBoolean.TRUE);
    assertEquals(balanced, mixin("Cal").getBalanceStatus());
    assertFalse(mixin("Cal").isBusy());
    assertEquals(Double.NaN, dev("Cal").readPoint("FlowOvrdStateC"));
  }

  // The rules the jobs rest on

  @Test
  void statusRulesApplyInOrder() {
    // Writes accumulate across these check calls, so each expected status depends on every earlier
    // write; each later step adds a condition that outranks the previous ones: missing point over
    // notConfigured, down over error, no air balance over down.
    check("Rules", balanced); // K 900, offsets 0.2 / 3, flows on setpoint
    // A K factor offset of 0.4 drops the status to zeroed.
    check("Rules", zeroed, "BalBoxKFactorOffsetC", 0.4);
    check("Rules", balanced, "BalMaxMeasFlowActC", 1001); // off setpoint counts as balanced too
    check("Rules", notZeroed, "BalBoxZeroOffsetC", 0.0009);
    check("Rules", notConfigured, "KFactorC", 24);
    dev("Rules").getController().remove("BalMinMeasFlowSptC");
    check("Rules", error);
    dev("Rules").setStatus(BStatus.down);
    check("Rules", noComm);
    dev("Rules").setFeatures(REHEAT);
    check("Rules", notSupported);
    assertEquals(BVenomBalanceFlowCmdEnum.notSupported, mixin("Rules").getFlowCmdStatus());
  }

  @Test
  void dualRingStatusTakesHotRingOnlyWhenColdIsBalanced() {
    // The hot K factor of 10 (13 with its offset of 3) leaves the box notConfigured while the cool
    // ring is balanced.
    check("Dd", notConfigured, "KFactorH", 10);
    assertEquals(13, ((BVenomBalanceBalancerSummaryHD) mixin("Dd").getBalancerSummary()).getBalKFactorH());
    // Once the cool ring is not zeroed, its status wins over the hot ring's notConfigured.
    check("Dd", notZeroed, "BalBoxZeroOffsetC", 0);
    check("Dd", notZeroed, "FlowOvrdStateH", 7);
    assertEquals(BVenomBalanceFlowCmdEnum.ovrdMaxFlow, mixin("Dd").getFlowCmdStatus());
    // With both rings overridden, the cool ring's state 5 decides the flow command status, which
    // is ovrdClose.
    check("Dd", notZeroed, "FlowOvrdStateC", 5);
    assertEquals(BVenomBalanceFlowCmdEnum.ovrdClose, mixin("Dd").getFlowCmdStatus());
  }

  @Test
  void flowOverrideWritesTheChosenRing() {
    // ovrdFlow writes state 2 and the flow in cfm to both rings and leaves the percent point NaN.
    mixin("Ring2").setFlowMode(flow(BVenomBalanceFlowCmdEnum.ovrdFlow, BVenomBalanceFlowRingEnum.both, 500));
    assertEquals(List.of(2.0, 500.0, Double.NaN, 2.0, 500.0),
        read("Ring2", "FlowOvrdStateC", "FlowOvrdFlowC", "FlowOvrdPctC", "FlowOvrdStateH", "FlowOvrdFlowH"));
    // A hot-ring-only percent override writes state 3 and 40 % on the hot ring, clears its flow to
    // NaN and leaves the cool ring as it was.
    mixin("Ring2").setFlowMode(flow(BVenomBalanceFlowCmdEnum.ovrdPercent, BVenomBalanceFlowRingEnum.hotRing, 40));
    assertEquals(List.of(2.0, 3.0, 40.0, Double.NaN),
        read("Ring2", "FlowOvrdStateC", "FlowOvrdStateH", "FlowOvrdPctH", "FlowOvrdFlowH"));
    // On a single-ring box, both writes only the cool ring, and there is no definition for both.
    mixin("Ring1").setFlowMode(flow(BVenomBalanceFlowCmdEnum.ovrdClose, BVenomBalanceFlowRingEnum.both, 0));
    assertEquals(List.of(5.0, Double.NaN), read("Ring1", "FlowOvrdStateC", "FlowOvrdStateH"));
    assertNull(mixin("Ring1").getDeviceDefinition(BVenomBalanceFlowRingEnum.both));
  }

  @Test
  void zeroJobPairsInSlotOrder() throws Exception {
    // P1 to P3 are paired in slot order, so P1 and P2 form a pair and P3 comes after them.
    assertEquals(BJobState.success, pairs.done().getJobState());
    // the first and third close together while the second, paired with the first, is held open
    assertEquals("P1 busy 5.0, P2 busy 4.0, P3 busy 5.0", pairs.firstPass);
    // Each completion log line ends with the two-character device name.
    List<String> complete = Arrays.stream(pairs.job.log().getItems()).filter(s -> s.startsWith("Zero calibration complete"))
        .map(s -> s.substring(s.length() - 2)).collect(Collectors.toList());
    assertEquals(List.of("P1", "P3", "P2"), complete);
    assertEquals(List.of(0.02, 0.02, 0.02), pointOf("BalBoxZeroOffsetC", "P1", "P2", "P3"));
  }

  @Test
  void zeroJobErrorPathsFailTheJobWithTheirText() throws Exception {
    // Each failure cause names the device followed by the text for its failure.
    assertEquals("Stuck damper not closing", stuck.done().getFailureCause());
    assertEquals("HiPres velocity pressure too high to zero", hiPres.done().getFailureCause());
    assertEquals("NoRead failed to read the damper position", noRead.done().getFailureCause());
    assertEquals("NoWrite failed to write the zero offset", noWrite.done().getFailureCause());
    for (Watch w : List.of(stuck, hiPres, noRead, noWrite)) {
      assertEquals(BJobState.failed, w.job.getJobState());
      // A failed job still releases its device from busy.
      assertFalse(w.mixins[0].isBusy());
    }
  }

  @Test
  void calibratorDefaultsAndMinFlowArithmetic() throws Exception {
    // C1 gets K 80 and velocity pressure 0.0625, with a min setpoint only 2 below max.
    put("C1", "KFactorC", 80, "VelSenPressC", 0.0625, "MaxFlowSetptC", 100, "MinFlowSetptC", 98);
    BVenomBalanceFlowCalibrator cal = calibrator("C1");
    // Before a mode has settled, calibrateKF gives 0 and calibrateMin gives null.
    assertEquals(0, cal.calibrateKF(BDouble.make(25)).getInt()); // ignored before the flow settles
    assertNull(cal.calibrateMin(BDouble.make(25)));
    settle(cal, 2, BVenomBalanceFlowCalibrator.STATE_ACHIEVED_MAX_FLOW_COOL);
    // defaults: actual and setpoint from the ring setpoints, min kept 5 below max, K offset 0
    assertEquals(List.of(100.0, 100.0, 95.0, 95.0, 0.0), read("C1", "BalMaxMeasFlowActC", "BalMaxMeasFlowSptC",
        "BalMinMeasFlowActC", "BalMinMeasFlowSptC", "BalBoxKFactorOffsetC"));
    put("C1", "BalBoxKFactorOffsetC", 20, "BalMinMeasFlowActC", 93);
    settle(cal, 3, BVenomBalanceFlowCalibrator.STATE_ACHIEVED_MIN_FLOW_COOL);
    // setpoint sqrt(0.0625) x (80 + 20) = 25; offset 24 - (93 - 95) = 26; ratio 24 / 25
    assertEquals(0.96, cal.calibrateMin(BDouble.make(24)).getDouble(), 1e-9);
    assertEquals(List.of(25.0, 26.0), read("C1", "BalMinMeasFlowSptC", "BalMinMeasFlowActC"));
    cal.autoMode(BBoolean.FALSE);
  }

  @Test
  void calibratorHeatStepUsesTheHotRing() throws Exception {
    // C3's cool ring starts overridden at 7, and its hot ring gets K 700 and pressure 0.5625.
    put("C3", "KFactorH", 700, "VelSenPressH", 0.5625, "FlowOvrdStateC", 7);
    BVenomBalanceFlowCalibrator cal = calibrator("C3");
    settle(cal, 4, BVenomBalanceFlowCalibrator.STATE_ACHIEVED_MAX_FLOW_HEAT);
    // The heat step clears the cool override and overrides the hot ring to max flow.
    assertEquals(List.of(Double.NaN, 7.0), read("C3", "FlowOvrdStateC", "FlowOvrdStateH"));
    assertEquals(1000, cal.calibrateKF(BDouble.make(750)).getInt()); // 750 / sqrt(0.5625)
    // The hot offset becomes 1000 - 700 = 300, while the cool offset keeps its default of 3.
    assertEquals(List.of(3.0, 300.0), read("C3", "BalBoxKFactorOffsetC", "BalBoxKFactorOffsetH"));
    cal.autoMode(BBoolean.FALSE);
  }

  @Test
  void calibratorRefusesHighPressureAndFailsOnAFailedRead() throws Exception {
    // A pressure of 4 inWC is above the 3 inWC limit.
    put("C2", "VelSenPressC", 4);
    BVenomBalanceFlowCalibrator cal = calibrator("C2");
    settle(cal, 2, BVenomBalanceFlowCalibrator.STATE_ACHIEVED_MAX_FLOW_COOL);
    assertEquals(0, cal.calibrateKF(BDouble.make(500)).getInt()); // above 3 inWC: refused, nothing written
    assertEquals(0, dev("C2").readPoint("BalBoxKFactorOffsetC"));
    // The missing point makes the calibrator's next read fail, which sets the communication error
    // state.
    dev("C2").getController().remove("VelSenPressC");
    await(() -> cal.getCalibratorStatus() == BVenomBalanceFlowCalibrator.STATE_FAILED_COMM_ERR, 3000);
    // The failure alone does not release the box; only auto mode does.
    assertTrue(mixin("C2").isBusy());
    cal.autoMode(BBoolean.FALSE);
    assertFalse(mixin("C2").isBusy());
  }

  @Test
  void calibratorLeftByItsViewsReleasesTheBoxAndRemovedEndsItsThread() throws Exception {
    // Thread snapshot taken before the calibrator exists, so started can pick out its poll thread.
    Set<Thread> before = Thread.getAllStackTraces().keySet();
    BVenomBalanceFlowCalibrator cal = calibrator("Left");
    settle(cal, 2, BVenomBalanceFlowCalibrator.STATE_ACHIEVED_MAX_FLOW_COOL);
    assertEquals(7, dev("Left").readPoint("FlowOvrdStateC"));
    workbench.unsubscribe(cal); // the last view leaves: auto mode, the box is no longer overridden
    await(() -> cal.getCalibratorStatus() == BVenomBalanceFlowCalibrator.STATE_AUTO, 3000);
    assertEquals(Double.NaN, dev("Left").readPoint("FlowOvrdStateC"));
    Thread poll = started(before, "PollThread");
    // Removing the calibrator must end its poll thread within 3 s.
    mixin("Left").remove(cal.getPropertyInParent());
    poll.join(3000);
    assertFalse(poll.isAlive());
  }

  @Test
  void damperCountsAsDrivingUntilItStallsAfterALateStart() {
    BVenomBalanceFlowCalibrator cal = new BVenomBalanceFlowCalibrator();
    // DamperDriving is an inner class, so it reads positions from this calibrator.
    BVenomBalanceFlowCalibrator.DamperDriving damper = cal.new DamperDriving();
    List<Boolean> driving = new java.util.ArrayList<>();
    // Readings 0, 0 before any movement and the first repeat of 30 still count as driving; only
    // the second repeat of 30 gives false.
    for (double pos : new double[] {0, 0, 10, 20, 30, 30, 30}) {
      cal.setDamperPos(pos);
      driving.add(damper.isDamperDriving());
    }
    assertEquals(List.of(true, true, true, true, true, true, false), driving);
  }

  @Test
  void removedDeviceEndsItsBusyThreadAndIsPolledWhenBack() throws Exception {
    Set<Thread> before = Thread.getAllStackTraces().keySet();
    // Adding a device to the running network starts a BusyUpdaterThread for it, which started
    // finds after ready.
    BVenomBalanceTestDevice gone = device("Gone", ALL, CATEGORY_VAV);
    ready("Gone");
    Thread busy = started(before, "BusyUpdaterThread");
    network.remove("Gone");
    busy.join(3000);
    assertFalse(busy.isAlive());
    // Re-adding starts a new busy thread and a poll at once, so the K factor of 10 shows as
    // notConfigured within 3 s.
    network.add("Gone", gone); // started again: its new busy thread has it polled at once
    put("Gone", "KFactorC", 10);
    await(() -> mixin("Gone").getBalanceStatus() == notConfigured, 3000);
    network.remove("Gone");
  }

  // Helpers

  /** The live thread of the named class that was not among the threads before. */
  static Thread started(Set<Thread> before, String threadClass) {
    // Throws NoSuchElementException when no new thread of that class exists, and takes the first
    // one when there are several.
    return Thread.getAllStackTraces().keySet().stream()
        .filter(t -> !before.contains(t) && t.getClass().getSimpleName().equals(threadClass)).findFirst().orElseThrow();
  }

  /** A zero job on the named devices, submitted and watched as the job bar watches it. */
  static final class Watch extends Subscriber {
    final BVenomBalanceMixIn[] mixins;
    final BVenomBalanceZeroJob job;
    /**
     * Copy-on-write, since progress events are added while the test thread reads the list.
     */
    final List<Integer> progress = new CopyOnWriteArrayList<>();
    volatile String firstPass; // busy and flow override state of each device after the first step

    Watch(String... names) {
      mixins = Arrays.stream(names).map(BalanceStationTest::mixin).toArray(BVenomBalanceMixIn[]::new);
      // Submitting before subscribing means any progress change before subscribe is not recorded.
      job = new BVenomBalanceZeroJob(mixins);
      jobService.submit(job, null);
      subscribe(job);
    }

    public void event(BComponentEvent e) {
      if (!e.getSlotName().equals("progress")) return;
      progress.add(job.getProgress());
      // Records busy state and cool override state only once, at the first progress above zero.
      if (firstPass == null && job.getProgress() > 0)
        firstPass = Arrays.stream(mixins).map(m -> m.getParent().getName() + (m.isBusy() ? " busy " : " idle ")
            + ((BVenomBalanceTestDevice) m.getParent()).readPoint("FlowOvrdStateC")).collect(Collectors.joining(", "));
    }

    /**
     * Returns after 60 s even if the job is unfinished; the callers' state checks catch that.
     */
    BVenomBalanceZeroJob done() throws InterruptedException { job.join(60000); return job; }
  }

  static BVenomBalanceTestDevice device(String name, int features, int category) {
    BVenomBalanceTestDevice d = new BVenomBalanceTestDevice();
    d.setFeatures(features);
    d.setCategory(category);
    // The defaults are written to both rings whatever the category, since every device's
    // controller holds both rings' points.
    for (String r : new String[] {"C", "H"})
      for (Object[] p : new Object[][] {{"KFactor", 900}, {"BalBoxZeroOffset", 0.2}, {"BalBoxKFactorOffset", 3},
          {"DuctArea", 0.785}, {"MaxFlowSetpt", 1000}, {"BalMaxMeasFlowAct", 1000}, {"BalMaxMeasFlowSpt", 1000},
          {"MinFlowSetpt", 200}, {"BalMinMeasFlowAct", 200}, {"BalMinMeasFlowSpt", 200}})
        d.writePoint(p[0] + r, ((Number) p[1]).doubleValue());
    // Adding to the running network lets the service give the device its mixin.
    network.add(name, d);
    return d;
  }

  static BVenomBalanceTestDevice dev(String name) { return (BVenomBalanceTestDevice) network.get(name); }

  static BVenomBalanceMixIn mixin(String name) { return (BVenomBalanceMixIn) dev(name).getMixIn(BVenomBalanceTestMixIn.TYPE); }

  static void put(String name, Object... kv) {
    // Takes name / value pairs; an odd count throws on the missing value.
    for (int i = 0; i < kv.length; i += 2) dev(name).writePoint((String) kv[i], ((Number) kv[i + 1]).doubleValue());
  }

  static List<Double> read(String name, String... points) {
    return Arrays.stream(points).map(p -> dev(name).readPoint(p)).collect(Collectors.toList());
  }

  static List<Double> pointOf(String point, String... names) {
    return Arrays.stream(names).map(n -> dev(n).readPoint(point)).collect(Collectors.toList());
  }

  /** Writes the values, updates the status as the service's poll does, and checks it. */
  static void check(String name, BVenomBalanceStatusEnum expected, Object... kv) {
    // Updates the status directly instead of waiting for a poll, so the result is ready at once.
    put(name, kv);
    mixin(name).updateStatus();
    assertEquals(expected, mixin(name).getBalanceStatus());
  }

  static void ready(String name) throws InterruptedException {
    // A valve status other than unknown shows the first poll has reached the device.
    await(() -> mixin(name).getValveStatus() != BVenomBalanceValveStatusEnum.unknown, 5000);
  }

  static BVenomBalanceFlowParam flow(BVenomBalanceFlowCmdEnum cmd, BVenomBalanceFlowRingEnum ring, int aux) {
    BVenomBalanceFlowParam p = BVenomBalanceFlowParam.make(cmd, ring);
    // The aux value is the flow in cfm for ovrdFlow and the percent for ovrdPercent.
    p.setFlowAux(aux);
    return p;
  }

  static BVenomBalanceReheatPeriphParam reheat(double reheat, double periph) {
    BVenomBalanceReheatPeriphParam p = new BVenomBalanceReheatPeriphParam();
    p.setReheat(reheat);
    p.setPeripheralHeat(periph);
    return p;
  }

  /** Adds a flow calibrator under the device's mixin, subscribes it as its view does and verifies. */
  static BVenomBalanceFlowCalibrator calibrator(String name) {
    BVenomBalanceFlowCalibrator cal = new BVenomBalanceFlowCalibrator();
    mixin(name).add(BVenomBalanceMixIn.FLOW_CALIBRATOR_SLOT_NAME, cal);
    workbench.subscribe(cal);
    // Starts in verify setpoints mode, and settle then selects the step under test.
    assertTrue(cal.selectCalibrationMode(BInteger.make(BVenomBalanceFlowCalibrator.MODE_VERIFY_SETPOINTS)).getBoolean());
    return cal;
  }

  static void settle(BVenomBalanceFlowCalibrator cal, int mode, int achieved) throws InterruptedException {
    assertTrue(cal.selectCalibrationMode(BInteger.make(mode)).getBoolean());
    // Waits up to 3 s for the matching achieved state.
    await(() -> cal.getCalibratorStatus() == achieved, 3000);
  }

  static void await(BooleanSupplier condition, long millis) throws InterruptedException {
    long end = System.currentTimeMillis() + millis;
    while (!condition.getAsBoolean()) {
      // Checked only while the condition is false, so a condition met at the deadline still
      // passes.
      assertTrue(System.currentTimeMillis() < end, "timed out");
      Thread.sleep(20);
    }
  }
}
