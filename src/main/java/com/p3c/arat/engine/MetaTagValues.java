/*
 * Holds a named list of string items with a selected position and a timestamp. Setters are
 * package-private and getters public. Reads of the selection go through getSelectedIndex, which
 * treats a one-item list as selected even when no index was set.
 */
package com.p3c.arat.engine;

import java.util.ArrayList;
import java.util.List;

public class MetaTagValues {
  /*************************************************************************************************
   * Constructors
   *************************************************************************************************/

  MetaTagValues() {}

  /*************************************************************************************************
   * Public getters/setters
   *************************************************************************************************/

  void setTimestamp(long newValue) {
    timestamp = newValue;
  }

  public long getTimestamp() {
    return timestamp;
  }


  void setName(String newValue) {
    name = newValue;
  }

  public String getName() {
    return name;
  }

  /**
   * With exactly one item this returns 0 whatever was stored. Otherwise it returns selectedIndex,
   * which stays -1 until a valid setSelectedIndex call.
   */
  public int getSelectedIndex() {
    if (getItems().size() == 1) {
      return 0;
    } else {
      return selectedIndex;
    }
  }

  public String getSelectedItem() {
    // Returns null for the -1 default or an index past the end.
    if (getSelectedIndex() >= 0 && getSelectedIndex() < items.size()) {
      return items.get(getSelectedIndex());
    }

    return null;
  }

  void setSelectedIndex(int newValue) {
    // Out-of-range values are ignored, so items must be added before an index can be selected.
    if (newValue >= 0 && newValue < items.size()) {
      selectedIndex = newValue;
    }
  }

  void addItem(String newValue) {
    items.add(newValue);
  }

  public List<String> getItems() {
    // Returns the backing list itself, so changes made by callers affect this object.
    return items;
  }

  /*************************************************************************************************
   * Public methods
   *************************************************************************************************/

  @Override
  public String toString() {
    return getName();
  }

  /*************************************************************************************************
   * Private members
   *************************************************************************************************/

  private long timestamp = 0;

  private String name = "";

  private List<String> items = new ArrayList<String>();

  private int selectedIndex = -1;
}
