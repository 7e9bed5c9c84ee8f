/*
 * Joins two status-string inputs into one BFormat output: the in1 text, then a single space and
 * the in2 text when in2 has any characters. The output is built once when the component starts,
 * and again whenever in1 or in2 changes while it is running. Only the string values are used, so
 * the status flags of the inputs are not carried into the output.
 */
package com.quariVo.conversion;

import com.quariVo.util.VenomUtil;

import javax.baja.status.BStatusString;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 *   This component takes two status strings and produces a BFormat from the in1 value,
 *   followed by a space and the in2 value when in2 is not empty.
 * 
 *
 */
public class BStatusStringToBFormat
  extends BComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Properties
  ////////////////////////////////////////////////////////////////
  
  public static final Property in1 = newProperty(8, new BStatusString(), null);
  
  public static final Property in2 = newProperty(8, new BStatusString(), null);
  
  /**
   * Holds the joined text and starts as BFormat.DEFAULT until the first update replaces it.
   */
  public static final Property out = newProperty(0, BFormat.DEFAULT, null);
  
  //////////////////////////////////////////////////////////////
  // Property accessors
  //////////////////////////////////////////////////////////////
  
  public BStatusString getIn1() { return (BStatusString)get(in1); }
  public void setIn1(BStatusString v) { set(in1,v,null); }
  
  public BStatusString getIn2() { return (BStatusString)get(in2); }
  public void setIn2(BStatusString v) { set(in2,v,null); }
  
  public BFormat getOut() { return (BFormat)get(out); }
  public void setOut(BFormat v) { set(out,v,null); }
  
  //////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusStringToBFormat.class);
  
/*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/
  
  //////////////////////////////////////////////////////////////
  // Program execution 
  //////////////////////////////////////////////////////////////
  
  
  // Licensing flag, set on construction
  boolean licensed;

  ////////////////////////////////////////////////////////////////
  // Component
  ////////////////////////////////////////////////////////////////
  public void started() {
    // Builds the output at start-up because changed() ignores edits made before the component
    // runs, so inputs restored from the saved station would otherwise not reach out.
    updateOutputSlots();
  }
  
  /**
   * Example: in1 "Zone" and in2 "5" give "Zone 5", and in1 "Zone" with an empty in2 gives "Zone"
   * with no trailing space. The space depends only on in2, so an empty in1 with in2 "5" gives "
   * 5".
   */
  private final void updateOutputSlots()  {
	  StringBuffer sb = new StringBuffer();
	  sb.append(getIn1().getValue());
	  if(getIn2()!=null && getIn2().getValue().length()>0) {
		  sb.append(" ");
		  sb.append(getIn2().getValue());
	  }
	  setOut(BFormat.make(sb.toString()));
  }
  
  /**
   * Reacts only to the two inputs. The component's own write to out also fires changed(), and
   * filtering by property keeps that write from starting another update.
   */
  public void changed(Property property, Context context)  {
    if (!isRunning()) return;
    if (!licensed) return;
    if (property==in1 || property==in2) updateOutputSlots();
  }

  /**
   * Shows the component as its current output text.
   */
  public String toString(Context cx)  { return getOut().toString(cx); }
   
  //////////////////////////////////////////////////////////////
  // Miscellaneous
  //////////////////////////////////////////////////////////////
  private final static BIcon icon = BIcon.make ("module://quariVo/icons/textreplace.png");
  
  /**
   * Get the icon for this object.
   */
  public BIcon getIcon()  { return icon; }
  
///////////////////////////////////////////////////////////////
// Start Licensing Boilerplate CODE
///////////////////////////////////////////////////////////////
  private final void enableLicense() { licensed = true; } 
  public BStatusStringToBFormat() throws InstantiationException { enableLicense();VenomUtil.legacyJarCheck(); }
///////////////////////////////////////////////////////////////
// End Licensing Boilerplate CODE
///////////////////////////////////////////////////////////////
}
