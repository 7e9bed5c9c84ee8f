/*
 * Shared constants for the balancing code, received by implementing the interface as the balance
 * service does: type specs for balanceable devices and mixins, slot and action names, display
 * facets, fonts, view sizes, a lexicon and a logger. Most values are fixed literals, but the
 * lexicon is built during interface initialization through createLexicon. That method loads a view
 * class through ConstantsHelper and caches it in a static field there.
 */
package com.quariVo.balance.mixin;

import com.tridium.sys.Nre;

import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.log.Log;
import javax.baja.sys.BFacets;
import javax.baja.units.BUnit;
import javax.baja.units.BUnitConversion;
import javax.baja.util.Lexicon;

public interface IVenomBalanceConstants {
    final static String HW_LOGO = "module://quariVo/icons/hwlogo.png";

    // Device types that support balancing
    final static String[] BACNET_BALANCE_DEVICES_TYPESTR = {
        "honeywellBacnetSpyder:BacnetSpyder",
        "ascBacnet:AscBACnetVAV",
        "quariVo:VenomBalanceTestDevice"
    };
    final static String[] LON_BALANCE_DEVICES_TYPESTR = {
        "honeywellLonSpyder:LonSpyder",
        "ascLon:AscLonVAV"
    };

    /**
     * The service passes these five mixin type specs, in module:Type form, to enable when started
     * and disable when stopped; a spec whose type cannot be resolved is skipped quietly because
     * those helpers swallow every exception.
     */
    final static String BACNET_SPYDER_BALANCE_MIXIN_TYPESPEC =
        "honeywellVenomBacnet:VenomBalanceBacnetSpyderMixIn";
    final static String LON_SPYDER_BALANCE_MIXIN_TYPESPEC =
        "honeywellVenomLon:VenomBalanceLonSpyderMixIn";
    final static String LON_STRYKER_BALANCE_MIXIN_TYPESPEC =
        "honeywellVenomLon:VenomBalanceLonStrykerMixIn";
    final static String BACNET_STRYKER_BALANCE_MIXIN_TYPESPEC =
        "honeywellVenomBacnet:VenomBalanceBacnetStrykerMixIn";
    final static String TEST_BALANCE_MIXIN_TYPESPEC =
        "quariVo:VenomBalanceTestMixIn";
    final static String NETWORK_VIEW_TABLE_EXTENT_TYPESPEC =
        "quariVo:VenomBalanceBalancerSummary";

    final static String VENOM_BALANCE_MIX_IN_NAME = "VenomBalanceData";

    final static String BALANCE_SERVICE_ORDSTR = "service:quariVo:VenomBalanceService";
    final static String BALANCE_SERVICE_NAME = "VenomBalanceService";

    final static String VENOM_BALANCE_BACNET_NETWORK_VIEW_TYPE_NAME =
            "VenomBalanceBacnetNetworkView";
    final static String VENOM_BALANCE_LON_NETWORK_VIEW_TYPE_NAME =
        "VenomBalanceLonNetworkView";

    final static String FALLBACK_SLOT_NAME = "fallback";
    // Names of actions
    final static String SPYDER_SYNC_ACTION_NAME =
        "syncFromFieldDeviceToWiresheet";
    final static String STRYKER_UPLOAD_ACTION_NAME =
        "ascUpload";
    final static String STRYKER_BALANCER_COMP_NAME =
        "ProdFBTemplate";
    final static String STRYKER_AIR_BALANCE_ACTION_NAME =
        "isVavAirBalanceSupported";
    final static String STRYKER_REHEAT_ACTION_NAME =
        "isVavReheatValveOverrideSupported";
    final static String STRYKER_PERIPH_ACTION_NAME =
        "isVavPeripheralHeatValveOverrideSupported";
    final static String STRYKER_FAN_ACTION_NAME =
        "isFanOverrideSupported";

    final static BUnitConversion unitConversion = BUnitConversion.make(Nre.unitConversion);

    /**
     * Flow values show zero decimal places and area values three, each carrying its unit in the
     * facets.
     */
    final static BFacets FLOW_FACETS = BFacets.makeNumeric(BUnit.getUnit("cubic feet per minute"),0);
    final static BFacets AREA_FACETS = BFacets.makeNumeric(BUnit.getUnit("square foot"),3);

    final static BFont TITLE_FONT = BFont.make("bold 20.0pt Tahoma");
    final static BFont DEVICE_FONT = BFont.make("bold 14.0pt Tahoma");
    final static BFont INFO_FONT = BFont.make("bold italic 12.0pt Tahoma");
    final static BFont BUTTON_FONT = BFont.make("bold 11.0pt Tahoma");
    final static int VIEW_HEIGHT=550;
    final static int VIEW_WIDTH = 750;
    final static String FLOW_CAL_VIEW_ORD =
        "view:honeywellVenomBacnet:VenomBalanceBacnetNetworkView";
    /**
     * Created once when the interface is initialized, so a failure to load the view class appears
     * then, as the NoClassDefFoundError thrown by ConstantsHelper.loadClass.
     */
    final static Lexicon lex = createLexicon();
    final static BImage banner = BImage.make("module://icons/x32/wizard.png");

    /**
     * The service writes its trace and error messages to this logger.
     */
    final static Log log = Log.getLog("VenomBalance");

    final static int MINIMUM_K_FACTOR = 25;

    public static Lexicon createLexicon()
    {
        Class viewClass;
        // Passing the array class name with false makes loadClass return its component type, so
        // "[Lcom.quariVo.ui.balance.BVenomBalanceFlowCalView;" yields BVenomBalanceFlowCalView
        // itself; the result is cached so later calls skip Class.forName.
        if((viewClass = ConstantsHelper.flowCalViewClass) == null)
            viewClass = ConstantsHelper.flowCalViewClass = ConstantsHelper.loadClass("[Lcom.quariVo.ui.balance.BVenomBalanceFlowCalView;", false);
        return Lexicon.make(viewClass);
    }

}
