// Stand-in for the host framework's javax.baja.sys.BModule, written from the module's callers: an
// installed module, read from its manifest (module-include.xml).
package javax.baja.sys;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BModule {
  final String name;
  /** Type name to class name. */
  final Map<String, String> types = new LinkedHashMap<>();
  /** Agent type spec to the type specs it is an agent on. */
  final Map<String, List<String>> agents = new LinkedHashMap<>();

  BModule(String name) { this.name = name; }

  void addAgent(String agentSpec, String onSpec) {
    agents.computeIfAbsent(agentSpec, k -> new ArrayList<>()).add(onSpec);
  }

  public String toString() { return name; }
}
