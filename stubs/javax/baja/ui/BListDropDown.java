// Stand-in for the host framework's Workbench/UI javax.baja.ui.BListDropDown, written from the
// module's callers: a list and its selected item. A selection by the user (UserInput) fires
// modified; one by code does not.
package javax.baja.ui;

import javax.baja.ui.list.BList;

public class BListDropDown extends BWidget {
  private final BList list = new BList();
  private volatile int selectedIndex = -1;

  public BListDropDown() { add("list", list); }

  public BList getList() { return list; }

  public int getSelectedIndex() { return selectedIndex; }

  public void setSelectedIndex(int index) { selectedIndex = index; }

  public Object getSelectedItem() { return selectedIndex < 0 || selectedIndex >= list.getItemCount() ? null : list.getItem(selectedIndex); }

  public void setSelectedItem(Object item) { selectedIndex = list.indexOf(item); }

  public String toString() { return "BListDropDown \"" + getSelectedItem() + "\""; }
}
