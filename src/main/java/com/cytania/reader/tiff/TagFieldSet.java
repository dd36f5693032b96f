/*
 * A BitField whose named fields carry value-to-label tables, so describeValue can render a raw tag
 * value as one label per field.
 */
package com.cytania.reader.tiff;

import com.cytania.util.BitField;

import java.util.Enumeration;

class TagFieldSet extends BitField {
  public TagFieldSet() {
    // Starts with a value of zero.
    super(0l);
  }

  public void addField(int mask, int shiftRight, String name) {
    // Empty tables, so this field adds only a separating space to describeValue output.
    addField(mask, shiftRight, name, new int[0], new String[0]);
  }

  public TagFieldSet addField(int mask, int shiftRight, String name, int[] values, String[] names) {
    // Keyed by name, so a second field with the same name replaces the first; returns this so
    // calls can be chained.
    fields.put(name, new TagFieldDescriptor(mask, shiftRight, name, values, names));
    return this;
  }

  String describeValue(int value) {
    StringBuffer sb = new StringBuffer();
    // Fields come in whatever order fields.keys() yields.
    for (Enumeration en = fields.keys(); en.hasMoreElements(); ) {
      Object name = en.nextElement();
      TagFieldDescriptor field = (TagFieldDescriptor) fields.get(name);
      int fieldValue = getFieldValue(field.getName(), value);
      String valueDescription = field.nameForValue(fieldValue);
      // Each field adds a leading space, so the text starts with a space and an empty set gives
      // the empty string.
      sb.append(" ").append(valueDescription);
    }
    return sb.toString();
  }
}
