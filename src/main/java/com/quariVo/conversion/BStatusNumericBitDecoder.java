package com.quariVo.conversion;

import com.quariVo.util.VenomUtil;
import com.tridium.sys.Nre;

import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  Performs logical bit masking operation on the source
 *  status numeric and maps the masked values
 *  to the respective out-bit position.
 *
 *  Example: If the value of the inSlot is 3, 
 *  in binary 0011, then Bit1Out = 1, Bit2Out=1, Bit3Out=0,..., Bit8Out=0.
 *  Similarly, if the inSlot value is 130, in binary 10000010,
 *  then Bit1Out=0, Bit2Out=1, Bit3Out=0, ..., Bit8Out=1
 *
 *
 */
public class BStatusNumericBitDecoder
  extends BComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Properties
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>facets</code> property.
   * Facets to apply to bitX output slots
   * @see com.quariVo.conversion.BStatusNumericBitDecoder#getFacets
   * @see com.quariVo.conversion.BStatusNumericBitDecoder#setFacets
   */
  public static final Property facets = newProperty(0, BFacets.makeBoolean(), null);
  
  /** source status numeric slot.*/
  public static final Property in = newProperty(8, new BStatusNumeric(), null);
  
  /**Boolean output for bit position 1.*/
  public static final Property bit1Out = newProperty(11, new BStatusBoolean(), null);
  
  /**Boolean output for bit position 2.*/
  public static final Property bit2Out = newProperty(11, new BStatusBoolean(), null);
  
  /**Boolean output for bit position 3.*/
  public static final Property bit3Out = newProperty(11, new BStatusBoolean(), null);
  
  /**Boolean output for bit position 4.*/
  public static final Property bit4Out = newProperty(11, new BStatusBoolean(), null);
  
  /**Boolean output for bit position 5.*/
  public static final Property bit5Out = newProperty(11, new BStatusBoolean(), null);
  
  /**Boolean output for bit position 6.*/
  public static final Property bit6Out = newProperty(11, new BStatusBoolean(), null);
  
  /**Boolean output for bit position 7.*/
  public static final Property bit7Out = newProperty(11, new BStatusBoolean(), null);
  
  /**Boolean output for bit position 8.*/
  public static final Property bit8Out = newProperty(11, new BStatusBoolean(), null);
  
  //////////////////////////////////////////////////////////////
  // Property accessors
  //////////////////////////////////////////////////////////////
  
  /**
   * Facets
   * @see com.quariVo.conversion.BStatusNumericBitDecoder#facets
   */
  public BFacets getFacets() { return (BFacets)get(facets); }
  public void setFacets(BFacets v) { set(facets,v,null); }
  
  public BStatusNumeric getIn() { return (BStatusNumeric)get(in); }
  public void setIn(BStatusNumeric v) { set(in,v,null); }
  
  public BStatusBoolean getBit1Out() { return (BStatusBoolean)get(bit1Out); }
  public void setBit1Out(BStatusBoolean v) { set(bit1Out,v,null); }
  
  public BStatusBoolean getBit2Out() { return (BStatusBoolean)get(bit2Out); }
  public void setBit2Out(BStatusBoolean v) { set(bit2Out,v,null); }
  
  public BStatusBoolean getBit3Out() { return (BStatusBoolean)get(bit3Out); }
  public void setBit3Out(BStatusBoolean v) { set(bit3Out,v,null); }
  
  public BStatusBoolean getBit4Out() { return (BStatusBoolean)get(bit4Out); }
  public void setBit4Out(BStatusBoolean v) { set(bit4Out,v,null); }
  
  public BStatusBoolean getBit5Out() { return (BStatusBoolean)get(bit5Out); }
  public void setBit5Out(BStatusBoolean v) { set(bit5Out,v,null); }
  
  public BStatusBoolean getBit6Out() { return (BStatusBoolean)get(bit6Out); }
  public void setBit6Out(BStatusBoolean v) { set(bit6Out,v,null); }
  
  public BStatusBoolean getBit7Out() { return (BStatusBoolean)get(bit7Out); }
  public void setBit7Out(BStatusBoolean v) { set(bit7Out,v,null); }
  
  public BStatusBoolean getBit8Out() { return (BStatusBoolean)get(bit8Out); }
  public void setBit8Out(BStatusBoolean v) { set(bit8Out,v,null); }
  
  //////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusNumericBitDecoder.class);
  
