/*
 * Holds the index of the directory being built and the entries gathered for it.
 */
package com.cytania.reader.tiff;

class IfdBuilder {
  int index;
  IFDEntryCollection entries = new IFDEntryCollection();
}
