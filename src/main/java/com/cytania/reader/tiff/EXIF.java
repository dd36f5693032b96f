package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessIO;
import com.cytania.util.Vector;

import java.io.IOException;

/**
 * The tags of a TIFF image to write, and the writing of the whole file.
 */
public class EXIF extends IFDEntryCollection {

	/**
	 * @param ifd directory whose entries to start with, null for none
	 */
	public EXIF(ImageFileDirectory ifd) {
		super();
		if (ifd != null) {
			addEntry(ifd.getEntries());
		}
	}

	/**
	 * Writes a TIFF file of this directory, its strips and its EXIF directory, in the byte order
	 * set in {@link IFDEntryFactory}.
	 */
	public void write(RandomAccessIO out) throws IOException {
		Vector pages = new Vector();
		pages.add(this);
		TiffWriter.write(out, pages, IFDEntryFactory.byteOrder);
	}
}
