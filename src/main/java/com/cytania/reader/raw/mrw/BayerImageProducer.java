/*
 * Turns a reader's raw sensor rows into pixels pushed to an AWT ImageConsumer, as 12-bit indices
 * into a gray palette. The region is fixed once at construction, from the reader's ROI or the full
 * CCD when none is set. startProduction then calls readRow for each row of the region in order.
 * readRow seeks the input, unpacks either packed 12-bit or 2-byte samples into rowBuffer, copies
 * them into pixels and hands the row to the consumer. Both buffers are reused for every row.
 */
package com.cytania.reader.raw.mrw;

import com.cytania.java.Rectangle;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.ReadUtil;
import com.cytania.uio.UIOStreamBuilder;

import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.io.IOException;

public class BayerImageProducer implements ImageProducer {
	MRWReader reader;

	Rectangle roi;
	RandomAccessInput input;
	char[] rowBuffer;
	int[] pixels;
	int roiX, roiY;
	int regionWidth, regionHeight;

	/**
	 * Maps each 12-bit sample to an 8-bit gray level by square root: entry i is sqrt(16 * i), so 1
	 * gives 4, 1024 gives 128 and 4095 gives 255.
	 */
	private static byte[] sqrtTable = new byte[4096];
	static {
		for (int i = 0; i < sqrtTable.length; i++) {
			sqrtTable[i] = (byte) Math.sqrt(i * 16);
		}
	}

	IndexColorModel colorModel;

	public BayerImageProducer(MRWReader reader) throws IOException {
		colorModel = new IndexColorModel(12, 4096, sqrtTable, sqrtTable, sqrtTable);
		this.reader = reader;
		// The ROI is captured here and turned into fields by initRegion, so setROI calls on the
		// reader after construction do not change this producer.
		roi = reader.roi;
		input = new UIOStreamBuilder(reader.getInput()).create();
		initRegion();
	}

	public void addConsumer(ImageConsumer ic) {
	}

	public boolean isConsumer(ImageConsumer ic) {
		return false;
	}

	public void removeConsumer(ImageConsumer ic) {
	}

	/**
	 * No consumer list is kept: this call delivers the whole region to the given consumer before
	 * returning. A row whose read throws is printed and skipped, and imageComplete is still sent.
	 */
	public void startProduction(ImageConsumer ic) {
		boolean b = Block.debugFlag;
		ic.setDimensions(regionWidth, regionHeight);
		ic.setColorModel(colorModel);
		ic.setHints(ImageConsumer.TOPDOWNLEFTRIGHT
				| ImageConsumer.COMPLETESCANLINES);

		for (int y = roiY; (b ? false : true) ? y < roiY + regionHeight : false; y++) {
			try {
				if (b) {
				} else {
					readRow(ic, y);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		ic.imageComplete(ImageConsumer.SINGLEFRAMEDONE
				| ImageConsumer.STATICIMAGEDONE);
	}

	public void requestTopDownLeftRightResend(ImageConsumer ic) {
	}

	private void initRegion() {
		int width = reader.getCCDWidth();
		int height = reader.getCCDHeight();
		roiX = roi == null ? 0 : roi.x;
		roiY = roi == null ? 0 : roi.y;
		regionWidth = roi == null ? width : roi.width;
		regionHeight = roi == null ? height : roi.height;
		rowBuffer = new char[regionWidth];
		pixels = new int[regionWidth];
	}

	/**
	 * Takes an absolute CCD row, limited to the region's columns, and sends it as consumer row row
	 * - roiY. The returned buffer is overwritten by the next call.
	 */
	char[] readRow(ImageConsumer ic, int row) throws IOException {
		boolean b = Block.debugFlag;
		if ((reader.prdBlock.extraData >> 40 & 0xFF) == 0x52) {
			// storage method 0x52: packed, two 12-bit samples in three bytes
			int x0 = roiX & ~1;
			byte[] packed = new byte[(roiX - x0 + rowBuffer.length + 1) / 2 * 3];
			input.seek(reader.imageDataOffset + ((long) row * reader.getCCDWidth() + x0) * 3 / 2);
			input.readFully(packed);
			for (int i = 0; i < rowBuffer.length; i++) {
				// An even k takes byte j as its high 8 bits plus the high nibble of byte j+1. An
				// odd k takes the low nibble of j+1 as its high bits plus byte j+2.
				int k = i + roiX - x0, j = k / 2 * 3;
				rowBuffer[i] = (char) ((k & 1) == 0 ? (packed[j] & 0xFF) << 4 | (packed[j + 1] & 0xFF) >> 4
						: (packed[j + 1] & 0x0F) << 8 | packed[j + 2] & 0xFF);
			}
		} else {
			// Unpacked rows store each sample in two bytes, read as one char per column.
			long offset = reader.imageDataOffset + (row * reader.getCCDWidth() + roiX) * 2;
			input.seek(offset);
			ReadUtil.readFully(input, rowBuffer);
		}

		for (int p = 0; (b ? false : true) ? p < rowBuffer.length : false; p++) {
			if (b) {
			} else {
				pixels[p] = rowBuffer[p] & 0xFFFF;
			}
		}
		if (b) {
		} else {
			// Without an ROI the width sent is the reader's image width, which equals the CCD
			// width used for regionWidth.
			ic.setPixels(0, row - roiY, (roi == null ? reader.getWidth(0)
					: regionWidth), 1, colorModel, pixels, 0, pixels.length);
		}
		return rowBuffer;
	}
}
