/*
 * On each parser token, builds an IFDEntry from the current entry holder and adds it to the
 * current directory builder. Both arrays are shared holders read at slot 0 only, so their owner
 * can swap in new builders between tokens.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

import java.io.IOException;

final class IfdEntryListener implements ParserListener {
  private final IfdBuilder[] collection;
  private final EntryBuilder[] entry;

  public boolean gotToken(ParserEvent event) {
    int tag = entry[0].tag;
    int type = entry[0].type;
    byte[] data = entry[0].data;
    try {
      IFDEntry ifdEntry = new IFDEntry(tag, type, collection[0].index, data);
      collection[0].entries.addEntry(ifdEntry);
    } catch (IOException e) {
      // An entry that fails to build is printed and dropped, and true is still returned.
      e.printStackTrace();
    }
    return true;
  }

  IfdEntryListener(IfdBuilder[] collection, EntryBuilder[] entry) {
    this.collection = collection;
    this.entry = entry;
  }
}
