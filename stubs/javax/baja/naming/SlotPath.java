// Stand-in for the host framework's javax.baja.naming.SlotPath, written from the module's callers.
package javax.baja.naming;

public final class SlotPath {
  private final String[] names;

  public SlotPath(String[] names) { this.names = names; }

  /** A path of one name. */
  public SlotPath(String name) { this(new String[] { name }); }

  public SlotPath merge(SlotPath more) {
    String[] all = java.util.Arrays.copyOf(names, names.length + more.names.length);
    System.arraycopy(more.names, 0, all, names.length, more.names.length);
    return new SlotPath(all);
  }

  public String[] getNames() { return names; }

  /** Undoes the $xx escapes of slot names. */
  public static String unescape(String s) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '$' && i + 2 < s.length()) {
        sb.append((char) Integer.parseInt(s.substring(i + 1, i + 3), 16));
        i += 2;
      } else sb.append(c);
    }
    return sb.toString();
  }

  public String toString() { return "/" + String.join("/", names); }
}
