/*
 * Abstract TileCache subtype that forwards its constructors and leaves subclasses to return a tile
 * for tile coordinates tx, ty.
 */
package com.cytania.reader;

public abstract class Cache extends TileCache {

  public Cache(boolean softReference, int tileW, int tileH) {
    super(softReference, tileW, tileH);
  }

  public Cache(int maxTiles, int tileW, int tileH) {
    super(maxTiles, tileW, tileH);
  }

  public abstract Object getTile(int tx, int ty, boolean split);

}
