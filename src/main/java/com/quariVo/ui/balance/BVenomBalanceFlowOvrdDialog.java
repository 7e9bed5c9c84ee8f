/*
 * Builds a modal dialog that lets the user pick one flow override command and, when any target
 * controller has a dual flow ring, the ring it applies to. It then pushes that choice to the
 * controllers in the mixin array through a progress worker. buildUI lays out the command radio
 * buttons, the ring radio buttons and the Cancel and OK buttons, then wires the button subscribers
 * and opens the dialog. Each radio button is bound to a toggle command held in one of two groups.
 * The OK subscriber reads the selected command from each group, packs both into a flow parameter
 * and hands it, with the mixins, to a worker shown in a progress dialog.
 */
package com.quariVo.ui.balance;

import com.quariVo.balance.data.BVenomBalanceFlowParam;
import com.quariVo.balance.mixin.BVenomBalanceMixIn;
import com.quariVo.enums.BVenomBalanceFlowCmdEnum;
import com.quariVo.enums.BVenomBalanceFlowRingEnum;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BProgressDialog;
import javax.baja.ui.BRadioButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.ToggleCommandGroup;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.event.WidgetSubscriber;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;

/**
 * Flow network override dialog.
 * <p>
 * This modal dialog captures a network wide flow command override, which is
 * applied to all the given network mixin controllers.
 */
