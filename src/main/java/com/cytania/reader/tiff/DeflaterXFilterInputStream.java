/*
 * Only the filter differs from the base stream: the base class supplies the output to wrap, and
 * this class returns a Deflater-backed stream around it.
 */
package com.cytania.reader.tiff;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.zip.DeflaterOutputStream;

/**
 * Gives the bytes of a stream Deflate-compressed (TIFF compression 8 and 32946).
 */
public class DeflaterXFilterInputStream extends XFilterInputStream {

	public DeflaterXFilterInputStream(InputStream in, Hashtable tags) throws IOException {
		super(in, tags);
	}

	/**
	 * The tags are not consulted, so every directory gets the same default zlib settings.
	 */
	protected FilterOutputStream createFilter(OutputStream out, Hashtable tags) {
		return new DeflaterOutputStream(out);
	}
}
