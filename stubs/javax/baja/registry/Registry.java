// Stand-in for the host framework's javax.baja.registry.Registry, written from the module's
// callers: the installed modules are those whose manifest (module-include.xml) is on the class
// path, and those with a jar in the modules folder of the baja home.
package javax.baja.registry;

import java.io.File;
import javax.baja.sys.BModule;
import javax.baja.sys.ModuleNotFoundException;
import javax.baja.sys.Sys;

public final class Registry {
  public BModule getModule(String name) {
    BModule m = Sys.getManifests().get(name);
    if (m == null && new File(new File(Sys.getBajaHome(), "modules"), name + ".jar").exists())
      m = Sys.makeModule(name);
    if (m == null) throw new ModuleNotFoundException(name);
    return m;
  }
}
