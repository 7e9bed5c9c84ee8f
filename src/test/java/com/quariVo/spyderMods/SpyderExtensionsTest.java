/*
 * Tests the input point extensions, which mirror a Spyder point's string value into a typed wizard
 * value and back, and the wall module extension, which marks its module modified. point() builds a
 * BInputPoint of a given type with the extension under it and adds it to the shared device. Only
 * the first call adds the device to the station and starts it, so later points join a running
 * station. Each test sets the point value as text and reads the converted wizard value, then sets
 * the wizard value and reads the point back.
 */
package com.quariVo.spyderMods;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.honeywell.honeywellXL10NextGen.functionalBlocks.blocks.builtIn.kingfisher.BSBusWallModule;
import com.honeywell.honeywellXL10NextGen.points.BInputPoint;
import com.honeywell.honeywellXL10NextGen.points.BXL10NextGenPointType;
import com.honeywell.honeywellXL10NextGen.xl10Controller.device.BSpyderDevice;
import com.quariVo.enums.BInputPointVavInletTypeEnum;
import javax.baja.status.BStatusEnum;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BStation;
import javax.baja.sys.BValue;
import javax.baja.sys.Subscriber;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SpyderExtensionsTest {
  /**
   * JUnit makes a new instance per test, so each test gets its own station and device.
   */
  private final BStation station = new BStation();
  private final BSpyderDevice device = new BSpyderDevice();

  /** A point of the device with the extension under it, in the running station. */
  private BInputPoint point(BXL10NextGenPointType type, BValue ext) {
    BInputPoint p = new BInputPoint();
    p.setPointType(type);
    p.add("ext", ext);
    device.add(null, p);
    // Later calls skip this, so their points are added to an already running device.
    if (!station.isRunning()) {
      station.add("spyder", device);
      station.start();
    }
    return p;
  }

  @AfterEach
  void stop() { if (station.isRunning()) station.stop(); }

  @Test
  void numericMirrorsPointAndWritesConstantsOnly() throws Exception {
    BInputPointNumericExt ext = new BInputPointNumericExt();
    BInputPoint constant = point(BXL10NextGenPointType.xl10_constant, ext);
    constant.setPointValue("21.5");
    assertEquals(21.5, ext.getWizardValue());
    // On a constant point the wizard value is written back as the point's text.
    ext.setWizardValue(19.25);
    assertEquals(19.25, Double.parseDouble(constant.getPointValue()));

    BInputPointNumericExt other = new BInputPointNumericExt();
    BInputPoint hardware = point(BXL10NextGenPointType.xl10_hardware, other);
    hardware.setPointValue("5");
    other.setWizardValue(7);
    // A hardware point keeps "5": the wizard's 7 is not written to it.
    assertEquals("5", hardware.getPointValue());
  }

  @Test
  void enumMirrorsOrdinalAndWritesNci() throws Exception {
    BInputPointEnumExt ext = new BInputPointEnumExt();
    BInputPoint nci = point(BXL10NextGenPointType.xl10_nci, ext);
    nci.setPointValue("2.9");
    // "2.9" gives ordinal 2, so the fraction is dropped, not rounded.
    assertEquals(2, ext.getWizardValue().getEnum().getOrdinal());
    ext.setWizardValue(new BStatusEnum(BDynamicEnum.make(3)));
    assertEquals(3.0, Double.parseDouble(nci.getPointValue()));
  }

  @Test
  void vavInletConvertsDiameterAndArea() throws Exception {
    BInputPointVavInletExt ext = new BInputPointVavInletExt();
    BInputPoint inlet = point(BXL10NextGenPointType.xl10_constant, ext);
    inlet.setPointValue("0.785");
    // 0.785 ft2 as a round inlet: 2 x sqrt(0.785 / pi) = 1 ft, so 12 in within 0.01.
    assertEquals(12, ext.getWizardValue(), 0.01);
    ext.setWizardUnit(new BStatusEnum(BInputPointVavInletTypeEnum.squareMeters));
    // With square meters as the unit, 1 m2 is written as 10.7639104 ft2, the
    // square-feet-per-square-meter factor.
    ext.setWizardValue(1);
    assertEquals(10.7639104, Double.parseDouble(inlet.getPointValue()), 1e-5);
  }

  @Test
  void wallModuleExtMarksModifiedWhileSubscribed() throws Exception {
    BSBusWallModule module = new BSBusWallModule();
    module.add("ext", new BSBusWallModuleExt());
    BComponent category = new BComponent();
    category.add("setpoint", BDouble.make(21));
    // The category goes under the module's KF category parameters, where the extension watches for
    // changes.
    module.getKFConfiguration().getCategoryParameterConfig().add("category", category);
    device.add("wallModule", module);
    station.add("spyder", device);
    station.start();

    Subscriber wiresheet = new Subscriber();
    // Subscribing to the extension, as an open wiresheet would, is what makes it react to
    // parameter changes.
    wiresheet.subscribe((BComponent) module.get("ext"));
    category.set("setpoint", BDouble.make(22));
    assertTrue(module.getSbusModified());

    // The flag is cleared first, so the false that follows shows no new marking after
    // unsubscribing.
    module.setSbusModified(false);
    wiresheet.unsubscribeAll();
    category.set("setpoint", BDouble.make(23));
    assertFalse(module.getSbusModified());
  }
}
