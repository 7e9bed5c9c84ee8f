/*
 * Builds a modal dialog where the user enters a reheat percentage, a peripheral heat percentage or
 * both, then sends them to an array of controllers. buildUI shows each entry row only if at least
 * one controller supports that heat kind. Radio button subscribers keep each number field enabled
 * only while its radio button is selected. On OK, input is range checked, the selected values are
 * copied into a reheat/peripheral parameter, and a progress worker in reheat/peripheral mode
 * applies it to the controllers under a progress dialog.
 */
package com.quariVo.ui.balance;

import com.quariVo.balance.data.BVenomBalanceReheatPeriphParam;
import com.quariVo.balance.mixin.BVenomBalanceMixIn;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BProgressDialog;
import javax.baja.ui.BRadioButton;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.event.WidgetSubscriber;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;

public class BVenomBalanceRPDialog  extends BDialog
{
  public BVenomBalanceRPDialog()
  {
    initFields();
  }

  public BVenomBalanceRPDialog(BVenomBalanceMixIn[] mixins)
  {
    initFields();
    // Stored as given. buildUI reads it for row visibility, and the OK handler passes it to the
    // worker.
    this.mixins = mixins;
  }

  public Type getType()
  {
    return TYPE;
  }
  
  public void buildUI()
  {
    // Reheat starts selected and peripheral unselected. The peripheral field is disabled to match,
    // the same state RadioBtnSubscriber would set.
    reheatbtn = new BRadioButton(lex.getText("RPDialog.ovrdReheat"), true);
    periphbtn = new BRadioButton(lex.getText("RPDialog.ovrdPeriph"), false);

    reheattxt = new BVenomTextFieldNumeric(100, 4);
    periphtxt = new BVenomTextFieldNumeric(0, 4);
    periphtxt.setEnabled(false);

    okbtn = new BButton(lex.getText("RPDialog.ok"));
    cancelbtn = new BButton(lex.getText("RPDialog.cancel"));

    BFlowPane btnPane = new BFlowPane(BHalign.center, 15, 0);
    btnPane.add("spacer1", new BLabel(" "));
    btnPane.add("cancelbtn", cancelbtn);
    btnPane.add("buttonspacer", new BLabel(" "));
    btnPane.add("okbtn", okbtn);
    btnPane.add("spacer2", new BLabel(" "));
    
    boolean showReheat = false;
    boolean showPeriph = false;
    
    // Scans every controller without stopping early, since both flags are needed. Example: one
    // reheat-only and one peripheral-only controller show both rows.
    for (int i=0; i < mixins.length; i++)
    {
      if (mixins[i].isReheatSupported()) showReheat = true;
      if (mixins[i].isPeriphHeatSupported()) showPeriph = true;
    }

    BFlowPane reheatPane = new BFlowPane(BHalign.center);
    reheatPane.add("spacer", new BLabel(" "));
    reheatPane.add("reheatbtn", reheatbtn);
    reheatPane.add("reheattxt", reheattxt);
    reheatPane.add("pct", new BLabel("%"));
    // Hiding a row does not change its radio state, so a hidden reheat row still leaves reheat
    // selected when OK is pressed.
    reheatPane.setVisible(showReheat);

    BFlowPane periphPane = new BFlowPane(BHalign.center);
    periphPane.add("spacer", new BLabel(" "));
    periphPane.add("periphbtn", periphbtn);
    periphPane.add("periphtxt", periphtxt);
    periphPane.add("pct", new BLabel("%"));
    periphPane.setVisible(showPeriph);

    BGridPane dialogPane = new BGridPane(1);
    dialogPane.setHalign(BHalign.center);
    dialogPane.setRowGap(20);
    
    dialogPane.add("spacer1", new BLabel(" "));
    dialogPane.add("reheatpane", reheatPane);
    dialogPane.add("periphpane", periphPane);
    dialogPane.add("buttonpane", btnPane);
    dialogPane.add("spacer2", new BLabel(" "));
    
    setTitle(" " + lex.getText("RPDialog.title"));
    
    setScreenSizeToPreferredSize();
    
    setContent(dialogPane);
    
    setModal(true);
    setResizable(true);
    setBoundsCenteredOnScreen();
    
    attachSubscribers();
    
    open();
  }
  
  private final void attachSubscribers()
  {
    okbuttonsubscriber = new OkButtonSubscriber(this);
    okbuttonsubscriber.subscribe(okbtn);
    
    cancelbuttonsubscriber = new CancelButtonSubscriber();
    cancelbuttonsubscriber.subscribe(cancelbtn);
      
    // Both radio buttons use the same logic, which recomputes both fields' enabled state whichever
    // button fires.
    reheatradiosubscriber = new RadioBtnSubscriber();
    reheatradiosubscriber.subscribe(reheatbtn);

    periphradiosubscriber = new RadioBtnSubscriber();
    periphradiosubscriber.subscribe(periphbtn);
  }