/*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/
    
    
  // Licensing flag, set on construction
  boolean licensed;

  ////////////////////////////////////////////////////////////////
  // Component
  ////////////////////////////////////////////////////////////////
  public void started() {
    Nre.getPlatform().checkForStationFault();
    // The outputs are computed once on start, so they match the current input before any change
    // arrives.
    updateOutputSlots();
  }
  
  public void changed(Property property, Context context)  {
    // Only a change to in rebuilds the outputs. Writing the outputs or facets never calls
    // updateOutputSlots, so updates cannot loop.
    if (!isRunning()) return;
    // licensed is set in the constructor before legacyJarCheck runs.
    if (!licensed) return;
    if (property==in) updateOutputSlots();
  }

  private final void updateOutputSlots()  {
	  // The cast truncates toward zero, so 3.9 becomes 3 and sets bits 1 and 2. Only the low eight
	  // bits are read, so 258 (0x102) sets only bit2Out. -1 is all ones in two's complement and
	  // sets every output. NaN casts to 0 and clears them all.
	  int intValue= (int)getIn().getValue();
	  // Every flag starts false, and each output is written on every update, so a bit that drops
	  // to 0 is cleared.
	  boolean b1=false,b2=false,b3=false,b4=false,b5=false,b6=false,b7=false,b8=false;
	  
	  // Mask 0x01 is bit position 1. Each later mask doubles, up to 0x80 for bit position 8.
	  // Outputs get only a value, so the status of in is not passed on.
	  if ((intValue & 0x01)==0x01) b1=true;
	  setBit1Out(new BStatusBoolean(b1));
	  
	  if ((intValue & 0x02)==0x02)  b2=true;
	  setBit2Out(new BStatusBoolean(b2));
	  
	  if ((intValue & 0x04)==0x04)  b3=true;
	  setBit3Out(new BStatusBoolean(b3));
	  
	  if ((intValue & 0x08)==0x08)  b4=true;
	  setBit4Out(new BStatusBoolean(b4));
	  
	  if ((intValue & 0x10)==0x10)  b5=true;
	  setBit5Out(new BStatusBoolean(b5));
	  
	  if ((intValue & 0x20)==0x20)  b6=true;
	  setBit6Out(new BStatusBoolean(b6));
	  
	  if ((intValue & 0x40)==0x40)  b7=true;
	  setBit7Out(new BStatusBoolean(b7));
	  
	  if ((intValue & 0x80)==0x80)  b8=true;
	  setBit8Out(new BStatusBoolean(b8));
  }

  public String toString(Context cx)  { 
	 // The display text shows the first bit's output only.
	 return getBit1Out().toString(cx); 
  }

  /**
   * The bit output slots use the configured facets.
   */
  public BFacets getSlotFacets(Slot slot) {
	  // All eight outputs share the one facets property, so changing it relabels all of them
	  // together. The default is boolean facets.
	  if (slot==bit1Out || slot==bit2Out || slot==bit3Out || slot == bit4Out ||slot==bit5Out|| slot==bit6Out || slot==bit7Out || slot==bit8Out) return getFacets();
	  else return super.getSlotFacets(slot);
  }

  //////////////////////////////////////////////////////////////
  // Miscellaneous
  //////////////////////////////////////////////////////////////
  private final static BIcon icon = BIcon.make ("module://quariVo/icons/bitconvert.png");
  
  /**
   * Get the icon for this object.
   */
  public BIcon getIcon()  { return icon; }
  
///////////////////////////////////////////////////////////////
// Start Licensing Boilerplate CODE
///////////////////////////////////////////////////////////////
  private final void enableLicense() { licensed = true; }
  /**
   * The flag is set before legacyJarCheck. If that check throws, construction fails and no
   * instance exists.
   */
  public BStatusNumericBitDecoder() throws InstantiationException { enableLicense();VenomUtil.legacyJarCheck(); }
///////////////////////////////////////////////////////////////
// End Licensing Boilerplate CODE
///////////////////////////////////////////////////////////////
  
}
