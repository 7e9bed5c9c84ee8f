/*
 * Exercises the EULA component and its view as a user would, with no acceptance set directly. Each
 * test queues the dialog's clicks through UserInput before it constructs BVenomEULA, then checks
 * the recorded dialog lines and the acceptances properties file under the temporary baja home.
 * Every test gets its own baja.home and a per-user baja.user.home inside the JUnit temp dir.
 * newProcess resets the dialog's static checked flag and the recorded input, so one test can act
 * out a fresh launch or a change of user. Two tests start a BStation: inside a running station no
 * dialog is shown, and the view renders the agreement text.
 */
package com.quariVo.eula;

import static org.junit.jupiter.api.Assertions.*;

import com.quariVo.ui.BVenomEULAView;
import com.quariVo.ui.BVenomEulaDialog;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.Properties;
import javax.baja.sys.BStation;
import javax.baja.ui.BButton;
import javax.baja.ui.BHyperlinkMode;
import javax.baja.ui.BLabel;
import javax.baja.ui.BRadioButton;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.UserInput;
import javax.baja.ui.pane.BTextEditorPane;
import javax.baja.workbench.BWbShell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The EULA and its view used as a user would; the acceptance is only ever given through the dialog. */
class VenomEulaTest {
  /**
   * JUnit gives each test a fresh directory, so acceptances written by one test never reach the
   * next.
   */
  @TempDir Path tmp;
  File bajaHome;

  @BeforeEach
  void homes() throws Exception {
    bajaHome = tmp.resolve("baja").toFile();
    // Set before any EULA is built, because acceptances() reads the properties file under this
    // home's lib folder.
    System.setProperty("baja.home", bajaHome.getPath());
    // Every test begins as a first user, and asUser also clears the process state.
    asUser("alice");
  }

  @AfterEach
  void clear() throws Exception {
    // Clearing both homes and the static flag stops later test classes from inheriting this test's
    // directories or an already-checked dialog.
    System.clearProperty("baja.home");
    System.clearProperty("baja.user.home");
    newProcess();
  }

  void asUser(String name) throws Exception {
    // Each user gets a separate home, but the acceptances file stays shared under baja.home, which
    // is what anotherUsersAcceptanceIsKept checks.
    System.setProperty("baja.user.home", tmp.resolve("users").resolve(name).toString());
    newProcess();
  }

  /** What a new process starts without: the dialog's once-per-VM flag and the printed lines. */
  static void newProcess() throws Exception {
    // The field is static, so setBoolean takes a null target; left set, a second construction in
    // the same VM would skip the check and the not-asked-again assertion would prove nothing.
    var flag = BVenomEulaDialog.class.getDeclaredField("wasAlreadyChecked");
    flag.setAccessible(true);
    flag.setBoolean(null, false);
    // Clears queued handlers and recorded lines, so dialogs() afterwards counts only what the next
    // construction shows.
    UserInput.reset();
  }

  static void acceptThenOk() {
    // The handler is only queued here and runs once the constructor opens the dialog, so it must
    // be set up before new BVenomEULA().
    UserInput.onDialog(d -> {
      assertTrue(UserInput.press(UserInput.find(d, BRadioButton.class, "I accept the agreement")));
      assertTrue(UserInput.press(UserInput.find(d, BButton.class, "OK")));
    });
  }

  Properties acceptances() throws Exception {
    Properties p = new Properties();
    // Entries are keyed by the user name in upper case, as the ALICE and BOB lookups show.
    try (FileInputStream in = new FileInputStream(bajaHome.getPath() + "\\lib\\venomEULA.properties")) {
      p.load(in);
    }
    return p;
  }

  @Test
  void acceptThenOkMakesItRecordsTheUserAndIsNotAskedAgain() throws Exception {
    acceptThenOk();
    assertNotNull(new BVenomEULA());
    assertTrue(UserInput.dialogs().contains("[dialog]  End User Licence Agreement opened"));
    assertNotNull(acceptances().getProperty("ALICE"));

    // After the simulated restart only the recorded acceptance can suppress the dialog, so zero
    // dialog lines proves it was read back.
    newProcess();
    assertNotNull(new BVenomEULA());
    assertEquals(0, UserInput.dialogs().size());
  }

  @Test
  void cancelWithDeclineSelectedWarnsAndFails() {
    UserInput.onDialog(d -> {
      // Decline is the preselected choice, so Cancel is pressed without touching the radios.
      assertTrue(UserInput.find(d, BRadioButton.class, "I do not accept the agreement").getSelected());
      assertTrue(UserInput.press(UserInput.find(d, BButton.class, "Cancel")));
    });
    assertThrows(RuntimeException.class, BVenomEULA::new);
    assertTrue(UserInput.dialogs().stream().anyMatch(l -> l.startsWith("[warning] Licence Not Accepted")));
    // A second construction in the same process still fails, so a declined check is not remembered
    // as passed.
    assertThrows(RuntimeException.class, BVenomEULA::new);
  }

  @Test
  void insideARunningStationNoDialogIsShown() throws Exception {
    // No handler is queued, so any dialog opened inside the running station would show in
    // dialogs().
    BStation station = new BStation("eula");
    station.start();
    try {
      assertNotNull(new BVenomEULA());
      assertEquals(0, UserInput.dialogs().size());
    } finally {
      station.stop();
    }
  }

  @Test
  void viewShowsTheLabelAndTheAgreement() throws Exception {
    BStation station = new BStation("eula");
    station.start();
    try {
      BVenomEULA eula = new BVenomEULA();
      // The component must sit in the station to have a handle ord for the shell to hyperlink to.
      station.add("Eula", eula);
      BWbShell shell = new BWbShell();
      shell.hyperlink(new HyperlinkInfo(eula.getHandleOrd(), BHyperlinkMode.replace));
      BVenomEULAView view = UserInput.find(shell, BVenomEULAView.class, null);
      assertNotNull(UserInput.find(view, BLabel.class, "Please read the following licence agreement."));
      String text = UserInput.find(view, BTextEditorPane.class, null).getText();
      // Checks both the heading and a later section, so the whole agreement is loaded and not just
      // its start.
      assertTrue(text.contains("END USER LICENSE AGREEMENT") && text.contains("8. DEFINITIONS"));
    } finally {
      station.stop();
    }
  }

  @Test
  void anotherUsersAcceptanceIsKept() throws Exception {
    // Two users accept in turn; the second write must keep the first user's entry in the shared
    // file.
    asUser("bob");
    acceptThenOk();
    new BVenomEULA();
    asUser("alice");
    acceptThenOk();
    new BVenomEULA();
    assertNotNull(acceptances().getProperty("BOB"));
    assertNotNull(acceptances().getProperty("ALICE"));
  }
}
