package com.quariVo.eula;

import com.quariVo.ui.BVenomEulaDialog;

import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A component that asks for EULA acknowledgement when created outside a station
 * 
 */
public class BVenomEULA extends BComponent {
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVenomEULA.class);

  ///////////////////////////////////////////////////////////////
  // Methods
  ///////////////////////////////////////////////////////////////

  @Override
  public BIcon getIcon() { return icon; }
  /**
   * Built once per class and shared by every instance; the path is resolved inside the module.
   */
  private static final BIcon icon = BIcon.make("module://quariVo/icons/eula.png");
  
  ///////////////////////////////////////////////////////////////
  // Constructor
  ///////////////////////////////////////////////////////////////
    
    public BVenomEULA() throws InstantiationException {
        // No EULA check when running inside a station
        if( Sys.getStationHome() != null )
            return;
        // A new dialog is built and checked each time this component is constructed outside a
        // station. Inside a station, construction returns before any dialog is made.
        BVenomEulaDialog ved = new BVenomEulaDialog();
        ved.checkEulaAck();
    }

}
