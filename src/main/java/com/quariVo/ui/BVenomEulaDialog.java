/*
 * Gates use of the module on a per-user license acknowledgement kept in a properties file under
 * the Baja home lib directory. checkEulaAck skips the gate inside a browser applet. Otherwise it
 * looks up the current user's key through checkWbLicenseAgreed and getEULAStatus. If the key is
 * missing, invokeUI builds and opens a modal dialog whose button subscribers set licenseAgreed and
 * close it. After the dialog returns, an acceptance is written by setEULAAgree as the user's key
 * with a timestamp, while a refusal ends in a RuntimeException. The wasAlreadyChecked flag and the
 * lexicon are static, so all instances share them.
 */
package com.quariVo.ui;

import com.quariVo.eula.IVenomEula;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BRadioButton;
import javax.baja.ui.ToggleCommandGroup;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.event.WidgetSubscriber;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BTextEditorPane;
import javax.baja.util.Lexicon;

/**
 * Implements IVenomEula on a Baja dialog; the button and radio fields declared below stay null
 * until invokeUI assigns them, and the subscribers, close and checkEulaAck all read them
 * afterwards.
 */
public class BVenomEulaDialog extends BDialog implements IVenomEula
{
  
  /* 
  This dialog checks whether the current user has agreed to the license and, if not, asks for agreement.  
  
  Call checkEulaAck() to run the check.
   */
  // Set once the dialog has been shown, so it is only shown once
  static boolean wasAlreadyChecked = false;

  /**
   * Any close while licenseAgreed is false shows the localized warning before the base close runs,
   * including Cancel and OK with Decline selected; both handlers set licenseAgreed before calling
   * close so the warning reflects the final choice.
   */
  public void close() 
  {
    if(licenseAgreed == false) BDialog.warning(this, BVenomEulaDialog.lex.getText("BVenomEULA.LicenseNotAgreedTitle"), BVenomEulaDialog.lex.getText("BVenomEULA.LicenseNotAgreedMsg"));
    super.close();  
  }
  
  /**
   * Returns normally when running as an applet or when the user already has an entry in the
   * properties file; otherwise it prompts once, saves an acceptance and returns, or throws an
   * unchecked RuntimeException, so callers must treat that exception as refusal.
   */
  public void checkEulaAck() throws InstantiationException
  {   
    if(!isBrowser())
     if(!checkWbLicenseAgreed())
     {
      // The flag is static, so the dialog is shown at most once per VM. A later call after a
      // decline fails as the decline did, with no prompt.
      if(wasAlreadyChecked)
        throw new RuntimeException();
      // Set before the dialog opens, so even a failure inside invokeUI uses up the single prompt
      // for this VM.
      wasAlreadyChecked = true;
      // The result is read on the next line, right after invokeUI returns, so this relies on the
      // modal open() giving control back only once the dialog has been closed.
      invokeUI();
       if(licenseAgreed)
       {
         // Only an accepted prompt writes to disk; the stored key is what lets
         // checkWbLicenseAgreed skip the dialog in later runs.
         setEULAAgree();
       }
       else 
       {
         // Declining, cancelling or closing the window leaves licenseAgreed false and ends here,
         // after close has already shown the warning.
         throw new RuntimeException();
       }
     }
  }  