public class BVenomBalanceFlowOvrdDialog
  extends BDialog
{
  /**
   * Leaves the mixin array null, as initFields sets it.
   */
  public BVenomBalanceFlowOvrdDialog()
  {
    initFields();
  }

  /**
   * The array is stored as given, not copied. The ring pane reads it to decide visibility, and the
   * OK handler passes it to the worker.
   */
  public BVenomBalanceFlowOvrdDialog(BVenomBalanceMixIn[] mixinControllers)
  {
    initFields();
    this.mixins = mixinControllers;
  }

  @Override
  public Type getType()
  {
    return TYPE;
  }

  /**
   * Create flow commands radio button selection options.
   */
  private final BBorderPane buildFlowSelectionsPane()
  {
    // The cmds and labels arrays are parallel: index i of one pairs with index i of the other, so
    // reordering only one of them puts the wrong label on a command.
    BVenomBalanceFlowCmdEnum[] cmds = new BVenomBalanceFlowCmdEnum[] {
    BVenomBalanceFlowCmdEnum.ovrdMaxFlow, BVenomBalanceFlowCmdEnum.ovrdMinFlow, BVenomBalanceFlowCmdEnum.ovrdOpen, BVenomBalanceFlowCmdEnum.ovrdClose, BVenomBalanceFlowCmdEnum.auto };
    String[] labels = new String[] {
    lex.getText("FlowOvrdDialog.maxBtnText"), lex.getText("FlowOvrdDialog.minBtnText"), lex.getText("FlowOvrdDialog.openBtnText"), lex.getText("FlowOvrdDialog.closeBtnText"), lex.getText("FlowOvrdDialog.autoBtnText") };

    ToggleCommand[] toggleCmds = new ToggleCommand[] {
    new FlowToggleCommand(this, labels[0], cmds[0]),
    new FlowToggleCommand(this, labels[1], cmds[1]),
    new FlowToggleCommand(this, labels[2], cmds[2]),
    new FlowToggleCommand(this, labels[3], cmds[3]),
    new FlowToggleCommand(this, labels[4], cmds[4]) };

    // The OK handler reads the choice back through flowGroup.getSelected rather than from the
    // buttons. No command is preselected here, so OK does nothing until the user picks one.
    flowGroup.add(toggleCmds[0]);
    flowGroup.add(toggleCmds[1]);
    flowGroup.add(toggleCmds[2]);
    flowGroup.add(toggleCmds[3]);
    flowGroup.add(toggleCmds[4]);

    // Each radio button is driven by its toggle command, so selection state lives in the command
    // and its group.
    BRadioButton[] flowBtns = new BRadioButton[] {
    new BRadioButton(toggleCmds[0]),
    new BRadioButton(toggleCmds[1]),
    new BRadioButton(toggleCmds[2]),
    new BRadioButton(toggleCmds[3]),
    new BRadioButton(toggleCmds[4]) };

    BGridPane grid = new BGridPane(1);
    grid.setHalign(BHalign.left);
    grid.setRowGap(7);
    grid.add(null, new BLabel(lex.getText("FlowOvrdDialog.cmdsLabel")));
    grid.add(null, flowBtns[0]);
    grid.add(null, flowBtns[1]);
    grid.add(null, flowBtns[2]);
    grid.add(null, flowBtns[3]);
    grid.add(null, flowBtns[4]);

    return new BBorderPane(grid, 10, 20, 0, 20);
  }

  /**
   * Create compatible ring selection options.
   */
  private final BBorderPane buildRingOptionsPane()
  {
    // Parallel to labels and to the toggle commands built below: cold, hot, both.
    BVenomBalanceFlowRingEnum[] rings = new BVenomBalanceFlowRingEnum[] {
        BVenomBalanceFlowRingEnum.coldRing,
        BVenomBalanceFlowRingEnum.hotRing,
        BVenomBalanceFlowRingEnum.both };

    String[] labels = new String[] {
        lex.getText("FlowOvrdDialog.coldBtnText"),
        lex.getText("FlowOvrdDialog.hotBtnText"),
        lex.getText("FlowOvrdDialog.bothBtnText") };

    ToggleCommand[] toggleCmds = new ToggleCommand[] {
        new RingToggleCommand(this, labels[0], rings[0]),
        new RingToggleCommand(this, labels[1], rings[1]),
        new RingToggleCommand(this, labels[2], rings[2]) };

    ringGroup.add(toggleCmds[0]);
    ringGroup.add(toggleCmds[1]);
    ringGroup.add(toggleCmds[2]);

    BRadioButton[] ringBtns = new BRadioButton[] {
        new BRadioButton(toggleCmds[0]),
        new BRadioButton(toggleCmds[1]),
        new BRadioButton(toggleCmds[2]) };

    BGridPane grid = new BGridPane(1);
    grid.setHalign(BHalign.left);
    grid.setRowGap(7);
    grid.add(null, new BLabel(lex.getText("FlowOvrdDialog.cmdsRingLabel")));
    grid.add(null, ringBtns[0]);
    grid.add(null, ringBtns[1]);
    grid.add(null, ringBtns[2]);
    // Cold ring is preselected. If the pane stays hidden, the user cannot change this choice.
    ringBtns[0].setSelected(true);

    BBorderPane borderPane = new BBorderPane(grid, 10, 20, 20, 20);
    // The pane starts hidden and is shown as soon as one controller reports a dual flow ring; the
    // loop stops at that first match. Example: with three mixins where only the second is dual
    // ring, the pane is shown after two checks.
    borderPane.setVisible(false);
    for (int i=0; i < mixins.length; i++)
    {
      if (mixins[i].isDualFlowRing())
      {
        borderPane.setVisible(true);
        break;
      }
    }

    return borderPane;
  }

  @Override
  public void buildUI()
  {
    // Content, title, sizing, modality and centering are set up before the subscribers are
    // attached, and open is called last, so both buttons already respond when the dialog appears.
    btnOk = new BButton(lex.getText("FlowOvrdDialog.ok"));
    btnCancel = new BButton(lex.getText("FlowOvrdDialog.cancel"));

    BFlowPane btnPane = new BFlowPane(BHalign.center, 15, 0);
    // The blank labels act as spacers around and between the two buttons.
    btnPane.add(null, new BLabel(" "));
    btnPane.add(null, btnCancel);
    btnPane.add(null, new BLabel(" "));
    btnPane.add(null, btnOk);
    btnPane.add(null, new BLabel(" "));

    BGridPane dialogPane = new BGridPane(1);
    dialogPane.setHalign(BHalign.center);
    dialogPane.setRowGap(20);

    dialogPane.add(null, buildFlowSelectionsPane());
    dialogPane.add(null, buildRingOptionsPane());
    dialogPane.add(null, btnPane);
    dialogPane.add(null, new BLabel(" "));

    setTitle(" " + lex.getText("FlowOvrdDialog.title"));

    setScreenSizeToPreferredSize();

    setContent(dialogPane);

    setModal(true);
    setResizable(true);
    setBoundsCenteredOnScreen();

    attachSubscribers();

    open();
  }

  /**
   * Attach supporting button subscribers.
   */
  private final void attachSubscribers()
  {
    // The OK subscriber keeps this dialog so that the progress dialog it opens is parented to it.
    okbuttonsubscriber = new OkButtonSubscriber(this);
    okbuttonsubscriber.subscribe(btnOk);

    cancelbuttonsubscriber = new CancelButtonSubscriber();
    cancelbuttonsubscriber.subscribe(btnCancel);
  }

  /**
   * Gracefully handle class loading exceptions, wrapping them tersely in an
   * Error.
   */
  static Class loadClass(String cname, boolean exact)
  {
    try
    {
      // With exact false it returns the component type. That turns an array class name, such as
      // the one in the static block, into the dialog class itself.
      Class c = Class.forName(cname);
      return (exact) ? c : c.getComponentType();
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  private final void initFields()
  {
    // The groups must exist before buildUI, because both pane builders add their toggle commands
    // to them.
    flowGroup = new ToggleCommandGroup();
    ringGroup = new ToggleCommandGroup();
    mixins = null;
  }

  class FlowToggleCommand
    extends ToggleCommand
  {
    /**
     * The override command this toggle stands for, read back by the OK handler.
     */
    BVenomBalanceFlowCmdEnum flowCmd;

    public BVenomBalanceFlowCmdEnum getFlowCmd()
    {
      return this.flowCmd;
    }

    public FlowToggleCommand(BWidget owner,
                             String name,
                             BVenomBalanceFlowCmdEnum flowCmd)
    {
      super(owner, name);
      this.flowCmd = flowCmd;
    }
  }

  class RingToggleCommand
    extends ToggleCommand
  {
    /**
     * The ring this toggle stands for, read back by the OK handler.
     */
    BVenomBalanceFlowRingEnum ring;

    public BVenomBalanceFlowRingEnum getFlowRing()
    {
      return this.ring;
    }

    public RingToggleCommand(BWidget owner, String name, BVenomBalanceFlowRingEnum ring)
    {
      super(owner, name);
      this.ring = ring;
    }
  }

  class OkButtonSubscriber
    extends WidgetSubscriber
  {
    private BVenomBalanceFlowOvrdDialog dialog;

    @Override
    public void actionPerformed(BWidgetEvent evt)
    {
      // The selection is taken from the groups, not the buttons. With no flow command picked, the
      // click returns early and the dialog stays open.
      FlowToggleCommand fc = (FlowToggleCommand)flowGroup.getSelected();
      RingToggleCommand rc = (RingToggleCommand)ringGroup.getSelected();
      if (fc == null) return;

      // Example: choosing the open command with the hot ring yields a parameter of ovrdOpen and
      // hotRing, and every mixin receives it through setFlowMode.
      BVenomBalanceFlowParam flowParam = BVenomBalanceFlowParam.make(fc.getFlowCmd(), rc.getFlowRing());

      try
      {
        // The flow parameter constructor puts the worker in flow mode, so only setFlowMode is
        // invoked. close runs only if opening the progress dialog does not throw; any exception
        // skips it and leaves this dialog open.
        BVenomBalanceProgressWorker worker = new BVenomBalanceProgressWorker(mixins, flowParam);
        BProgressDialog.open(dialog, lex.getText("NetworkBalanceView.ProgressDialogTitle"), worker);

        close();
      }
      catch (Exception e)
      {
        // ignore
      }
    }

    public OkButtonSubscriber(BVenomBalanceFlowOvrdDialog dialog)
    {
      this.dialog = dialog;
    }
  }

  class CancelButtonSubscriber
    extends WidgetSubscriber
  {
    @Override
    public void actionPerformed(BWidgetEvent evt)
    {
      // Closes without sending anything to the controllers.
      close();
    }
  }

  static Class dialogClass;
  public static final Type TYPE;
  static Lexicon lex;
  static
  {
    // dialogClass is null on this first use, so loadClass resolves the array class name and takes
    // its component type, which is this dialog's class. The lexicon lookup below then reuses the
    // cached class. TYPE and lex are set once, at class initialisation, and shared by all
    // instances.
    TYPE = Sys.loadType(dialogClass != null ? dialogClass
                                            : (dialogClass = loadClass(
      "[Lcom.quariVo.ui.balance.BVenomBalanceFlowOvrdDialog;",
                                                                       false)));
    lex = Lexicon.make(dialogClass != null ? dialogClass
                                           : (dialogClass = loadClass(
      "[Lcom.quariVo.ui.balance.BVenomBalanceFlowOvrdDialog;",
                                                                      false)));
  }
  BButton btnOk;
  BButton btnCancel;

  OkButtonSubscriber okbuttonsubscriber;
  CancelButtonSubscriber cancelbuttonsubscriber;

  // mutex groups - flow command and ring selection
  ToggleCommandGroup flowGroup;
  ToggleCommandGroup ringGroup;

  /**
   * Controllers that receive the override. Both the ring pane check and the OK handler read this
   * array.
   */
  BVenomBalanceMixIn[] mixins;
}
