package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessIO;
import com.cytania.util.Vector;

import java.io.IOException;

/**
 * The tags of a TIFF image to write, and the writing of the whole file.
 */
public class EXIF extends IFDEntryCollection {

	/**
	 * @param ifd null: the callers start with no entries
	 */
	public EXIF(ImageFileDirectory ifd) {
		// The ifd argument is ignored, so the tags always start empty.
		super();
	}

	/**
	 * Writes a TIFF file of this directory, its strips and its EXIF directory, in the byte order
	 * set in {@link IFDEntryFactory}.
	 */
	public void write(RandomAccessIO out) throws IOException {
		// A single page. The file's byte order is read from the factory at write time, not from
		// the entries.
		Vector pages = new Vector();
		pages.add(this);
		TiffWriter.write(out, pages, IFDEntryFactory.byteOrder);
	}
}
