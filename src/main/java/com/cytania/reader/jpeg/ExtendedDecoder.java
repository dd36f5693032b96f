/*
 * Decodes a JPEG frame in two passes. decodeBuffer entropy-decodes every MCU into a DCTImage built
 * from the frame header and the merged quantization tables. decodeFrame then runs decodeIDCTs,
 * which dequantizes and inverse-transforms each MCU row into memory blocks, hands the row to
 * RowDecoder.processRow and frees the blocks. Once decodeFrame has run, refresh repeats only the
 * IDCT pass from the stored coefficients.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.Rectangle;
import com.cytania.reader.jpeg.enc.DCTImage;
import com.cytania.reader.marker.DQTMarker;
import com.cytania.reader.marker.SOFMarker;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;
import java.io.InputStream;

public class ExtendedDecoder extends BaselineDecoder {

	public static final int IDTC_DECODE_NORMAL = 0;
	public static final int IDTC_DO_NOT_DECODE = 2;

	// set once the frame is decoded; refresh() then redoes the IDCTs
	boolean idctPending;

	/**
	 * One scratch 8x8 buffer, overwritten for every component before its IDCT.
	 */
	short[][] dequantized = new short[8][8];
	DCTImage dctImage;
	private static String markerName;

	static {
		char[] arrayOfChar = "".toCharArray();
		int i = arrayOfChar.length;
		for (int j = 0; j < i; j++) {
			int key;
			switch (j % 5) {
			case 0:
				key = 64;
				break;
			case 1:
				key = 4;
				break;
			case 2:
				key = 23;
				break;
			case 3:
				key = 31;
				break;
			default:
				key = 124;
			}
			arrayOfChar[j] = (char) (arrayOfChar[j] ^ key);
		}
		markerName = new String(arrayOfChar).intern();
	}

	public ExtendedDecoder(RandomAccessInput in, int id, JpegReader decoder,
			Rectangle roi) throws IOException {
		super(in, id, decoder, roi);

		SOFMarker sof = jmr.getFrameHeader();
		// the tables of all DQT markers, each at its destination
		QuantizationTable[] tables = new QuantizationTable[0];
		// Tables from all DQT markers go into one array indexed by Tq, grown as needed; a later
		// table with the same Tq replaces the earlier one. E.g. Tq 0 then Tq 2 gives length 3 with
		// slot 1 null.
		for (int i = 0; i < jmr.getMarkerCount(DQT); i++) {
			DQTMarker dqt = (DQTMarker) jmr.getMarker(DQT, i);
			for (int k = 0; k < dqt.getTableCount(); k++) {
				QuantizationTable t = dqt.getTable(k);
				if (t.getTq() >= tables.length) {
					QuantizationTable[] old = tables;
					tables = new QuantizationTable[t.getTq() + 1];
					System.arraycopy(old, 0, tables, 0, old.length);
				}
				tables[t.getTq()] = t;
			}
		}
		dctImage = new DCTImage(sof, new DQTMarker(tables));

		// decodeIDCTs calls dequantize itself before each IDCT.
		setDequantize(false);
	}

	/**
	 * @return the dctImage
	 */
	public DCTImage getDctImage() {
		return dctImage;
	}

	protected void decodeBuffer(InputStream in) throws IOException {
		boolean localFlag = QuantizationTable.flag;

		boolean restartRequested = (driMarker != null);
		// A missing DRI marker or an interval of 0 means the decoder is never reset.
		int ri = driMarker != null ? driMarker.getRi() : Integer.MAX_VALUE;
		if (ri == 0)
			ri = Integer.MAX_VALUE;
		huffmanDecoder.setSource(in);
		int y = sof.getMCUsInColumn();
		int x = sof.getMCUsInRow();
		int count = 0;

		for (int my = 0; my < y && !localFlag; my++) {
			for (int mx = 0; mx < x && !localFlag; mx++) {

				count++;
				short[][][] coefficients = new short[sof.getNb()][][];

				for (int i = 0; i < sof.getNb() && !localFlag; i++) {
					coefficients[i] = decodeBlock(new short[8][8],
							sof.getMcuTa()[i], sof.getMcuTd()[i], sof.getMcuTq()[i], sof
									.getNfPtr()[i]);

					boolean jumpOut = false;
					// Once currentRow is more than 8 rows past the region's bottom, the remaining
					// components of this MCU are not decoded and stay null.
					if (roi != null
							&& currentRow - 8 > roi.y + roi.height
							&& !localFlag) {
						jumpOut = true;
					}
					if (jumpOut)
						break;
				}

				// reset decoder after n mcu's
				if (restartRequested && !localFlag) {
					// With ri = 4 the decoder resets after MCUs 4, 8, 12 and so on.
					if (count % ri == 0) {
						huffmanDecoder.resetDecoder();
					}
				}

				// The position comes from the mcuCol and mcuRow fields, which wrap at the end of
				// each MCU row, not from the loop counters.
				dctImage.setMcu(mcuCol, mcuRow, coefficients);
				mcuCol++;
				if (mcuCol == sof.getMCUsInRow()) {
					mcuCol = 0;
					mcuRow++;
				}
			}
		}
	}

	@Override
	public void refresh() {
		if (idctPending) {
			decodeIDCTs();
		}
	}

	protected void decodeIDCTs() {
		try {
			boolean localFlag = QuantizationTable.flag;

			// the region starts in MCU row startY; each MCU row is handed on whole
			int startY = roi != null ? roi.y / rows.length : 0;
			int nMcuX = sof.getMCUsInRow();
			int nMcuY = sof.getMCUsInColumn();
			currentRow = startY * rows.length;

			for (int mcuY = startY; mcuY < nMcuY && !localFlag; mcuY++) {
				for (int mcuX = 0; mcuX < nMcuX && !localFlag; mcuX++) {
					MemoryBlock block = getFreeBlock();
					Object[] data = block.data;
					push(block);
					short[][][] coefficients = dctImage.getMcu(mcuX, mcuY);
					int nb = sof.getNb();
					for (int c = 0; c < nb && !localFlag; c++) {
						dequantize(coefficients[c], dequantized, sof
								.getMcuTq()[c]);
						// Each component of each MCU in the row has its own destination block at
						// mcuX * nb + c.
						data[c] = idct2dQuality(dequantized, (short[][]) blocks[mcuX * nb
								+ c], subsampling);
					}
				}

				// hand the finished MCU row on, then release its blocks
				try {
					// ImageEndException ends the pass early; the finally block still releases the
					// row's blocks.
					RowDecoder.processRow(this);
				} catch (ImageEndException endSignal) {
					return;
				} finally {
					freeBlocks();
				}
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	@Override
	public void decodeFrame() throws IOException {
		// Entropy decoding runs only until finished is set; later calls just reset currentRow and
		// redo the IDCTs.
		if (!finished)
			super.decodeFrame();

		currentRow = 0;

		idctPending = true;
		decodeIDCTs();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
