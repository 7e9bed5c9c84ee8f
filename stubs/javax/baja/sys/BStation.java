// Stand-in for the host framework's javax.baja.sys.BStation, written from the module's callers: the
// root of a station. start() plays the station runtime: it mounts the tree and starts it.
package javax.baja.sys;

public class BStation extends BComponent {
  private final String stationName;

  public BStation() { this("station"); }

  public BStation(String stationName) { this.stationName = stationName; }

  public String getStationName() { return stationName; }

  BComponentSpace getSpace() { return space; }

  /** Mounts every component, starts the services and then every component. */
  public void start() {
    if (space == null) space = new BComponentSpace();
    Sys.setStation(this);
    space.mount(this, false);
    space.start(this);
  }

  public void stop() {
    space.unmount(this);
    if (Sys.getStation() == this) Sys.setStation(null);
  }
}
