// Stand-in for the host framework's com.tridium.sys.Nre, written from the module's callers: the
// unit conversion setting (system property baja.unitConversion: 0 none, 1 metric, 2 English) and
// the platform.
package com.tridium.sys;

public final class Nre {
  public static int unitConversion = Integer.getInteger("baja.unitConversion", 0);

  private static final Platform PLATFORM = new Platform();

  private Nre() { }

  public static Platform getPlatform() { return PLATFORM; }

  public static final class Platform {
    /** The station has no platform fault here. */
    public void checkForStationFault() { }
  }
}
