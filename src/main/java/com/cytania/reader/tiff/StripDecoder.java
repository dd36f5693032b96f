package com.cytania.reader.tiff;

import com.cytania.reader.tiff.type.Compression;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an LZW strip or tile into its rows and undoes the horizontal predictor, when
 * there is one, row by row.
 */
class StripDecoder {
	Predictor predictor;
	/**
	 * bytes per row
	 */
	int stride;

	/**
	 * @param predictor the predictor of the rows, null for none
	 */
	StripDecoder(Predictor predictor, int bitsPerPixel, int width, int stride) {
		// bitsPerPixel and width are not kept. Rows are located by stride alone.
		this.predictor = predictor;
		this.stride = stride;
	}

	/**
	 * Decodes the rows of compressed into dest, as many as come and dest holds.
	 */
	void decodeStrip(byte[] dest, byte[] compressed, int rows) throws IOException {
		InputStream in = CompressionFilters.getDecoderFilter(new ByteArrayInputStream(compressed), Compression.LZW);
		// Stops at what dest holds. The long product avoids overflow: 16 rows of stride 300 give
		// 4800.
		int n = (int) Math.min(dest.length, (long) rows * stride);
		// A read may return fewer bytes, so it repeats. At end of data the rest of dest keeps its
		// contents.
		for (int off = 0, r; off < n && (r = in.read(dest, off, n - off)) > 0; off += r) {
		}
		// The predictor runs only on whole rows that fit in dest, including rows the data did not
		// fill.
		for (int i = 0; predictor != null && i < rows && (i + 1) * stride <= dest.length; i++) {
			predictor.filterRow(dest, i * stride, stride);
		}
	}
}
