// Stand-in for the host framework's javax.baja.sys.Sys, written from the module's callers: types
// (declared in module manifests, module-include.xml, on the class path), the registry, the station
// running in this process, its services, and the baja, user and station homes.
package javax.baja.sys;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.baja.registry.Registry;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class Sys {
  private static final Map<Class<?>, Type> TYPES = new ConcurrentHashMap<>();
  private static final Map<String, Type> BY_SPEC = new ConcurrentHashMap<>();
  private static final Registry REGISTRY = new Registry();
  private static Map<String, BModule> manifests;
  private static volatile BStation station;

  private Sys() { }

  /** The modules declared by manifests on the class path. */
  public static synchronized Map<String, BModule> getManifests() {
    if (manifests != null) return manifests;
    manifests = new ConcurrentHashMap<>();
    try {
      Enumeration<URL> urls = Sys.class.getClassLoader().getResources("module-include.xml");
      while (urls.hasMoreElements()) {
        try (InputStream in = urls.nextElement().openStream()) {
          Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
          BModule m = new BModule(root.getAttribute("name"));
          NodeList types = root.getElementsByTagName("type");
          for (int i = 0; i < types.getLength(); i++) {
            Element t = (Element) types.item(i);
            m.types.put(t.getAttribute("name"), t.getAttribute("class"));
            NodeList on = t.getElementsByTagName("on");
            for (int j = 0; j < on.getLength(); j++)
              m.addAgent(m.name + ":" + t.getAttribute("name"), ((Element) on.item(j)).getAttribute("type"));
          }
          manifests.put(m.name, m);
        }
      }
    } catch (Exception e) {
      throw new IllegalStateException("Cannot read module manifests", e);
    }
    return manifests;
  }

  public static BModule makeModule(String name) { return new BModule(name); }

  public static Registry getRegistry() { return REGISTRY; }

  public static Type loadType(Class<?> cls) {
    Type t = TYPES.get(cls);
    if (t != null) return t;
    String module = "baja";
    String name = cls.getSimpleName().startsWith("B") ? cls.getSimpleName().substring(1) : cls.getSimpleName();
    for (BModule m : getManifests().values())
      for (Map.Entry<String, String> e : m.types.entrySet())
        if (e.getValue().equals(cls.getName())) {
          module = m.name;
          name = e.getKey();
        }
    t = new Type(cls, module, name);
    Type old = TYPES.putIfAbsent(cls, t);
    if (old != null) return old;
    BY_SPEC.putIfAbsent(t.toString(), t);
    return t;
  }

  /** The type of a module:Name spec; an absent module throws ModuleNotFoundException. */
  public static Type getType(String spec) {
    Type t = BY_SPEC.get(spec);
    if (t != null) return t;
    int colon = spec.indexOf(':');
    BModule m = REGISTRY.getModule(spec.substring(0, colon));
    String cls = m.types.get(spec.substring(colon + 1));
    // A module without this type name throws BajaRuntimeException here, unlike the framework's
    // Sys.getType, which throws TypeNotFoundException.
    if (cls == null) throw new BajaRuntimeException("Unknown type " + spec);
    try {
      return loadType(Class.forName(cls));
    } catch (ClassNotFoundException e) {
      throw new BajaRuntimeException("Unknown type " + spec, e);
    }
  }

  /** The agent type specs declared on the type or one of its supertypes. */
  public static java.util.List<String> agentsOn(Type type) {
    java.util.List<String> result = new java.util.ArrayList<>();
    for (BModule m : getManifests().values())
      for (Map.Entry<String, java.util.List<String>> e : m.agents.entrySet())
        for (Class<?> c = type.getTypeClass(); c != null && BObject.class.isAssignableFrom(c); c = c.getSuperclass())
          if (e.getValue().contains(loadType(c).toString()) && !result.contains(e.getKey())) result.add(e.getKey());
    return result;
  }

  // Station

  public static BStation getStation() { return station; }

  static void setStation(BStation s) { station = s; }

  public static BIService getService(Type type) {
    BStation s = station;
    BComponentSpace space = s == null ? null : s.getSpace(); // none while the station unmounts
    BIService svc = space == null ? null : space.findService(type);
    if (svc == null) throw new ServiceNotFoundException(String.valueOf(type));
    return svc;
  }

  public static File getBajaHome() {
    return new File(System.getProperty("baja.home", new File(System.getProperty("user.dir"), "target/baja").getPath()));
  }

  public static File getUserHome() {
    String home = System.getProperty("baja.user.home");
    return home != null ? new File(home) : new File(new File(getBajaHome(), "users"), System.getProperty("user.name"));
  }

  /** The station's folder, non-null only while a station runs in this process. */
  public static File getStationHome() {
    BStation s = station;
    return s == null || !s.isRunning() ? null : new File(new File(getBajaHome(), "stations"), s.getStationName());
  }
}