  /**
   * Builds a one-column layout of heading label, license text pane, Accept and Decline radios and
   * a centered OK/Cancel row, then attaches handlers and opens the dialog; the controls are kept
   * in fields because the handlers read them later.
   */
  public void invokeUI()
  {    
    BLabel lab = new BLabel(" " + lex.getText("BVenomEULADialog.labelLicense"));
    // The whole license text is one fixed string literal, so any change to the wording is made
    // here.
    BTextEditorPane txtFlowPane = new BTextEditorPane(
  		  			 "ACME SOFTWARE END USER LICENSE AGREEMENT\n" +
	  				 "\n" +
  					 "ACME IS WILLING TO PROVIDE A LIMITED LICENSE OF THE SOFTWARE TO YOU ONLY ON\n" +     
  					 "THE CONDITION THAT YOU ACCEPT ALL OF THE TERMS IN THIS AGREEMENT. PLEASE READ\n" +
  					 "THE TERMS AND CONDITIONS OF THIS AGREEMENT CAREFULLY BEFORE CLICKING ON THE \"I\n" +
					 "ACCEPT\" BUTTON. BY CLICKING ON THE \"I ACCEPT\" BUTTON YOU ACKNOWLEDGE THAT YOU\n" +
					 "HAVE READ THIS AGREEMENT AND AGREE TO BE BOUND BY ITS TERMS AND CONDITIONS. BY\n" +
					 "INSTALLING, COPYING, DOWNLOADING, ACCESSING, OR OTHERWISE USING THE SOFTWARE\n" +
					 "YOU REPRESENT THAT YOU ARE ACTING ON BEHALF OF YOUR EMPLOYER (SUCH EMPLOYER\n" +
					 "HEREINFTER REFERRED TO AS \u0093YOU\u0094 OR THE \u0093LICENSEE\u0094), AND ARE AUTHORIZED TO, AND\n" +
					 "DO, ACCEPT THESE TERMS ON ITS BEHALF. THE ACCEPTANCE OF THIS AGREEMENT IS\n" +
					 "REQUIRED FOR USE OF THE LICENSED SOFTWARE.  IF YOU DO NOT AGREE TO THE TERMS OF\n" +
					 "THIS AGREEMENT: (A) DO NOT INSTALL, COPY, DOWLOAD, ACCESS, OTHERWISE USE THE\n" +
					 "SOFTWARE; AND (B) RETURN THE COMPLETE UNUSED SOFTWARE AND ALL ACCOMPANYING\n" +
					 "ITEMS AND PACKING WITHIN 30 DAYS OF PURCHASE FOR A FULL REFUND OF ANY AMOUNT\n" +
					 "PAID FOR THE RETURNED SOFTWARE. \n" +
					 "\n" +
					 "This End User License Agreement (\u0093Agreement\u0094) is a legal contract between Acme Industries Inc.,\n" +
					 "acting through its Environmental and Combustion Controls business, having an office at 100 Example\n" +
					 "Street, Springfield XX 00000 (\u0093Acme\u0094), and You.  The right to use the Software is granted\n" +
					 "only on the condition that You agree to the following terms:\n\n" +
					 
					 "1. LICENSE GRANT\n" +
					 "1.1 Subject to the terms and conditions herein, Acme grants, and You accept, a nonexclusive, non-\n" +
					 "transferable, limited license to install, execute, and use the Software with the Designated System. All\n" +
					 "such use of the Software shall be for your internal business purposes, at and for the benefit of the\n" +
					 "Designated Facility only.\n" +
					 "1.2 The license granted in Section 1.1 above does not include the right to make copies of the Software.\n\n" + 
					 
					 "2. PROPERTY RIGHTS\n" +
					 "The Software is highly confidential and proprietary to Acme or Acme's Software vendor(s) and\n" +
					 "title thereto remains in Acme or Acme's Software vendor(s). All applicable rights in patents,\n" +
					 "copyrights, trademarks and trade secrets in the Software are and will remain in Acme or Acme's\n" +
					 "Software vendor(s). You shall not sell, lease transfer, publicly disclose or display or otherwise make\n" +
					 "available the Software or copies thereof to others. You agree to secure and protect the Software in a\n" +
					 "manner consistent with the maintenance of Acme's or Acme's Software vendor's rights therein.\n" +
					 "You shall not, and will not permit others, to modify, adapt, translate, reverse engineer, decompile,\n" +
					 "disassemble or otherwise attempt to create derivate works or alter of the Software or discover its source\n" +
					 "code.  The terms of this Section will survive termination or expiration of this Agreement. You understand\n" +
					 "that violation of this provision may cause irreparable harm to Acme.\n\n" +
					 
					 "3. TERM AND TERMINATION\n" +
					 "3.1 This Agreement is effective upon first installation, downloading, access, or other use of the Software\n" +
					 "and shall remain in effect until terminated.\n" +
					 "3.2 Acme may terminate this Agreement immediately if you fail to comply with any of terms and\n" +
					 "conditions of this Agreement including, but not limited to, failing to pay any fees or charges when due.\n" +
					 "Termination of this Agreement by Acme shall, among other things, constitute termination of all\n" +
					 "licenses granted hereunder.\n" +
					 "3.3 Within 5 days after the termination of this Agreement, unless the requirement is waived by Acme,\n" +
					 "you will return to Acme the Software in the form provided by Acme and all copies.\n\n" +
					 
					 "4. TRANSFER\n" +
					 "You understand that reproduction of copies of the Software and/or transfer of the Software or any copy \n" +
					 "thereof may be a serious crime, as well as subjecting You to damages and attorneys' fees. You may not\n" +
					 "transfer the original or any copy of the Software to another person except with Acme's prior written\n" +
					 "approval. Acme has the right to terminate the License, to trace serial numbers, and to take legal\n" +
					 "action if these conditions are violated. This License Agreement may not be assigned by You.\n\n" +

					 "5. DISCLAIMER OF WARRANTY\n" +
					 "THE SOFTWARE IS PROVIDED \"AS IS\" WITHOUT WARRANTY OF ANY KIND. FURTHER, ACME\n" +
					 "DOES NOT WARRANT, GUARANTEE, OR MAKE ANY REPRESENTATIONS REGARDING THE USE, OR\n" +
					 "THE RESULTS OF THE USE OF THE SOFTWARE IN TERMS OF CORRECTNESS, ACCURACY,\n" +
					 "RELIABILITY OR OTHERWISE. THE ENTIRE RISK AS TO THE RESULTS AND PERFORMANCE OF THE\n" +
					 "SOFTWARE IS ASSUMED BY YOU. IF THE SOFTWARE IS DEFECTIVE, YOU AND NOT ACME\n" +
					 "ASSUMES THE ENTIRE COST OF ALL NECESSARY SERVICING, REPAIR OR CORRECTION.\n" +
					 "ACME AND ITS SOFTWARE VENDORS EXCLUDE ALL WARRANTIES INCLUDING IMPLIED\n" +
					 "WARRANTIES OF MERCHANTABILITY AND FITNESS FOR A PARTICULAR PURPOSE.\n\n" +
					 
					 "6. LIMITATION OF LIABILITY AND INDEMNIFICATION\n" +
					 "6.1 Neither Acme nor anyone else who has been involved in the creation, production or delivery of\n" +
					 "the Software shall be liable for any direct, indirect, consequential, or incidental damages (including\n" +
					 "damages for loss of business profits, business interruption, loss of business information and the like)\n" +
					 "arising out of training on the Software, nor the use of or inability to use such Software even if Acme\n" +
					 "has been advised of the possibility of such damages.  In no event shall Acme will liable for any\n" +
					 "amount in excess of the amounts paid by You for the Software.\n" +
					 "6.2 You hereby release Acme from any and all liability relating directly or indirectly, to Acme\u0092s\n" +
					 "providing training on the Software, your entry of data using the Software, your error in writing or\n" +
					 "modifying software programs using the Software, or any other act relating to or arising out use of the\n" +
					 "Software. Further, You agree to indemnify and hold Acme harmless from and against any claim, loss\n" +
					 "of damage, arising directly or indirectly out of your use of the Software or the use of the Software by\n" +
					 "anyone while the Software is licensed to You. In the event the cause of any damage cannot be\n" +
					 "determined, the damage will be presumed to be caused by your use of the Software and this paragraph\n" +
					 "shall apply with respect to such damage.\n\n"+
					 
					 "7. GENERAL\n" +
					 "7.1 Acme shall have the right, upon reasonable notice during business hours, to audit your use of\n" +
					 "the Software for purposes of evaluating your compliance with this Agreement\n" +
					 "7.2 This License Agreement may be amended only by an instrument in writing executed by You and\n" +
					 "Acme.\n" +
					 "7.3 You agree that no copy of the Software, nor any of its associated documentation, nor any other\n" +
					 "information regarding such Software shall be transmitted into any country other than the country in which\n" +
					 "the designated installation is located without the express written consent of Acme. Such written\n" +
					 "consent must specify both the country from which the Software is to be moved and the country into\n" +
					 "which the Software is to be moved.\n" +
					 "7.4 Software, including technical data, is subject to U.S. export control laws, including the U.S. Export\n" +
					 "Administration Act and its associated regulations, and may be subject to export or import regulations in\n" +
					 "other countries. You agree to comply strictly with all such regulations and acknowledge that you have the\n" +
					 "responsibility to obtain such licenses to export, re-export, or import the Software. The Software may not\n" +
					 "be used, sold, resold, sublicensed, diverted, transferred, reshipped, or otherwise exported or re-\n" +
					 "exported: (i) in, into or through any country designated as a terrorist supporting country by the U.S.\n" +
					 "government or any of its agencies; (ii) in, into or through any country for which the U.S. has an embargo\n" +
					 "or with which the U.S. or any of its agencies maintains comprehensive trade controls; (iii) to or by a\n" +
					 "national or resident of the countries described in (i) or (ii); or (iv) to or by any party included in the\n" +
					 "States Department of Commerce's Denied Persons List, Entity List or Unverified List; or the United\n" +
					 "States Department of the Treasury's Specially Designated Nationals, Specially Designated Global\n" +
					 "Terrorists, Specially Designated Narcotics Traffickers, or Specially Designated Terrorists List; or the\n" +
					 "United States Department of State's Designated Foreign Terrorist Organizations or Debarred Persons\n" +
					 "List; or is otherwise designated by the U.S. government, or any of its agencies, as a party with which it is\n" +
					 "unlawful to do business.\n" +
					 "7.5 The Software is provided with restricted rights. With respect to any acquisition of the Software by or\n" +
					 "for any unit or agency of the U.S. Government (\"Government\"), the Software shall be classified as\n" +
					 "\"Commercial Computer Software,\" as that term is defined in the applicable provisions of the Federal\n" +
					 "Acquisition Regulation (\"FAR\") and supplements thereto, including the Department of Defense (\u0093DoD\u0094)\n" +
					 "FAR Supplement (\"DFARS\"). If the Software  is supplied for use by DoD, the Software is delivered\n" +
					 "subject to the terms of this Agreement and either (i) in accordance with DFARS 252.227-7202-1(a) and\n" +
					 "227.7202-3(a), or (ii) with restricted rights in accordance with DFARS 252.227 7013(c)(1)(ii), as applicable.\n" +
					 "If the Software  is supplied for use by a federal agency other than DoD, the Software  is restricted\n" +
					 "computer software delivered subject to the terms of this Agreement and (i) FAR 12.212(a); (ii) FAR\n" +
					 "52.227-19; or (iii) FAR 52.227-14 (ALT III), as applicable.\n" +
					 "7.6 The failure of either party to enforce at any time any of the provisions of this agreement shall not be\n" +
					 "construed to be a continuing waiver of any provisions hereunder nor shall any such failure prejudice the\n" +
					 "right of such party to take any action in the future to enforce any provisions hereunder.\n" +
					 "7.7 In the event any provision of this Agreement is determined to be illegal, invalid, or unenforceable, the\n" +
					 "validity and enforceability of the remaining provisions of this Agreement will not be affected and, in lieu\n" +
					 "of such illegal, invalid, or unenforceable provision, there will be added as part of this Agreement one or\n" +
					 "more provisions as similar in terms as may be legal, valid and enforceable under applicable law.\n" +
					 "7.8 You acknowledge that any breach of your obligations hereunder with respect to the Software or the\n" +
					 "confidential information of Acme will cause Acme irreparable injury for which it has no adequate\n" +
					 "remedy at law. You further agree that Acme will be entitled to seek and obtain equitable relief,\n" +
					 "including preliminary injunctions and temporary restraining orders, to prevent any unauthorized use of the\n" +
					 "Software and confidential information, without posting of bond or other security, in addition to all other\n" +
					 "remedies available to it under this Agreement or other applicable law.\n" +
					 "7.9 This Agreement will be governed by and interpreted in accordance with the laws of the State of\n" +
					 "Minnesota without reference to conflict of laws principles.  If for any reason a court of competent\n" +
					 "jurisdiction finds any provision of the Agreement to be unenforceable, that provision will be enforced to\n" +
					 "the maximum extent possible to effectuate the intent of the parties, and the remainder of the Agreement\n" +
					 "will continue in full force and effect.  This Agreement shall not be governed by the United Nations\n" +
					 "Convention on Contracts for the International Sale of Goods, or by the Uniform Computer Information\n" +
					 "Transactions Act (UCITA).  The parties agree that exclusive jurisdiction for any dispute arising out of or\n" +
					 "relating to this Agreement lies within courts located in the State of Minnesota.  Notwithstanding the\n" +
					 "foregoing, any judgment may be enforced in any United States or foreign court\n" +
					 "7.10 Certain module icons obtained from the Silk icon set 1.3 created by Jane Doe (see \n" +
					 "http://icons.example/lab/icons/silk/) contained in the Acme \u0093Venom\u0094 software are licensed subject to\n" +
					 "the terms of a Creative Commons Attribution 2.5 license agreement that may be found at \n" +
					 "http://creativecommons.org/licenses/by/2.5/.\n\n"+
					 
					 "8. DEFINITIONS\n" +
					 "8.1 \u0093Designated Facility\u0094 means the particular building(s) owned or operated by you or authorized\n" +
					 "Acme customers at the locations authorized by Acme for use with the Software.\n" +
					 "8.2 \u0093Designated System\u0094 means the equipment and/or computer hardware authorized by Acme for\n" +
					 "use with the Software.\n" +
					 "8.3 \u0093Software\u0094 means the computer software in machine-readable, object code form only, owned and\n" +
					 "distributed by Acme via CD ROM, the Internet, or other distribution mechanism, including any\n" +
					 "Updates to such Software that may be provided by Acme to this Agreement.\n" +
					 "8.4 \u0093Updates\u0094 means any enhancement, upgrade, or modification to the Licensed Software that may be\n" +
					 "provided by Acme under this Agreement but excluding any items licensed, marketed or distributed\n" +
					 "by Acme as a separately-priced product.", 30, 112, false);
    // Placing both radios in one ToggleCommandGroup makes selecting one deselect the other.
    ToggleCommandGroup TMDGroup = new ToggleCommandGroup();
    bRadioAccept = new BRadioButton(TMDGroup, BVenomEulaDialog.lex.getText("BVenomEULADialog.AcceptLic"));
    bRadioDecline = new BRadioButton(TMDGroup, BVenomEulaDialog.lex.getText("BVenomEULADialog.DeclineLic"));
    // Decline starts selected, so OK pressed without a choice records a refusal.
    bRadioDecline.setSelected(true);
    BFlowPane bFlowPane = new BFlowPane();
    btnOk = new BButton("OK");
    btnCancel = new BButton(" Cancel");
    // OK starts disabled and is enabled only by a mouse press on Accept, so the dialog cannot be
    // confirmed until the user touches Accept.
    btnOk.setEnabled(false);
    bFlowPane.add("btnOk", btnOk);
    bFlowPane.add("btnCancel", btnCancel);
    bFlowPane.setAlign(BHalign.center);

    // A BGridPane with one column stacks the children top to bottom in the order they are added,
    // with a row gap of 5 between them.
    BGridPane contentPane = new BGridPane(1);
    contentPane.setRowGap(5);
    contentPane.add("flowPane", lab);
    contentPane.add("txtFlowPane", txtFlowPane);
    contentPane.add("tmdGroup", bRadioAccept);
    contentPane.add("tmdGroupb", bRadioDecline);
    contentPane.add("bFlowPane", bFlowPane);

    setTitle(" " + BVenomEulaDialog.lex.getText("BVenomEULADialog.title"));
    // Must come after btnOk, btnCancel and both radios have been created; calling it earlier would
    // subscribe to null fields.
    instantiateSubscribers();
    setScreenSizeToPreferredSize();
    setContent(contentPane);
    // Modal so that checkEulaAck, which reads licenseAgreed right after open() returns, sees the
    // user's final choice.
    setModal(true);
    setResizable(true);
    setBoundsCenteredOnScreen();
    open();
  } 
  
