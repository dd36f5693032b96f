/*
 * Callbacks a decoder can report to: image and tile dimensions, colour info, each tile's bytes by
 * tile column and row, and a closing call that carries an exception.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.reader.ColorInfo;

public interface DecoderListener {

    public abstract void setDimensions(int width, int height);

    public abstract void setTileSize(int tileWidth, int tileHeight);

    public abstract void setColorInfo(ColorInfo colorInfo);

    public abstract void tileReady(int tileX, int tileY, byte[] data);

    public abstract void finished(Exception e);

}
