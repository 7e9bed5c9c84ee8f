// Stand-in for the host framework's Workbench/UI javax.baja.ui.list.BList, written from the
// module's callers: the items of a list.
package javax.baja.ui.list;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.baja.ui.BWidget;

public class BList extends BWidget {
  private final List<Object> items = new CopyOnWriteArrayList<>();

  public BList() { }

  public void addItem(Object item) { items.add(item); }

  public int getItemCount() { return items.size(); }

  public Object getItem(int index) { return items.get(index); }

  public int indexOf(Object item) { return items.indexOf(item); }
}
