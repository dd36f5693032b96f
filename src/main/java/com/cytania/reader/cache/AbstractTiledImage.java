/*
 * Base for a RenderedImage whose tiles are produced in the background. requestTile skips tiles
 * already held in tileManager and queues a TileTask on tm for the rest, while subclasses supply
 * loadTile and the RenderedImage getters. notifyTileCreated posts a TileCreatedNotifier to the
 * Swing event thread, which hands the image id and tile coordinates to the chained listeners.
 */
package com.cytania.reader.cache;

import com.cytania.reader.TileCache;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Random;
import java.util.Vector;

import javax.swing.SwingUtilities;

abstract class AbstractTiledImage implements RenderedImage {
  protected TileThreadManager tm = new TileThreadManager(1, this);
  /**
   * Listener chain built by IEventMulticaster; it is null while none is registered, and
   * TileCreatedNotifier checks for that before firing.
   */
  TileCreationListener listeners;
  String id;
  /**
   * Holds the tiles that were already created.
   */
  TileCache tileManager;

  abstract void loadTile(int tx, int ty, String imageId);

  public void addTileCreationListener(TileCreationListener listener) {
    listeners = IEventMulticaster.add(listeners, listener);
  }

  public void removeActionListener(TileCreationListener listener) {
    listeners = IEventMulticaster.remove(listeners, listener);
  }

  protected String getId() {
    // The id is computed once from this object's hash code and then kept, so later calls return
    // the same id.
    if (id == null) {
      id = generateId(this.hashCode());
    }
    return id;
  }

  static String generateId(int base) {
    Random r = new Random();
    // This makes between 0 and 22 extra draws, chosen by the current millisecond.
    long idx = System.currentTimeMillis() % 23;
    int k = r.nextInt();
    for (int ix = 0; ix < idx; ix++) {
      k = r.nextInt();
    }
    // For example, k = 5 and base = 42 give the text "5 42", whose string hash is returned in hex.
    String b = k + " " + base;
    return Integer.toHexString(b.hashCode());
  }

  void notifyTileCreated(int tx, int ty, String imageId) {
    SwingUtilities.invokeLater(new TileCreatedNotifier(this, imageId, tx, ty));
  }

  public void requestTile(int tx, int ty, String imageId) {
    // tileManager must be set before the first request; a tile it already holds gets no new task.
    RasterBuffer tile = (RasterBuffer) tileManager.get(tx, ty);
    if (tile != null) return;

    TileTask task = new TileTask(this, tx, ty, imageId);
    tm.addTask(task);
  }

  public TileCache getTileManager() {
    return tileManager;
  }

  abstract public Raster getData();

  abstract public Raster getData(Rectangle rect);

  abstract public ColorModel getColorModel();

  abstract public int getWidth();

  abstract public int getTileWidth();

  abstract public int getTileHeight();

  abstract public int getTileGridYOffset();

  abstract public int getTileGridXOffset();

  abstract public int getNumYTiles();

  abstract public int getNumXTiles();

  abstract public int getMinY();

  abstract public int getMinX();

  abstract public int getMinTileY();

  abstract public int getMinTileX();

  abstract public int getHeight();

  abstract public Object getProperty(String name);

  abstract public WritableRaster copyData(WritableRaster raster);

  abstract public Vector getSources();

  abstract public String[] getPropertyNames();

  abstract public SampleModel getSampleModel();

  abstract public Raster getTile(int x, int y);
}
