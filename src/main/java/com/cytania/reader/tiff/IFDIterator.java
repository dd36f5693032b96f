/*
 * Walks the chain of image file directories in a TIFF input. The constructor reads the header at
 * offset 0. The first nextIFD seeks to the header's offset, and each later call follows the
 * previous directory's next-IFD offset. The walk ends when a directory is marked last, when its
 * next offset is 0, or when a read fails.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Iterator for <code>ImageFileDirectory</code>s. In theory there can be
 * multiple IFDs in a Tiff file.
 */
public class IFDIterator implements Enumeration {

	RandomAccessInput input;
	TiffImageFileHeader header;
	ImageFileDirectory currentIFD;
	/**
	 * Set from the last flag of each directory read, or set when a read fails.
	 */
	boolean lastReached;

	public IFDIterator(RandomAccessInput in) throws IOException {
		this.input = in;
		in.seek(0);
		header = new TiffImageFileHeader(in);
	}

	public boolean hasMoreElements() {
		// Returns true before the first read, because currentIFD is still null.
		return !lastReached && ((currentIFD == null) || currentIFD.getNextIFDoffset() != 0);
	}

	public Object nextElement() {
		return nextIFD();
	}

	public ImageFileDirectory nextIFD() {
		long offset;
		if (currentIFD == null) {
			offset = header.getOffset();
		} else {
			offset = currentIFD.getNextIFDoffset();
		}
		try {
			input.seek(offset);
			ImageFileDirectory result = new ImageFileDirectory(input, header.getByteOrder());
			lastReached = result.last;
			currentIFD = result;
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			lastReached = true;
		}
		return null;
	}
}
