package com.cytania.reader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Stores arrays (byte[], short[], int[]) in a file, one per cell of a grid of
 * <code>cols</code> x <code>rows</code>; the index (offset, length, type) stays in RAM.
 */
public class SimpleStorage {
	private static final int BYTES = 1, SHORTS = 2, INTS = 4;

	int cols, rows;
	RandomAccessFile file;
	long[] offsets;
	int[] lengths;
	int[] types;

	/**
	 * @param file the file to write; a directory gets a new temporary file
	 */
	public SimpleStorage(int cols, int rows, File file) throws IOException {
		if (file.isDirectory()) {
			// The temporary file is deleted when the JVM exits.
			file = File.createTempFile("tiles", null, file);
			file.deleteOnExit();
		}
		this.cols = cols;
		this.rows = rows;
		this.file = new RandomAccessFile(file, "rw");
		// Truncation drops the content an existing file had, so every cell starts empty.
		this.file.setLength(0);
		offsets = new long[cols * rows];
		lengths = new int[cols * rows];
		types = new int[cols * rows];
	}

	private int index(int x, int y) {
		// This explicit check is needed because an x past cols would otherwise land silently in
		// the next row.
		if (x < 0 || x >= cols || y < 0 || y >= rows) {
			throw new ArrayIndexOutOfBoundsException(x + "," + y);
		}
		return y * cols + x;
	}

	/**
	 * Synchronized because a seek and the write that follows must not interleave with another
	 * access.
	 */
	private synchronized void write(int x, int y, ByteBuffer data, int length, int type) throws IOException {
		int i = index(x, y);
		// The file only grows: saving a cell again appends the new data, and the index points to
		// the newest copy.
		long offset = file.length();
		file.seek(offset);
		// The whole backing array is written, which holds exactly the data because both buffers
		// are sized to it.
		file.write(data.array());
		offsets[i] = offset;
		types[i] = type;
		// The length counts elements and the type is the element size, so the byte count is length
		// * type.
		lengths[i] = length;
	}

	public void save(int x, int y, byte[] data) throws IOException {
		write(x, y, ByteBuffer.wrap(data), data.length, BYTES);
	}

	public void save(int x, int y, short[] data) throws IOException {
		ByteBuffer b = ByteBuffer.allocate(data.length * 2);
		b.asShortBuffer().put(data);
		write(x, y, b, data.length, SHORTS);
	}

	public void save(int x, int y, int[] data) throws IOException {
		ByteBuffer b = ByteBuffer.allocate(data.length * 4);
		b.asIntBuffer().put(data);
		write(x, y, b, data.length, INTS);
	}

	/**
	 * @return the bytes of the cell, or null when nothing is stored there
	 */
	private synchronized ByteBuffer read(int x, int y) throws IOException {
		int i = index(x, y);
		// An array of length 0 that was saved cannot be told apart from a cell never saved, and
		// both give null.
		if (lengths[i] == 0) {
			return null;
		}
		// Example: a cell of 100 ints reads 400 bytes.
		byte[] b = new byte[lengths[i] * types[i]];
		file.seek(offsets[i]);
		file.readFully(b);
		return ByteBuffer.wrap(b);
	}

	/**
	 * @return the byte[], short[] or int[] stored in the cell, or null
	 */
	public Object load(int x, int y) throws IOException {
		ByteBuffer b = read(x, y);
		if (b == null) {
			return null;
		}
		int length = getEntryLength(x, y);
		switch (types[index(x, y)]) {
			case SHORTS:
				short[] s = new short[length];
				// ByteBuffer is big-endian by default on both write and read, so the values come
				// back unchanged.
				b.asShortBuffer().get(s);
				return s;
			case INTS:
				int[] n = new int[length];
				b.asIntBuffer().get(n);
				return n;
			default:
				return b.array();
		}
	}

	/**
	 * Reads the bytes of the cell into data.
	 */
	public void load(int x, int y, byte[] data) throws IOException {
		ByteBuffer b = read(x, y);
		if (b != null) {
			// This copies as many bytes as the shorter of the two holds, and the rest of data
			// stays untouched.
			b.get(data, 0, Math.min(data.length, b.remaining()));
		}
	}

	/**
	 * Reads the ints of the cell into data.
	 */
	public void load(int x, int y, int[] data) throws IOException {
		ByteBuffer b = read(x, y);
		if (b != null) {
			// remaining() counts bytes, and dividing by 4 gives the number of whole ints.
			b.asIntBuffer().get(data, 0, Math.min(data.length, b.remaining() / 4));
		}
	}

	/**
	 * @return number of elements stored in the cell, 0 while nothing is stored
	 */
	public synchronized int getEntryLength(int x, int y) {
		return lengths[index(x, y)];
	}

	public synchronized void close() {
		try {
			file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
