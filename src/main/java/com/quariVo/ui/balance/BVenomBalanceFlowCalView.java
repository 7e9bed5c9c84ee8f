package com.quariVo.ui.balance;

import com.quariVo.balance.BVenomBalanceFlowCalibrator;
import com.quariVo.balance.mixin.BVenomBalanceMixIn;
import com.quariVo.balance.mixin.BVenomBalanceService;
import com.quariVo.balance.mixin.IVenomBalanceConstants;

import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BVector;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.event.WidgetSubscriber;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.units.UnitDatabase;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.view.BWbComponentView;

public class BVenomBalanceFlowCalView extends BWbComponentView implements IVenomBalanceConstants
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
// +/- START PROPERTIES
  public static final Property kFactorCool = newProperty(0, BDouble.NaN, BFacets.makeNumeric( UnitDatabase.getUnit( "cubic feet per minute" ), 0 ) );
  /**
   * The setpoint properties start as NaN until readSetpointsFromFieldDevice fills them; on a
   * single-flow device the four heat properties are never written and stay NaN.
   */
  public double getKFactorCool() { return getDouble(kFactorCool); }
  public void setKFactorCool(double v) { setDouble(kFactorCool, v, null); }

  public static final Property inletAreaCool = newProperty(0, BDouble.NaN, BFacets.makeNumeric( UnitDatabase.getUnit( "square foot" ), 3 ) );
  public double getInletAreaCool() { return getDouble(inletAreaCool); }
  public void setInletAreaCool(double v) { setDouble(inletAreaCool, v, null); }

  public static final Property maxFlowSptCool = newProperty(0, BDouble.NaN, BFacets.makeNumeric( UnitDatabase.getUnit( "cubic feet per minute" ), 0 ) );
  public double getMaxFlowSptCool() { return getDouble(maxFlowSptCool); }
  public void setMaxFlowSptCool(double v) { setDouble(maxFlowSptCool, v, null); }

  public static final Property minFlowSptCool = newProperty(0, BDouble.NaN, BFacets.makeNumeric( UnitDatabase.getUnit( "cubic feet per minute" ), 0 ) );
  public double getMinFlowSptCool() { return getDouble(minFlowSptCool); }
  public void setMinFlowSptCool(double v) { setDouble(minFlowSptCool, v, null); }

  public static final Property kFactorHeat = newProperty(0, BDouble.NaN, BFacets.makeNumeric( UnitDatabase.getUnit( "cubic feet per minute" ), 0 ) );
  public double getKFactorHeat() { return getDouble(kFactorHeat); }
  public void setKFactorHeat(double v) { setDouble(kFactorHeat, v, null); }

  public static final Property inletAreaHeat = newProperty(0, BDouble.NaN, BFacets.makeNumeric( UnitDatabase.getUnit( "square foot" ), 3 ) );
  public double getInletAreaHeat() { return getDouble(inletAreaHeat); }
  public void setInletAreaHeat(double v) { setDouble(inletAreaHeat, v, null); }

  public static final Property maxFlowSptHeat = newProperty(0, BDouble.NaN, BFacets.makeNumeric( UnitDatabase.getUnit( "cubic feet per minute" ), 0 ) );
  public double getMaxFlowSptHeat() { return getDouble(maxFlowSptHeat); }
  public void setMaxFlowSptHeat(double v) { setDouble(maxFlowSptHeat, v, null); }

  public static final Property minFlowSptHeat = newProperty(0, BDouble.NaN, BFacets.makeNumeric( UnitDatabase.getUnit( "cubic feet per minute" ), 0 ) );
  public double getMinFlowSptHeat() { return getDouble(minFlowSptHeat); }
  public void setMinFlowSptHeat(double v) { setDouble(minFlowSptHeat, v, null); }

  public static final Property measuredFlow = newProperty(0, 0.0, BFacets.makeNumeric( UnitDatabase.getUnit( "cubic feet per minute" ), 0 ) );
  public double getMeasuredFlow() { return getDouble(measuredFlow); }
  public void setMeasuredFlow(double v) { setDouble(measuredFlow, v, null); }
// +/- END PROPERTIES

// +/- START ACTIONS
  public static final Action backgroundPaneUpdate = newAction(0, null);
  public void backgroundPaneUpdate() { invoke(backgroundPaneUpdate, null, null); }
