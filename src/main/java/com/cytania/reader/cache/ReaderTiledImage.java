/*
 * Presents one page of an ImageReader, or a region of that page, as a tiled image placed at an
 * optional origin. fetchTile decodes a single tile by pointing the reader and a fresh producer at
 * that tile's rectangle. getData assembles any requested rectangle by drawing each covering tile,
 * obtained through getOrLoadTile, into one output image.
 */
package com.cytania.reader.cache;

import com.cytania.java.Point;
import com.cytania.java.Rectangle;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.ImageReader;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

/**
 * Generates tiles using an {@link ImageReader} and an {@link ImageProducerAdapter}
 */
class ReaderTiledImage extends IRenderedImage {
  ImageReader reader;
  ImageProducerAdapter producer;
  int pageIndex;
  com.cytania.java.Rectangle region;

  public ReaderTiledImage(
      Point origin,
      int tileWidth, int tileHeight,
      ImageReader reader, int pageIndex,
      com.cytania.java.Rectangle region) {
    // Without a region the image spans the whole page; without an origin it starts at 0,0.
    super(
        originX(origin),
        originY(origin),
        widthOf(region, reader, pageIndex),
        heightOf(region, reader, pageIndex),
        tileWidth, tileHeight);
    this.pageIndex = pageIndex;
    this.region = region;
    this.producer = (ImageProducerAdapter) reader.getProducer(pageIndex);
    this.reader = reader;
  }

  private static int originX(Point origin) {
    return origin != null ? origin.x : 0;
  }

  private static int originY(Point origin) {
    return origin != null ? origin.y : 0;
  }

  private static int widthOf(com.cytania.java.Rectangle region, ImageReader reader, int pageIndex) {
    return region != null ? region.width : reader.getWidth(pageIndex);
  }

  private static int heightOf(com.cytania.java.Rectangle region, ImageReader reader, int pageIndex) {
    return region != null ? region.height : reader.getHeight(pageIndex);
  }

  public Raster getData() {
    Raster raster = getData(new java.awt.Rectangle(0, 0, getWidth(), getHeight()));
    return raster;
  }

  public synchronized Raster getData(java.awt.Rectangle selection) {
    int tx0 = selection.x / tileWidth;
    int ty0 = selection.y / tileHeight;
    int x0 = selection.x % tileWidth;
    int y0 = selection.y % tileHeight;
    // Tile counts include the offset into the first tile. For example, x = 300, width 500 and
    // tileWidth 256 give tx0 = 1, x0 = 44 and (500 + 44 + 255) / 256 = 3 tile columns.
    int ntiles_w = (selection.width + x0 + tileWidth - 1) / tileWidth;
    int ntiles_h = (selection.height + y0 + tileHeight - 1) / tileHeight;

    RasterBuffer tile = getOrLoadTile(tx0, ty0);

    // The output raster takes its layout and color model from the first tile.
    WritableRaster wr = tile.raster.createCompatibleWritableRaster(selection.width, selection.height);
    ColorModel colorModel = tile.colorModel;
    new BufferedImage(colorModel, (WritableRaster) tile.raster, false, new Hashtable());

    BufferedImage output = new BufferedImage(colorModel, wr, false, new Hashtable());
    Graphics g2d = output.createGraphics();
    // Shifting by the offset puts the first tile's pixel x0,y0 at 0,0 of the output.
    g2d.translate(-x0, -y0);
    for (int y = 0; y < ntiles_h; y++) {
      for (int x = 0; x < ntiles_w; x++) {
        tile = getOrLoadTile(tx0 + x, ty0 + y);

        BufferedImage tmp = new BufferedImage(
            colorModel, (WritableRaster) tile.raster, false, new Hashtable());

        g2d.drawImage(tmp, x * tileWidth, y * tileHeight, null);
      }
    }
    // The child raster reports selection.x and selection.y as its minimum coordinates, so callers
    // address it in image coordinates.
    Raster raster = output.getRaster().createChild(0, 0, selection.width, selection.height,
        selection.x, selection.y, null);
    return raster;
  }

  synchronized RasterBuffer fetchTile(int tx, int ty) {
    // A tile's page position is the region's corner plus the tile offset. With no region, a page
    // width of 1000 and tileWidth 256, tile 3 starts at x = 768 and is clipped to width min(256,
    // 232) = 232.
    int x = (region != null ? region.x : 0) + tx * tileWidth;
    int y = (region != null ? region.y : 0) + ty * tileHeight;
    // the tile's part inside the image
    Rectangle roi = new Rectangle(x, y,
        Math.min(tileWidth, reader.getWidth(pageIndex) - x),
        Math.min(tileHeight, reader.getHeight(pageIndex) - y));
    reader.setROI(pageIndex, roi);
    // a producer decodes once: each tile gets its own
    producer = (ImageProducerAdapter) reader.getProducer(pageIndex);
    producer.setROI(roi);

    return ImageConverter.fromProducer(producer, new Integer(0), true, tileWidth, tileHeight);
  }
}
