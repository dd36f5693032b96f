package com.cytania.reader.jpeg;

import com.cytania.java.Rectangle;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.marker.ComponentSpecification;
import com.cytania.reader.png.LoadEvent;

import java.io.IOException;

/**
 * Turns a decoded row of MCUs into rows of pixels and posts them
 */
class RowDecoder {

	/**
	 * Takes the MCUs queued in the decoder, merges and upsamples the blocks of
	 * each component, writes them into the decoder's rows and posts those
	 * that lie in the image.
	 */
	static void processRow(BaselineDecoder d) throws IOException {
		ComponentSpecification[] css = d.sof.getCss();
		int nf = d.sof.getNf();
		// The width of one MCU in decoded pixels. A maximum Hi of 2 with subsampling 2 gives 8.
		int mcuWidth = 8 * d.sof.getMaxH() / d.subsampling;
		int mcuHeight = d.rows.length;
		Object[] raster = new Object[nf];
		// Drains the whole queue. col counts MCUs from the left edge of the row.
		for (int col = 0; d.mcuRowVector.size() > 0; col++) {
			MemoryBlock block = d.pop();
			for (int c = 0, start = 0; c < nf; c++) {
				short[][] merged = ComponentWriter.mergeBlocks(block.data, start, (short[][]) d.destination0[c], css[c].Hi, css[c].Vi);
				raster[c] = ComponentWriter.upsample(merged, (short[][]) d.destination[c]);
				// Each MCU holds Hi × Vi blocks per component, in component order. For Y 2×2, Cb
				// 1×1 and Cr 1×1, Cb starts at block 4 and Cr at block 5.
				start += css[c].Hi * css[c].Vi;
			}
			d.channelMap.write(d, raster, mcuHeight, mcuWidth, col);
		}
		// Rows below the image are not posted. With height 100, currentRow 96 and an MCU height of
		// 16, only 4 rows are posted.
		int rows = Math.min(mcuHeight, d.height - d.currentRow);
		for (int i = 0; i < rows; i++) {
			Object row = d.rows[i];
			int scanline = row instanceof byte[] ? ((byte[]) row).length : ((int[]) row).length;
			d.postEvent(new LoadEvent(d, 0, new Rectangle(0, d.currentRow + i, d.width, 1), scanline, ColorInfo.getDefault(), row));
		}
		// Advances by the full MCU height, even when fewer rows were posted.
		d.currentRow += mcuHeight;
	}
}
