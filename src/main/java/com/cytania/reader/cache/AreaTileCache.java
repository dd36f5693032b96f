/*
 * Tracks, for each tile, which pixels of the image have not arrived yet, so getTile can wait until
 * a tile is fully delivered. setDimensions sizes the pending-area and done grids. Each setPixels
 * call stores the pixels through the parent, then subtracts its rectangle from the pending area of
 * every tile it touches, and marks a tile done once nothing is left. imageComplete releases all
 * waiters at once by setting complete.
 */
package com.cytania.reader.cache;

import com.cytania.reader.Cache;

import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.image.ColorModel;
import java.io.IOException;

class AreaTileCache extends Cache {
  Area areas[][];
  boolean[][] tileDone;
  boolean complete;

  public AreaTileCache(boolean useShort, int cm_type, int max_tiles)
    throws IOException
  {
    super(useShort, cm_type, max_tiles);
  }

  public AreaTileCache(int tileW, int tileH, int max_tiles)
    throws IOException {
    super(tileW, tileH, max_tiles);
  }

  public void imageComplete(int status) {
    super.imageComplete(status);
    tileDone = null;
    // lets getTile stop waiting
    complete = true;
  }

  public void setDimensions(int width, int height) {
    super.setDimensions(width, height);
    areas = new Area[getNumYTiles()][getNumXTiles()];
    tileDone = new boolean[getNumYTiles()][getNumXTiles()];
  }

  public Object getTile(int tx, int ty, boolean forWriting) {
    // Polls every 50 ms and ignores interrupts. It returns at once after imageComplete; before
    // setDimensions, tileDone is null, so it keeps waiting.
    while (!complete && (tileDone == null || !tileDone[ty][tx])) {
      try {
        /* wait for tile to load ... */
        Thread.sleep(50);
      } catch (java.lang.InterruptedException e) { }
    }
    if (byteTiles != null)
      return ImageConverter.fromByteData(getByteTileData(ty, tx),
        colorModel, tileWidth, tileHeight);
    else if (intTiles != null)
      return ImageConverter.fromIntData(getIntTiledata(ty, tx),
        forWriting, tileWidth, tileHeight);
    else
      return null;
  }

  protected int[] getIntTiledata(int ty, int tx) {
    return intTiles[ty][tx];
  }

  protected byte[] getByteTileData(int ty, int tx) {
    return byteTiles[ty][tx];
  }

  public void setPixels(int x1, int y1, int w, int h, ColorModel model,
                        byte[] pixels, int off, int scansize) {
    super.setPixels(x1, y1, w, h, model, pixels, off, scansize);
    removeRect(x1, y1, w, h);
  }

  public void setPixels(int x1, int y1, int w, int h, ColorModel model,
                        int[] pixels, int off, int scansize) {
    super.setPixels(x1, y1, w, h, model, pixels, off, scansize);
    removeRect(x1, y1, w, h);
  }

  /**
   * Subtracts the delivered rectangle from the pending area of each touched tile
   * and reports tiles whose area became empty.
   */
  protected void removeRect(int x1, int y1, int w, int h) {
    Rectangle rect = new Rectangle(0, 0, width, height);
    Area redRect = new Area(new java.awt.Rectangle(x1, y1, w, h));
    for (int ty = YToTileY(y1); ty <= YToTileY(y1 + h - 1); ty++)
      for (int tx = XToTileX(x1); tx <= XToTileX(x1 + w - 1); tx++) {
        // A tile's pending area starts as its rectangle clipped to the image. With width 250 and
        // tileWidth 100, tile column 2 covers x 200 to 249, which is 50 pixels instead of 100.
        if (areas[ty][tx] == null) {
          java.awt.Rectangle tileR = new java.awt.Rectangle(tx * tileWidth, ty * tileHeight,
                                                        tileWidth, tileHeight);
          areas[ty][tx] = new Area(rect.intersection(tileR));
        }
        areas[ty][tx].subtract(redRect);
        // A tile is reported only once its whole clipped area has been delivered, however many
        // setPixels calls that took.
        if (areas[ty][tx].isEmpty()) tileReady(tx, ty);
      }
  }

  protected void tileReady(int tx, int ty) {
    tileDone[ty][tx] = true;
  }

}
