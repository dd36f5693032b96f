/*
 * Extends PngReader so extra chunks can be appended after the base constructor has run, and so a
 * PNG image embedded in MNG can be read from a start offset of a shared input. Header reading is
 * replaced by one pass that collects chunks up to IEND.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.PNGchunkFactory;
import com.cytania.reader.png.PngReader;
import com.cytania.reader.png.chunk.IENDchunk;
import com.cytania.reader.png.chunk.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.File;
import java.io.IOException;

/**
 * PngReader that can be given additional chunks
 */
class PngReaderWithChunks extends PngReader {
	public PngReaderWithChunks(byte[] bytes) throws IOException {
		this (bytes, new PngChunk[0]);
	}

	public PngReaderWithChunks(File file) throws IOException {
		this (file, new PngChunk[0]);
	}

	public PngReaderWithChunks(byte[] bytes, PngChunk[] addChunks) throws IOException {
		super (bytes);
		for (int i = 0; i < addChunks.length; i++) {
			chunks.add (addChunks[i]);
		}
	}

	public PngReaderWithChunks(File file, PngChunk[] addChunks) throws IOException {
		super (file);
		for (int i = 0; i < addChunks.length; i++) {
			chunks.add (addChunks[i]);
		}
	}

	public PngReaderWithChunks(RandomAccessInput in, long start) throws IOException {
		super (in, start);
	}

	/**
	 * Only the first call reads. firstRead is cleared before the loop, so later calls, including
	 * those through readHeader, do nothing. Each chunk, including the final IEND, is appended to
	 * chunks, reading from ro's current position.
	 */
	protected void rawReadImpl() throws IOException {
		if (firstRead) {
			firstRead = false;
			PNGchunkFactory fac = new PNGchunkFactory ();
			PngChunk chunk;
			do {
				chunk = fac.readChunk (ro);
				chunks.add (chunk);
			} while (!(chunk instanceof IENDchunk));
		}
	}

	protected void readHeader() throws IOException {
		rawReadImpl ();
	}
}
