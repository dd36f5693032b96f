package com.cytania.reader.pro.decoder;

import com.cytania.java.Point;
import com.cytania.reader.pro.TileInfo;
import com.cytania.reader.pro.TileListener;

import java.io.IOException;

public interface TileSource {

    /**
     * Returns image tile
     *
     * @param tileColumn tile column
     * @param tileRow    tile row
     * @return color data for image tile
     * @throws java.io.IOException if IO error occurs
     */
    TileInfo getTile(int tileColumn, int tileRow) throws IOException;

    /**
     * Returns the previous tile source
     *
     * @return previous tile source
     */
    TileSource previous();

    /**
     * Request tiles and register listener
     *
     * @param listener      listener
     * @param tilesToFetch  tiles to fetch
     */
    void requestTiles(TileListener listener, Point[] tilesToFetch);

    /**
     * Returns number of tiles in horizontal direction
     *
     * @return number of tiles in horizontal direction
     */
    int getTileCountX();

    /**
     * Returns number of tiles in vertical direction
     *
     * @return number of tiles in vertical direction
     */
    int getTileCountY();
}
