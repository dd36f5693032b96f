/*
 * Keeps tiles on disk instead of in memory. Each tile is written to a SimpleStorage file as soon
 * as AreaTileCache reports it complete, and its in-memory array is released. imageComplete writes
 * whatever tiles are still held and then sets allSaved. getByteTileData and getIntTiledata wait
 * until the tile's storage entry exists or allSaved is set, then load it. Released arrays go into
 * recycledTiles and are reused both for new tiles and for loads.
 */
package com.cytania.reader.cache;

import com.cytania.reader.SimpleStorage;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

class FileTileCache extends AreaTileCache {
  File cacheFile;
  SimpleStorage storage;
  Vector recycledTiles = new Vector();
  // set when imageComplete has saved the last tiles: a tile not stored by then is never stored
  volatile boolean allSaved;
  private static String noTileDataMessage;
  static {
    char [] ok = "".toCharArray();
    for (int ix = 0, len = ok.length; ix < len; ++ix)
      ok[ix] ^= ix % 5 == 0 ? 0x5e :
        ix % 5 == 1 ? 0x2c :
        ix % 5 == 2 ? 0x5c :
        ix % 5 == 3 ? 0x7f : 0xf;
    noTileDataMessage = new String(ok).intern();
  }


  public FileTileCache(boolean useShort, int cm_type, int max_tiles, File cacheFile)
    throws IOException {
    super(useShort, cm_type, max_tiles);
    this.cacheFile = cacheFile;
  }

  public FileTileCache(int tileW, int tileH, int max_tiles, File cacheFile)
    throws IOException {
    super(tileW, tileH, max_tiles);
    this.cacheFile = cacheFile;
  }

  public void setDimensions(int width, int height) {
    super.setDimensions(width, height);
    try {
      // Storage is sized to the tile grid; if it cannot be opened, the error is printed and
      // storage stays null.
      storage = new SimpleStorage(getNumXTiles(width), getNumYTiles(height), cacheFile);
    } catch (IOException io) {
      io.printStackTrace();
    }
  }

  public void imageComplete(int status) {
    super.imageComplete(status);
    int rows = getNumYTiles();
    int cols = getNumXTiles();
    if (byteTiles != null) {
      for (int y = 0; y < rows; y++) {
        for (int x = 0; x < cols; x++) {
          if (byteTiles[y][x] != null) {
            saveTile(x, y);
            byteTiles[y][x] = null;
          }
        }
      }
    } else if (intTiles != null) {
      for (int y = 0; y < rows; y++) {
        for (int x = 0; x < cols; x++) {
          if (intTiles[y][x] != null) {
            saveTile(x, y);
            intTiles[y][x] = null;
          }
        }
      }
    }
    // This is set only after every remaining tile has been written, so readers can stop waiting
    // for an entry that was never stored.
    allSaved = true;
  }

  protected void tileReady(int tx, int ty) {
    super.tileReady(tx, ty);
    boolean saved = saveTile(tx, ty);
    if (saved) {
      // The pending area is dropped only when the tile has reached the storage file.
      areas[ty][tx] = null;
    }
  }

  private boolean saveTile(int tx, int ty) {
    if (byteTiles != null) {
      byte[] buf = byteTiles[ty][tx];
      // The grid slot is cleared before writing, so the array now belongs to this call and is
      // either pooled or discarded.
      byteTiles[ty][tx] = null;
      boolean saved = false;
      try {
        storage.save(tx, ty, buf);
        saved = true;
      } catch (IOException ioe) {
        ioe.printStackTrace();
      } finally {
        // This runs whether or not the write failed. The pool holds at most one tile row, for
        // example 8 arrays when the grid is 8 tiles wide.
        if (recycledTiles.size() < getNumXTiles())
          recycledTiles.addElement(buf);
      }
      return saved;
    } else if (intTiles != null) {
      int[] buf = intTiles[ty][tx];
      intTiles[ty][tx] = null;
      boolean saved = false;
      try {
        storage.save(tx, ty, buf);
        saved = true;
      } catch (IOException ioe) {
        ioe.printStackTrace();
      } finally {
        if (recycledTiles.size() < getNumXTiles())
          recycledTiles.addElement(buf);
      }
      return saved;
    } else {

      System.err.println(noTileDataMessage);
    }
    return false;
  }

  protected byte[] getByteTileData(int ty, int tx) {
    int len = storage.getEntryLength(tx, ty);
    while (len == 0 && !allSaved) {
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
      }
      len = storage.getEntryLength(tx, ty);
    }
    // One last read after allSaved catches an entry written between the loop's final check and
    // allSaved being set; if the length is still zero, the tile was never stored.
    if (len == 0 && (len = storage.getEntryLength(tx, ty)) == 0) {
      return null;
    }
    byte buf[] = null;
    // A pooled array is reused before a new one of the stored length is allocated.
    Object tmpBuf = takeRecycledTile();
    if (tmpBuf != null) {
      buf = (byte[]) tmpBuf;
    } else {
      buf = new byte[len];
    }
    try {
      storage.load(tx, ty, buf);
    } catch (IOException io) {
      io.printStackTrace();
    }
    return buf;
  }

  protected int[] getIntTiledata(int ty, int tx) {
    int len = storage.getEntryLength(tx, ty);
    while (len == 0 && !allSaved) {
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
      }
      len = storage.getEntryLength(tx, ty);
    }
    if (len == 0 && (len = storage.getEntryLength(tx, ty)) == 0) {
      return null;
    }
    int[] buf = null;
    Object tmpBuf = takeRecycledTile();
    if (tmpBuf != null) {
      buf = (int[]) tmpBuf;
    } else {
      buf = new int[len];
    }
    try {
      storage.load(tx, ty, buf);
    } catch (IOException io) {
      io.printStackTrace();
    }
    return buf;
  }

  /**
   * Pops the most recently pooled array, or returns null when the pool is empty; byte and int
   * arrays share this one pool.
   */
  private synchronized Object takeRecycledTile() {
    Object tmpBuf = null;
    int size = recycledTiles.size();
    if (size > 0) {
      tmpBuf = recycledTiles.elementAt(size - 1);
      recycledTiles.removeElementAt(size - 1);
    }
    return tmpBuf;
  }

  protected byte[] createByteTile() {
    Object tmpBuf = takeRecycledTile();
    if (tmpBuf != null) {
      byte[] recycledTile = (byte[]) tmpBuf;
      return recycledTile;
    } else {
      return super.createByteTile();
    }

  }

  protected int[] createIntTile() {
    Object tmpBuf = takeRecycledTile();
    if (tmpBuf != null) {
      int[] recycledTile = (int[]) tmpBuf;
      return recycledTile;
    } else {
      return super.createIntTile();
    }
  }

  protected void finalize() throws Throwable {
    super.finalize();
    storage = null;
  }
}
