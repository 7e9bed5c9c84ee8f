package com.quariVo.ui.balance;

import com.quariVo.util.VenomUtil;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The network balance view of a BACnet device network: the network's devices whose type is one of
 * BACNET_BALANCE_DEVICES_TYPESTR.
 */
public class BVenomBalanceBacnetNetworkView extends BVenomBalanceNetworkView {

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVenomBalanceBacnetNetworkView.class);

  protected BComponent[] getNetworkDevices() {
    return VenomUtil.findChildComponents(network, BACNET_BALANCE_DEVICES_TYPESTR);
  }
}