// +/- END ACTIONS

  public static final Type TYPE = Sys.loadType(BVenomBalanceFlowCalView.class);
  public Type getType() { return TYPE; }
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**************************************************************************
   * Constants
   **************************************************************************/
  // State steps 
  static final int STEP_INIT = 0;
  /**
   * Values 1 to 5 match the calibration mode numbers sent to the calibrator, but the modes are sent
   * as the calibrator's MODE constants, so renumbering these constants would not change them.
   */
  static final int STEP_SETPOINTS = 1;
  static final int STEP_MAX_FLOW_COOL = 2;
  static final int STEP_MIN_FLOW_COOL = 3;
  static final int STEP_MAX_FLOW_HEAT = 4;
  static final int STEP_MIN_FLOW_HEAT = 5;
  static final int STEP_FINISHED = 6;
  static final int STEP_ERROR = 255;    
  
  /**************************************************************************
   * Protected Properties
   **************************************************************************/
  protected BVenomBalanceFlowCalibrator calibrator;
  protected Context context;

  /**************************************************************************
   * Fields
   **************************************************************************/
  BEdgePane primaryPane;
  BButton nextBtn;
  BButton cancelBtn;
  
  int currentStep;
  
  /**
   * Order must match the order in which readSetpointsFromFieldDevice adds values to its vector:
   * cool kFactor, area, max, min, then the same four for heat.
   */
  Property[] setpointProps;  

  /**************************************************************************
   * Constructor
   **************************************************************************/
  /**
   * Default Constructor
   */
  public BVenomBalanceFlowCalView() 
  {
    // Runs first so the subscribers and primaryPane exist before doLoadValue builds the UI around
    // them.
    initFields();
  }

  /**************************************************************************
   * Helpers
   **************************************************************************/
  /**
   * @return <code>true</code> if the mixIn has dual flow capability; <code>
   *         false</code> otherwise
   */
  public boolean isDualFlowRing()
  {
    // Queried on every call; it decides whether the heat steps follow the cool steps.
    return calibrator.getMixIn().isDualFlowRing();
  }

  /**
   * Checks with the user to see if its okay to skip the current step to the
   * next. This only applies to the minimum flow steps. If this step has
   * already been configured then it can legally be skipped otherwise the
   * user should be asked if they intend to skip the step.
   *
   * @return <code>true</code> if this step is okay to be skipped; <code>
   *         false</code> otherwise
   */
  private final boolean skipStepConfirmed()
  {
    // Skipping needs no confirmation when there is no pane (for example after a comm error), when
    // the step is not a min-flow step, or when the min-flow step is already calibrated.
    if (flowCalPane == null) 
    {
      return true;
    }

    if (!(flowCalPane instanceof VenomBalanceFlowCalMinPane)) 
    {
      return true;
    }

    if (((VenomBalanceFlowCalMinPane) flowCalPane).isCalibrated()) 
    {
      return true;
    }

    boolean result = false;

    int confirmed = BDialog.confirm(this,        
                lex.getText("FlowCalView.SkipMinTitle"), 
                lex.getText("FlowCalView.SkipMin"));

    // 4 is the dialog's "yes" answer
    if (4 == confirmed) 
    {
      result = true;
    }

    return result;
  }

  /**************************************************************************
   * Dialogs
   **************************************************************************/
  private final void displayCmdErrorDialog()
  {
    BDialog.error(this, lex.getText("FlowCalView.Error"), 
                        lex.getText("FlowCalView.ErrorWriteCmd"),
                        lex.getText("FlowCalView.ErrorWriteCmdDetails"));
  }

  /**************************************************************************
   * Flow Cal Pane
   **************************************************************************/
  /**
   * Handle the display of the various panes that function as the body for
   * this view.
   */
  public void doBackgroundPaneUpdate()
  {
    // Set only by a rejected calibration mode switch.
    boolean error = false;

    switch (currentStep)
    {
    case STEP_INIT:
      // On success this also leaves currentStep at STEP_SETPOINTS. On failure no pane is built,
      // Next stays disabled and no further update is scheduled.
      if (this.readSetpointsFromFieldDevice()) 
      {
        flowCalPane = new VenomBalanceFlowCalSetpointsPane();
        nextBtn.setEnabled(true);
        currentStep = STEP_SETPOINTS;
      }
      break;

    case STEP_MAX_FLOW_COOL:
    case STEP_MAX_FLOW_HEAT:
      int mode;
      if (currentStep == STEP_MAX_FLOW_COOL) 
      {
        // Mode numbers match the step constants: 2 for max cool, 4 for max heat.
        mode = BVenomBalanceFlowCalibrator.MODE_MAX_FLOW_COOL;
      }
      else 
      {
        mode = BVenomBalanceFlowCalibrator.MODE_MAX_FLOW_HEAT;
      }

      BInteger modeArg = BInteger.make(mode);
      // A false result means the calibrator did not enter the requested mode.
      error =
        !((BBoolean) calibrator.invoke(BVenomBalanceFlowCalibrator.selectCalibrationMode, modeArg)).getBoolean();
      if (error) 
      {
        displayCmdErrorDialog();
        // Leaves the waiting pane showing and flowCalPane pointing at the previous step's pane;
        // the error check below keeps that old pane from being rebuilt.
        break;
      }
      // Each entry gets a new pane, so the cool and heat passes do not share pane state.
      flowCalPane = new VenomBalanceFlowCalMaxPane();
      break;

    case STEP_MIN_FLOW_COOL:
    case STEP_MIN_FLOW_HEAT:

      if (currentStep == STEP_MIN_FLOW_COOL) 
      {
        mode = BVenomBalanceFlowCalibrator.MODE_MIN_FLOW_COOL;
      }
      else 
      {
        mode = BVenomBalanceFlowCalibrator.MODE_MIN_FLOW_HEAT;
      }
      modeArg = BInteger.make(mode);
      error =
        !((BBoolean) calibrator.invoke(BVenomBalanceFlowCalibrator.selectCalibrationMode, modeArg)).getBoolean();
      if (error) 
      {
        displayCmdErrorDialog();
        break;
      }
      flowCalPane = new VenomBalanceFlowCalMinPane();
      break;
    }

    // The pane is still missing when the setpoints could not be read
    if (!error && flowCalPane != null) 
    {
      primaryPane.setCenter(flowCalPane.buildPane(this));
    }
  }

  /**
   * Loads the existing setpoints from the field device to preload the set
   * point setting pane.
   *
   * @return <code>true</code> if setpoints were read correctly, or <code>
   *         false </code> if there was an error
   */
  private final boolean readSetpointsFromFieldDevice()
  {
    BVenomBalanceMixIn mixin = calibrator.getMixIn();
    
    // Mode 1 is the setpoints mode; a false result is reported to the user as the device being
    // busy.
    boolean result = ((BBoolean) calibrator.invoke(BVenomBalanceFlowCalibrator.selectCalibrationMode, BInteger.make(BVenomBalanceFlowCalibrator.MODE_VERIFY_SETPOINTS))).getBoolean();
    if (!result) 
    {
      BGridPane tempPane = new BGridPane(1);
      tempPane.add(null, new BLabel(BDialog.ERROR_ICON,                                    
                        lex.getText("FlowCalView.Busy")));
                        
      primaryPane.setCenter(tempPane);
      // currentStep stays STEP_INIT here, so deactivated will not send autoMode to a device that
      // never entered calibration.
      cancelBtn.setEnabled(true);
      return false;
    }

    // Set before the values are read so that, even if the read below fails, deactivated still
    // returns the device to auto mode.
    currentStep = STEP_SETPOINTS;

    // A single-flow device yields four entries and a dual-flow device yields eight, in
    // setpointProps order.
    BVector vector = new BVector();
    boolean isVavDualFlow = mixin.isDualFlowRing();
    vector.add(null, mixin.getCoolDefinition().getKFactor());
    vector.add(null, mixin.getCoolDefinition().getDuctArea());
    vector.add(null, mixin.getCoolDefinition().getMaxFlowSetpt());
    vector.add(null, mixin.getCoolDefinition().getMinFlowSetpt());
    if (isVavDualFlow) 
    {
      vector.add(null, mixin.getHotDefinition().getKFactor());
      vector.add(null, mixin.getHotDefinition().getDuctArea());
      vector.add(null, mixin.getHotDefinition().getMaxFlowSetpt());
      vector.add(null, mixin.getHotDefinition().getMinFlowSetpt());
    }

    // The vector sent is replaced by the returned one; null signals a failed read.
    vector = (BVector) mixin.invoke(BVenomBalanceMixIn.getDeviceValues, vector);
    if (vector == null) 
    {
      BGridPane tempPane = new BGridPane(1);
      tempPane.add(null, new BLabel(BDialog.ERROR_ICON,
                        lex.getText("FlowCalView.ErrorReadSetpoint")));
      primaryPane.setCenter(tempPane);

      return false;
    }

    // The cached value is what loadClass returns with arrayType false, the element type
    // javax.baja.sys.BDouble rather than the array type. It is loaded once and then reused.
    Class doubleClass = bDoubleClass;
    if (doubleClass == null) 
    {
      doubleClass = bDoubleClass = 
          loadClass("[Ljavax.baja.sys.BDouble;", false);
    }

    Object[] setpoints = vector.getChildren(doubleClass);

    // Mapping is by position only. At most eight values fit setpointProps, and with four values
    // only the cool properties are set.
    for (int i = 0; i < setpoints.length; i++) 
    {
      set(setpointProps[i], (BDouble) setpoints[i]);
    }

    return true;
  }

  /**************************************************************************
   * UI
   **************************************************************************/
  protected void doLoadValue(BObject obj, Context cx) throws Exception
  {
    super.doLoadValue(obj, cx);

    // The loaded object must be a BVenomBalanceFlowCalibrator, or this cast throws.
    calibrator = (BVenomBalanceFlowCalibrator) obj;
    context = cx;

    buildInitialUI();

    // Deferred by 100 ms instead of being run inline, so the loading pane built above is on screen
    // while the setpoints are read.
    Clock.schedule(this, BRelTime.make(100), backgroundPaneUpdate, null);
    this.registerForComponentEvents(calibrator);
  }

  public void deactivated()
  {
    // Event handling stops before any dialog or mode change, so no pane reacts while the view is
    // torn down.
    this.unregisterForAllComponentEvents();

    // At STEP_INIT the device never accepted a calibration mode, so there is nothing to undo.
    if (currentStep == STEP_INIT) 
    {
      return;
    }

    // The abort notice appears only when leaving during a measurement step or after a comm error;
    // leaving at the setpoints step or after finishing is silent.
    if (currentStep != STEP_SETPOINTS && currentStep != STEP_FINISHED) 
    {
      BDialog.info(getShell(), lex.getText("FlowCalView.AbortDlgTitle"), 
                               lex.getText("FlowCalView.AbortDlgText"));
    }
    calibrator.invoke(BVenomBalanceFlowCalibrator.autoMode, null);
  }

  public void handleComponentEvent(BComponentEvent event)
  {
    // Only property changes are acted on; all other component events are ignored.
    if (event.getId() != BComponentEvent.PROPERTY_CHANGED) 
    {
      return;
    }

    // Handle a comm failure with the controller
    if (event.getSlot().asProperty() ==
            BVenomBalanceFlowCalibrator.calibratorStatus
        && ((BInteger) event.getValue()).getInt() == BVenomBalanceFlowCalibrator.STATE_FAILED_COMM_ERR) 
    {
      // Status 255 ends the wizard: no step transition matches STEP_ERROR, and Next is disabled.
      currentStep = STEP_ERROR;
      BGridPane tempPane = new BGridPane(1);
      tempPane.add(null, new BLabel(BDialog.ERROR_ICON,                               
                        lex.getText("FlowCalView.CalCommError")));
      primaryPane.setCenter(tempPane);
      nextBtn.setEnabled(false);
      // Ensure that the flow cal pane does not receive updates and
      // cause a rebuilding of the UI
      flowCalPane = null;

      return;
    }

    // Forward all other events to the pane of the current step
    if (flowCalPane != null) 
    {
      // Events reach only the pane of the current step; a null pane, as after a comm error,
      // receives nothing.
      flowCalPane.handleCalibratorEvent(event);
    }
  }

  /**************************************************************************
   * UI
   **************************************************************************/
  /**
   * Builds the initial set of components that always comprise the view
   * screen. The majority of them are fixed while the calibration steps make
   * up the only dynamic part of the UI.
   */
  void buildInitialUI()
  {
    // primaryPane sits inside a fixed 750 by 550 scroll pane, so larger step panes scroll instead
    // of growing the view.
    BScrollPane scroll = new BScrollPane();
    
    BGridPane topPane = new BGridPane(1);
    topPane.setHalign(BHalign.left);
    topPane.setValign(BValign.top);
    topPane.setRowGap(20.0);
    BLabel mainLabel = new BLabel(lex.getText("FlowCalView.Title"), BHalign.left);
    mainLabel.setFont(TITLE_FONT);
    topPane.add(null, mainLabel);

    BLabel secondaryLabel = 
              new BLabel(calibrator.getMixIn().getParent().getDisplayName(context), BHalign.left);
    String deviceTitle = 
              calibrator.getMixIn().getParent().getDisplayName(context);

    secondaryLabel.setFont(DEVICE_FONT);
    topPane.add(null, secondaryLabel);

    BBorderPane headerPane = new BBorderPane(topPane, BInsets.make(20.0));
    primaryPane.setTop(headerPane);

    BPane bottomPane = buildButtonPane();
    primaryPane.setBottom(bottomPane);

    BGridPane tempPane = new BGridPane(1);
    tempPane.add(null,
        new BLabel(BDialog.INFO_ICON, lex.getText("FlowCalView.LoadSpts")));
    primaryPane.setCenter(tempPane);

    scroll.setContent(primaryPane);
    scroll.setViewportBackground(BBrush.make("#e0e0e0"));
    scroll.setSize(VIEW_WIDTH, VIEW_HEIGHT);
    scroll.setHpolicy(BScrollBarPolicy.asNeeded);
    scroll.setVpolicy(BScrollBarPolicy.asNeeded);
    setContent(scroll);
  }

  /**
   * Builds the button bar shown at the bottom of the screen.
   *
   * @return a fully configured button pane
   */
  BPane buildButtonPane()
  {
    BGridPane pane = new BGridPane(3);
    pane.setValign(BValign.top);

    // Cancel works from the start, while Next stays off until the setpoints are loaded.
    cancelBtn = buildStyledButton(lex.getText("FlowCalView.CancelBtn"), true);
    cancelBtnSubscriber.subscribe(cancelBtn);
    nextBtn = buildStyledButton(lex.getText("FlowCalView.NextBtn"), false);
    nextBtnSubscriber.subscribe(nextBtn);

    pane.add(null, cancelBtn);
    pane.add(null, nextBtn);
    pane.setColumnGap(30.0);

    return new BBorderPane(pane, BInsets.make(30.0));
  }

  /**************************************************************************
   * Static Helpers
   **************************************************************************/
  /**
   * Utility method that builds a button with the style used in the rest of
   * the wizard. It also localizes the button's label with the text that is
   * passed in.
   *
   * @param text
   *          used as the label of the button
   * @param enabled
   *          indicates the state of the button
   * @return the configured button
   */
  public static BButton buildStyledButton(String text, boolean enabled)
  {
    // The text is passed through lex.getText again here, even when the caller has already looked
    // it up.
    BButton pushButton = new BButton(lex.getText(text));
    pushButton.setButtonStyle(BButtonStyle.normal);
    pushButton.setFont(BUTTON_FONT);
    pushButton.setEnabled(enabled);

    return pushButton;
  }

  /**************************************************************************
   * Subscribers
   **************************************************************************/
  /**
   * Advances the calibration wizard to its next step.
   */
  class NextButtonSubscriber extends WidgetSubscriber
  {
    BVenomBalanceFlowCalView view;

    public NextButtonSubscriber(BVenomBalanceFlowCalView view)
    {
      this.view = view;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.baja.ui.event.WidgetSubscriber#actionPerformed(javax.baja.ui.event.BWidgetEvent)
     */
    public void actionPerformed(BWidgetEvent event)
    {
      switch (currentStep)
      {
      case STEP_SETPOINTS:
        // Command the FFD to write the values that the user has input
        boolean error = !((VenomBalanceFlowCalSetpointsPane) flowCalPane).saveModifiedValues();
        if (error) 
        {
          return;
        }

        currentStep = STEP_MAX_FLOW_COOL;
        // Next is off on entering a max-flow step and on when entering a min-flow step.
        nextBtn.setEnabled(false);
        this.showWaitingPane();
        break;

      case STEP_MAX_FLOW_COOL:
        currentStep = STEP_MIN_FLOW_COOL;
        // Without a heat ring, min cool is the last step, so Next becomes Finish.
        if (!isDualFlowRing()) 
        {
          nextBtn.setText(lex.getText("FlowCalView.FinishBtn"));
        }
        nextBtn.setEnabled(true);
        this.showWaitingPane();

        break;

      case STEP_MIN_FLOW_COOL:
        // Declining the confirmation keeps the wizard on the current min-flow step.
        if (!skipStepConfirmed()) 
        {
          return;
        }
        
        if (isDualFlowRing()) 
        {
          currentStep = STEP_MAX_FLOW_HEAT;
          nextBtn.setEnabled(false);
          this.showWaitingPane();
        }
        else 
        {
          currentStep = STEP_FINISHED;
          this.normalFinish();
        }
        break;

      case STEP_MAX_FLOW_HEAT:
        currentStep = STEP_MIN_FLOW_HEAT;
        nextBtn.setEnabled(true);
        nextBtn.setText(lex.getText("FlowCalView.FinishBtn"));
        this.showWaitingPane();
        break;

      case STEP_MIN_FLOW_HEAT:
        if (!skipStepConfirmed()) 
        {
          return;
        }
        currentStep = STEP_FINISHED;
        this.normalFinish();
        break;
      }
    }

    /**
     * Always show this pane while waiting for the FFD to update.
     */
    private final void showWaitingPane()
    {
      BGridPane tempPane = new BGridPane(1);
      tempPane.add(null, new BLabel(BDialog.INFO_ICON,                        
                        lex.getText("FlowCalView.PrepareDevice")));
      primaryPane.setCenter(tempPane);
      // Scheduled on view, the enclosing component, because the subscriber itself is not a
      // component.
      Clock.schedule(view, BRelTime.make(100), backgroundPaneUpdate, null);
    }

    private final void normalFinish()
    {
      // Engage auto mode so that the FFD can resume normal operation
      calibrator.invoke(BVenomBalanceFlowCalibrator.autoMode,
                        BBoolean.TRUE);

      // Update the database file only if requested by the user
      BVenomBalanceService service = (BVenomBalanceService) 
                  BOrd.make("slot:/Services").resolve(view.getCurrentValue()).getComponent().get(BALANCE_SERVICE_NAME);
      // When no VenomBalanceService is found under Services, nothing is uploaded to the database.
      boolean autoUpdate = service != null && service.getAutoUpdateDatabase();
      
      if (autoUpdate) 
      {
        // Copy the software values from this configuration process to
        // the file
        calibrator.getMixIn().invoke(
                                    BVenomBalanceMixIn.uploadValuesToDatabase,
                                    null);
      }

      // Back to the previous view
      BWbShell shell = (BWbShell) getShell();
      // Navigating back deactivates this view, which then runs deactivated at STEP_FINISHED.
      shell.getBackCommand().invoke();

    }
  }

  /**
   * Leaves the current flow cal script.
   */
  class CancelButtonSubscriber extends WidgetSubscriber
  {
    /*
     * (non-Javadoc)
     * 
     * @see javax.baja.ui.event.WidgetSubscriber#actionPerformed(javax.baja.ui.event.BWidgetEvent)
     */
    public void actionPerformed(BWidgetEvent event)
    {
      BWbShell shell = (BWbShell) getShell();
      shell.getBackCommand().invoke();
    }
  }

  /**************************************************************************
   * Fields
   **************************************************************************/
  VenomBalanceFlowCalPane flowCalPane;

  NextButtonSubscriber nextBtnSubscriber;
  CancelButtonSubscriber cancelBtnSubscriber;

  private final void initFields()
  {
    nextBtnSubscriber = new NextButtonSubscriber(this);
    // Both subscribers must exist before buildButtonPane subscribes them to the buttons.
    cancelBtnSubscriber = new CancelButtonSubscriber();

    primaryPane = new BEdgePane();
    currentStep = STEP_INIT;

    // Uses the static Property slots, which are already initialised when the constructor runs.
    setpointProps = 
            new Property[] { kFactorCool, inletAreaCool, maxFlowSptCool, minFlowSptCool, kFactorHeat,
                             inletAreaHeat, maxFlowSptHeat, minFlowSptHeat };
  }

  /**************************************************************************
   * Class Helpers
   **************************************************************************/
  // Loads a class by name; for an array type name, arrayType false returns
  // the array's component type
  static Class loadClass(String name, boolean arrayType)
  {
    try 
    {
      // A name starting with "[L" yields an array class; with arrayType false its component type is
      // returned, and a missing class surfaces as NoClassDefFoundError.
      Class cls = Class.forName(name);

      if (arrayType) 
      {
        return cls;
      }
      return cls.getComponentType();
    }
    catch (ClassNotFoundException e) 
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static Class bDoubleClass = null;
}
