/*
 * Mutable holder for a tag entry's tag, type, count and raw data while it is parsed.
 */
package com.cytania.reader.tiff;

class EntryBuilder {
  int tag;
  int type;
  int count;
  byte[] data;
}
