package com.cytania.reader.tiff;

import com.cytania.uio.blob.Blob;

/**
 * Base of the TIFF compressors: holds the blob whose data is compressed.
 */
public class Compressor {
	/**
	 * The data subclasses compress. It is set once by the constructor.
	 */
	protected Blob blob;

	public Compressor(Blob blob) {
		this.blob = blob;
	}
}
