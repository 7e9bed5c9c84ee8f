// Stand-in for the host framework's javax.baja.util.Lexicon, written from the module's callers: the
// key=value texts of a module, read from <module>.lexicon on the class path.
package javax.baja.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import javax.baja.sys.Sys;

public final class Lexicon {
  private static final Map<String, Lexicon> CACHE = new ConcurrentHashMap<>();
  private final Properties texts = new Properties();

  private Lexicon(String module) {
    try (InputStream in = Lexicon.class.getClassLoader().getResourceAsStream(module + ".lexicon")) {
      if (in != null) texts.load(new InputStreamReader(in, StandardCharsets.UTF_8));
    } catch (java.io.IOException e) {
      throw new IllegalStateException("Cannot read lexicon of " + module, e);
    }
  }

  public static Lexicon make(String module) { return CACHE.computeIfAbsent(module, Lexicon::new); }

  /** The lexicon of the module that declares the class. */
  public static Lexicon make(Class<?> cls) { return make(Sys.loadType(cls).getModuleName()); }

  /** The text of the key, or the key itself when there is none. */
  public String getText(String key) { return texts.getProperty(key, key); }

  public String get(String key) { return texts.getProperty(key); }
}