  /**
   * Wires four subscribers: OK turns the radio choice into licenseAgreed and closes, Cancel forces
   * false and closes, and mouse presses on Accept and Decline enable or disable OK.
   */
  public void instantiateSubscribers() 
  {
    WidgetSubscriber subscribe = new WidgetSubscriber() {
      public final void actionPerformed(BWidgetEvent event) 
      {
        // Reads the radio state at click time instead of tracking it, so whichever radio is
        // selected when OK is pressed decides the result.
        if(bRadioAccept.getSelected())
        {
          licenseAgreed = true;
        }
        else 
          licenseAgreed = false;
        close();
      }
    };
    subscribe.subscribe(btnOk);
    subscribe = new WidgetSubscriber() {
      public final void actionPerformed(BWidgetEvent event) 
      {
    	licenseAgreed = false;
        close();
      }
    };
    subscribe.subscribe(btnCancel);
    
    // OK's enabled state follows mouse presses on the radios, not the group's selection, so it
    // tracks clicks only.
    subscribe = new WidgetSubscriber() {
        public final void mousePressed(BMouseEvent event) {
        	btnOk.setEnabled(true);
        }
    };
    subscribe.subscribe(bRadioAccept);
    subscribe = new WidgetSubscriber() {
        public final void mousePressed(BMouseEvent event) {
        	btnOk.setEnabled(false);
        }
    };
    subscribe.subscribe(bRadioDecline);
  }