  private final boolean inputValidation()
  {
    // Each selected row must pass isValid with bounds 0 and 100. If reheat fails, peripheral is
    // not checked, and one warning covers both rows. With neither row selected it returns true.
    boolean isValid = true;

    if (reheatbtn.getSelected())
    {
      isValid = reheattxt.isValid(0,100);
    }

    if (periphbtn.getSelected())
    {
      if (isValid) isValid = periphtxt.isValid(0,100);
    }

    if (!isValid)
    {
      BDialog.warning(this,
          lex.getText("RPDialog.inputValidationTitle"),
          lex.getText("RPDialog.inputValidationWarning"));
    }

    return isValid;
  }
  
  /**
   * Gracefully handle class loading exceptions, wrapping them tersely in an Error. 
   */
  static Class loadClass(String classname, boolean isArray)
  {
    try
    {
      Class c = Class.forName(classname);
      // Passing false returns the component type of the named class, so the array name in the
      // static block yields this dialog class; true returns the named class unchanged.
      return isArray ? c : c.getComponentType();
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  private final void initFields()
  {
    mixins = null;
  }
  
  class OkButtonSubscriber extends WidgetSubscriber
  {
    private BVenomBalanceRPDialog dialog;
    public void actionPerformed(BWidgetEvent evt)
    {
      // A failed check has already shown the warning and returns here, leaving the dialog open for
      // correction.
      if(!inputValidation()) return;

      // Only values for selected rows are set; the other fields keep this parameter's defaults.
      BVenomBalanceReheatPeriphParam reheatPeriph  = new BVenomBalanceReheatPeriphParam();

      try
      {
        if (reheatbtn.isSelected())
        {
          reheatPeriph.setReheat(reheattxt.getDouble());
        }

        if (periphbtn.isSelected())
        {
          reheatPeriph.setPeripheralHeat(periphtxt.getDouble());
        }

        // worker
        BVenomBalanceProgressWorker worker = 
          new BVenomBalanceProgressWorker(mixins, reheatPeriph);
        // The reheat/peripheral constructor puts the worker in a mode that skips setFlowMode.
        // close runs only if opening the progress dialog does not throw.
        BProgressDialog.open(dialog,lex.getText("VenomNetworkBalanceView.ProgressDialogTitle"),worker);

        close();

      }
      catch (Exception e)
      {
        // ignore
      }
    }

    public OkButtonSubscriber(BVenomBalanceRPDialog dlg)
    {
      this.dialog = dlg;
    }
  }

  class CancelButtonSubscriber extends WidgetSubscriber
  {
    @Override
    public void actionPerformed(BWidgetEvent evt)
    {
        // Closes without sending anything to the controllers.
        close();
    }
  }

  class RadioBtnSubscriber extends WidgetSubscriber
  {
    @Override
    public void actionPerformed( BWidgetEvent event )
    {
      // Each field follows its own button, whichever button fired the event.
      reheattxt.setEnabled(reheatbtn.isSelected());
      periphtxt.setEnabled(periphbtn.isSelected());
    }
  }
  
  static Class dialogClass;
  public static final Type TYPE;
  static Lexicon lex;
  static
  {
    // dialogClass is null at first, so loadClass turns the array class name into this dialog's
    // class. The lexicon line reuses the cached value, and both statics are set once for all
    // instances.
    TYPE = Sys.loadType(dialogClass != null ? dialogClass : (dialogClass = loadClass("[Lcom.quariVo.ui.balance.BVenomBalanceRPDialog;", false)));
    lex = Lexicon.make(dialogClass != null ? dialogClass : (dialogClass = loadClass("[Lcom.quariVo.ui.balance.BVenomBalanceRPDialog;", false)));
  }
  
  BRadioButton reheatbtn;
  BRadioButton periphbtn;

  BVenomTextFieldNumeric reheattxt;
  BVenomTextFieldNumeric periphtxt;
  
  BButton okbtn;
  BButton cancelbtn;
  
  OkButtonSubscriber okbuttonsubscriber;
  CancelButtonSubscriber cancelbuttonsubscriber;
  RadioBtnSubscriber reheatradiosubscriber;
  RadioBtnSubscriber periphradiosubscriber;
  
  /**
   * Controllers that receive the values, read by buildUI and by the OK handler.
   */
  BVenomBalanceMixIn[] mixins;
  
}
