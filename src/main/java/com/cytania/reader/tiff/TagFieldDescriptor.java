/*
 * One named bit field of a tag value, with parallel value and label arrays for turning field
 * values into text.
 */
package com.cytania.reader.tiff;

import com.cytania.util.BitField;

class TagFieldDescriptor extends BitField.BitHelper {
  int[] values;
  String[] labels;

  TagFieldDescriptor(int mask, int shiftRight, String name, int[] values, String[] labels) {
    super(mask, shiftRight, name);
    this.values = values;
    this.labels = labels;
  }

  String nameForValue(int value) {
    // Linear search in which the first match wins; labels must be at least as long as values, and
    // no match returns the empty string.
    for (int i = 0; i < values.length; i++) {
      if (values[i] == value) {
        return labels[i];
      }
    }
    return "";
  }

  public String getName() {
    return name;
  }
}