  /**
   * Treats the session as a browser applet when the user home path contains wbapplet after its
   * first character; for example a path of /x/wbapplet gives index 3 and true, while a match at
   * index 0 or no match gives false.
   */
  private final boolean isBrowser()
  {
    if(Sys.getUserHome().toString().indexOf("wbapplet") > 0)
        return true;
    return false;
  }
  /**
   * Wraps getEULAStatus so that a LocalizableRuntimeException is printed and counted as not
   * agreed, which leads checkEulaAck to prompt.
   */
  public boolean checkWbLicenseAgreed()
  {
    boolean licenseChecked = false;
    try
    {
      licenseChecked = getEULAStatus();
    }
    catch(LocalizableRuntimeException ex)
    {
      System.out.println(ex.getMessage());
    }
    return licenseChecked;
  }
  
  /**
   * Returns true only when the properties file exists and holds a property keyed by getUserName,
   * whatever its value; a missing file gives false.
   */
  public boolean getEULAStatus()
  {
    // The path is built from Baja home with backslash separators, and setEULAAgree and
    // createPropertiesFile build the same path, so all three must change together.
    File inputEULAFile = new File(Sys.getBajaHome().toString() + "\\lib\\venomEULA.properties");
    if(inputEULAFile.exists())
    {
      Properties prop = new Properties();
      try 
      {
        FileInputStream input = new FileInputStream(inputEULAFile);
        prop.load(input);
        input.close();
      } 
      catch (IOException ex) {}
      // Example: a user home directory named admin gives the key ADMIN, so a line ADMIN with any
      // date string counts as agreement.
      if (prop.getProperty(getUserName()) != null)
          return true;
    }
    return false;
  }
  
