/*
 * Holds shared constants used by the module: a brand and module name, four Tahoma fonts from 12 to
 * 18 points for list, dropdown, tab and pane-title text, and two device type-name strings.
 */
package com.quariVo.common;

import javax.baja.gx.BFont;

/**
 * IQuariVoConstants
 *
 * This interface defines constants which are commonly used throughout the module.
 *
 */
public interface IQuariVoConstants
{
    public static final String BRAND = "honeywell";
    public static final String MODULE_NAME = "quariVo";

    /**
     * Each font is parsed once from its spec string when the interface loads, so all users share
     * the same BFont object.
     */
    public static final BFont LIST_RENDERER_FONT = BFont.make("14pt Tahoma");
    public static final BFont DROPDOWN_LABEL_FONT = BFont.make("12pt Tahoma bold");
    public static final BFont TABS_FONT = BFont.make("14pt Tahoma bold");
    public static final BFont PANE_TITLE_FONT = BFont.make("18pt Tahoma bold");
    
    public static final String BACNET_SPYDER_TYPE_NAME = "BACnetSpyder";
    public static final String BACNET_STRYKER_TYPE_NAME = "Asc BACnet V A V";

}
