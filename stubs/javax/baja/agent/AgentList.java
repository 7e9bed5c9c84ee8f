// Stand-in for the host framework's javax.baja.agent.AgentList, written from the module's callers:
// the agents (mixins and views) the module manifests declare on a type or its supertypes.
package javax.baja.agent;

import java.util.List;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class AgentList {
  private final List<String> specs;

  public AgentList(Type type) { specs = Sys.agentsOn(type); }

  /** The agent's type spec, or null when it is no agent here. */
  public Object get(String spec) { return specs.contains(spec) ? spec : null; }

  public int size() { return specs.size(); }

  public String[] list() { return specs.toArray(new String[0]); }
}
