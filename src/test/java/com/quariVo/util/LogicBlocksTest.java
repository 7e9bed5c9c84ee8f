/*
 * All tests share one station, started once before them and stopped after them, with the blocks
 * held in static fields. Since the blocks keep their inputs between tests, each test sets every
 * input whose outputs it reads. Outputs are asserted right after each setter, so the tests depend
 * on a block recomputing inside that call. The last test builds blocks outside the station, to
 * check their guard against a legacy module found under baja.home.
 */
package com.quariVo.util;

import static org.junit.jupiter.api.Assertions.*;

import com.quariVo.conversion.BStatusNumericBitDecoder;
import com.quariVo.conversion.BStatusStringToBFormat;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BStation;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.util.Lexicon;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The four wiresheet blocks in a running station: inputs set after start, outputs read back. */
class LogicBlocksTest {
  static BStation station;
  static BStatusNumericBitDecoder decoder;
  static BStatusStringToBFormat joiner;
  static BInvalidTempSptsCalculator spts;
  static BSpaceAlarmLimitCalculator limits;

  @BeforeAll
  static void startStation() throws Exception {
    station = new BStation("logic");
    station.add("Decoder", decoder = new BStatusNumericBitDecoder());
    station.add("Joiner", joiner = new BStatusStringToBFormat());
    station.add("Spts", spts = new BInvalidTempSptsCalculator());
    station.add("Limits", limits = new BSpaceAlarmLimitCalculator());
    station.start();
  }

  @AfterAll
  static void stopStation() { station.stop(); }

  @Test
  void bitDecoderSplitsTheLowEightBits() {
    // 130 is 128 + 2, binary 10000010, and bit 1 is the least significant, so only bit 2 and bit 8
    // are true below.
    decoder.setIn(new BStatusNumeric(130));
    boolean[] bits = { decoder.getBit1Out().getValue(), decoder.getBit2Out().getValue(), decoder.getBit3Out().getValue(),
        decoder.getBit4Out().getValue(), decoder.getBit5Out().getValue(), decoder.getBit6Out().getValue(),
        decoder.getBit7Out().getValue(), decoder.getBit8Out().getValue() };
    assertArrayEquals(new boolean[] { false, true, false, false, false, false, false, true }, bits);
    decoder.setIn(new BStatusNumeric(258)); // only bit 2 of the low byte
    // The 256 in 258 would be a ninth bit, which no output carries, so bit 8 drops back to false.
    assertFalse(decoder.getBit8Out().getValue());
    assertTrue(decoder.getBit2Out().getValue());
  }

  @Test
  void stringJoinerAddsTheSecondInputOnlyWhenItHasText() {
    joiner.setIn1(new BStatusString("Zone"));
    joiner.setIn2(new BStatusString("A"));
    assertEquals("Zone A", joiner.getOut().getFormat());
    joiner.setIn2(new BStatusString(""));
    // The texts are joined with one space, and an empty second text adds neither a word nor a
    // trailing space.
    assertEquals("Zone", joiner.getOut().getFormat());
  }

  @Test
  void setpointCalculatorNamesTheFirstPairOutOfOrder() {
    Lexicon lex = Lexicon.make("quariVo");
    setSpts(78, 76, 74, 75, 65, 60); // occupied cool below occupied heat
    // The inputs run from warmest cool to coldest heat and must not rise along that order, so 74
    // followed by 75 breaks it at the occupied cool setpoint.
    assertTrue(spts.getSetpointAlarm().getValue());
    assertEquals(lex.getText("InvalidTempSpts.occCool"), spts.getSetpointStatus().getValue());
    setSpts(74, 76, 70, 75, 80, 60); // unoccupied cool is checked first
    // Here 74 before 76, 70 before 75 and 75 before 80 all break the order, and only the earliest
    // pair is named.
    assertEquals(lex.getText("InvalidTempSpts.unocCool"), spts.getSetpointStatus().getValue());
    setSpts(80, 78, 76, 70, 68, 68); // equal neighbours pass
    // 68 followed by 68 is not a rise, so the alarm clears.
    assertFalse(spts.getSetpointAlarm().getValue());
    assertEquals(lex.getText("InvalidTempSpts.ok"), spts.getSetpointStatus().getValue());
  }

  /**
   * The arguments follow the order the calculator checks, and all six are set each time so that no
   * value is left over from an earlier case.
   */
  static void setSpts(double unocCool, double stbyCool, double occCool, double occHeat, double stbyHeat, double unocHeat) {
    spts.setUnocCoolSpt(new BStatusNumeric(unocCool));
    spts.setStandbyCoolSpt(new BStatusNumeric(stbyCool));
    spts.setOccCoolSpt(new BStatusNumeric(occCool));
    spts.setOccHeatSpt(new BStatusNumeric(occHeat));
    spts.setStandbyHeatSpt(new BStatusNumeric(stbyHeat));
    spts.setUnocHeatSpt(new BStatusNumeric(unocHeat));
  }

  @Test
  void alarmLimitsFollowTheHvacMode() {
    limits.setSpaceSetpt(new BStatusNumeric(72));
    limits.setDeviation(new BStatusNumeric(3));
    limits.setHvacMode(new BStatusEnum(BDynamicEnum.make(3)));
    limits.setEnable(new BStatusBoolean(true));
    // With mode 3, 72 + 3 gives a high limit of 75, and the low limit is parked at -999.
    assertEquals(75, limits.getHighLimitOut());
    assertEquals(-999, limits.getLowLimitOut());
    limits.setHvacMode(new BStatusEnum(BDynamicEnum.make(1)));
    assertEquals(999, limits.getHighLimitOut());
    // Mode 1 turns this round: 72 - 3 gives a low limit of 69, and the high limit is parked at
    // 999.
    assertEquals(69, limits.getLowLimitOut());
    limits.setHvacMode(new BStatusEnum(BDynamicEnum.make(2)));
    assertEquals(-999, limits.getLowLimitOut());
    limits.setHvacMode(new BStatusEnum(BDynamicEnum.make(1)));
    limits.setEnable(new BStatusBoolean(false));
    // When disabled, the limits sit at 999 and -999 whatever the mode.
    assertEquals(999, limits.getHighLimitOut());
    assertEquals(-999, limits.getLowLimitOut());
  }

  @Test
  void blocksRefuseConstructionWhileTheLegacyModuleIsInstalled(@TempDir Path home) throws Exception {
    String old = System.getProperty("baja.home");
    Files.createDirectories(home.resolve("modules"));
    Files.createFile(home.resolve("modules/honeywellVenom.jar"));
    System.setProperty("baja.home", home.toString());
    try {
      LocalizableRuntimeException e = assertThrows(LocalizableRuntimeException.class, BSpaceAlarmLimitCalculator::new);
      assertEquals(Lexicon.make("quariVo").getText("ModuleCheck.isPresent"), e.getMessage());
      assertThrows(LocalizableRuntimeException.class, BStatusNumericBitDecoder::new);
    } finally {
      // System.setProperty rejects null, so a property that was absent is cleared instead.
      if (old == null) System.clearProperty("baja.home"); else System.setProperty("baja.home", old);
    }
    // Once the property is restored, construction works again, so the check reads baja.home at
    // each construction.
    assertNotNull(new BStatusNumericBitDecoder());
  }
}
