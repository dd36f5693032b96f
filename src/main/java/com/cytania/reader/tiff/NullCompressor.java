/*
 * Compressor for image data that has no compression; it adds nothing and hands the blob straight
 * to Compressor.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.blob.Blob;

public class NullCompressor extends Compressor {

	public NullCompressor(Blob blob) {
		super(blob);
	}

}