  /**
   * Loads all existing entries first so that rewriting the file keeps other users'
   * acknowledgements, then adds or replaces the current user's key and stores the whole set. Read
   * and write failures are printed, not thrown, so an acceptance can go unsaved and the user is
   * asked again in a later VM.
   */
  public void setEULAAgree() 
  {
    File inOutEULAFile = new File(Sys.getBajaHome().toString() + "\\lib\\venomEULA.properties");
    Properties prop = new Properties();

    if(inOutEULAFile.exists())
    {
      try
      {
        FileInputStream inputEULA = new FileInputStream(inOutEULAFile);
        prop.load(inputEULA);      
        inputEULA.close();       
      } 
      catch (IOException e)
      {
        System.out.println(e.getMessage());
      }
    }
    // createPropertiesFile ensures the file exists and may throw LocalizableRuntimeException on a
    // SecurityException; this call sits outside the try, so that exception reaches the caller of
    // checkEulaAck.
    File outputEULAFile = createPropertiesFile();
    FileOutputStream outEULA;
    try 
    {
      outEULA = new FileOutputStream(outputEULAFile);
      // The value is the current date in Date.toString form and serves only as a record, since
      // getEULAStatus checks for the key alone.
      prop.setProperty(getUserName(), new Date().toString());
      // store writes every entry with the given header comment, replacing the file's previous
      // contents.
      prop.store(outEULA, "VENOM End User License Agreement");      
      outEULA.close();
    } 
    catch (Exception e) 
    {
      System.out.println(e.getMessage());
    }
  }
  /**
   * Creates the file when absent and returns its File either way; an IOException from creation is
   * only printed and the same path is still returned.
   */
  private final File createPropertiesFile()
  {
    File outEULA = new File(Sys.getBajaHome().toString() + "\\lib\\venomEULA.properties");
    try
    {
      if(!outEULA.exists()) 
      {
         outEULA.createNewFile();
      }
    } 
    catch(SecurityException ex) 
    {
      // A SecurityException is turned into a localized runtime exception instead of being printed,
      // so a denied write stops the caller.
      throw new LocalizableRuntimeException("quariVo", BVenomEulaDialog.lex.getText("EULA.AccessError"));
    } 
    catch (IOException e) 
    {
      System.out.println(e.getMessage());
    }
    return outEULA;
  }
  /**
   * Uses the last element of the user home path, upper-cased, as the key, so directory names that
   * differ only by case share one entry.
   */
  private static final String getUserName()   
  {     
     return Sys.getUserHome().getName().toUpperCase();
  } 
  
  public Type getType() { return TYPE; }
  
  /**
   * Assigned in the static initializer together with lex, at class load and before any instance
   * can localize text.
   */
  public static final javax.baja.sys.Type TYPE;
  private BButton btnOk;
  private BButton btnCancel;
  private BRadioButton bRadioDecline;
  private BRadioButton bRadioAccept;
  /**
   * Outcome of the last dialog; false until a handler sets it, and written only by the OK and
   * Cancel handlers.
   */
  private boolean licenseAgreed;

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
   static Lexicon lex;
  
  /**
   * Runs once at class load: registers the type with Sys and creates the lexicon that supplies
   * every localized label, title and message used above.
   */
  static 
  {
    TYPE = Sys.loadType(BVenomEulaDialog.class);
    lex = Lexicon.make(BVenomEulaDialog.class);
  }
    
}
