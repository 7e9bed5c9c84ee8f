// Stand-in for the host framework's javax.baja.sys.LocalizableRuntimeException, written from the
// module's callers: the message is the text of the key in the named module's lexicon.
package javax.baja.sys;

import javax.baja.util.Lexicon;

public class LocalizableRuntimeException extends BajaRuntimeException {
  public LocalizableRuntimeException(String module, String key) {
    super(Lexicon.make(module).getText(key));
  }
}
