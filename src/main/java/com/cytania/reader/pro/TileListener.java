package com.cytania.reader.pro;

import com.cytania.reader.pro.decoder.TileSource;

/**
 *  Classes which wants to receive Tiles during loading must implement this Interface and add itself to the 
 *  receiving TileSource (last TileSource in processing queue).
 * 
 *  Each TileSource has a method <code>requestTiles(TileListener, Point[])</code> 
 *  where <code>TileListener</code> is the receiver and <code>Point[]</code> is a list of requested Tiles
 *  (each Point represent a Tile).
 * 
 *  When a Tile is created or loaded and ready for Further TileSource or for processing it sends the 
 *  appropriate event (either&nbsp;<code>tileReady</code> or&nbsp;<code>tileFailed</code>) to the <code>TileListener</code>.
 */
public interface TileListener {
    /**
     * Method called when a Tile is ready
     * @param source TileSource sending this event
     * @param tile the ready tile
     * @param tileX tile index x
     * @param tileY tile index y
     */
    void tileReady(TileSource source, TileInfo tile, int tileX, int tileY);

    /**
     * Method called when a Tile could not be loaded
     * @param source TileSource sending this event
     * @param e the cause of the failure
     * @param tileX tile index x
     * @param tileY tile index y
     */
    void tileFailed(TileSource source, Exception e, int tileX, int tileY);
}
