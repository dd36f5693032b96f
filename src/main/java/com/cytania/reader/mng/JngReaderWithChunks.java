/*
 * Wraps the JNG reader so extra PNG-style chunks can be appended to its chunk list, and lets
 * MNGReader open an embedded JNG image at a given offset of a shared input.
 */
package com.cytania.reader.mng;

import com.cytania.java.EventSource;
import com.cytania.reader.jng.JNGReader;
import com.cytania.reader.png.chunk.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.File;
import java.io.IOException;

/**
 * JNGReader that can be given additional chunks
 */
class JngReaderWithChunks extends JNGReader {
	public JngReaderWithChunks(byte[] bytes) throws IOException {
		this (bytes, new PngChunk[0]);
	}

	public JngReaderWithChunks(File file) throws IOException {
		this (file, new PngChunk[0]);
	}

	/**
	 * The base constructor runs first, so the added chunks land after the ones it placed in
	 * chunks, in array order; an empty array adds nothing.
	 */
	public JngReaderWithChunks(File file, PngChunk[] addChunks) throws IOException {
		super (file);
		for (int i = 0; i < addChunks.length; i++) {
			chunks.add (addChunks[i]);
		}
	}

	public JngReaderWithChunks(byte[] bytes, PngChunk[] addChunks) throws IOException {
		super (bytes);
		for (int i = 0; i < addChunks.length; i++) {
			chunks.add (addChunks[i]);
		}
		if (EventSource.toggled) {
			MNGReader.debugMode = !MNGReader.debugMode;
		}
	}

	public JngReaderWithChunks(RandomAccessInput in, long start) throws IOException {
		super (in, start);
	}
}
