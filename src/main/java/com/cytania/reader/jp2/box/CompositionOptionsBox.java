package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Composition Options Box signals the width and height of the rendering grid in the page coordinate space.
 */
public class CompositionOptionsBox extends Box {
	/**
	 * The page width of the rendering grid.
	 */
	int width;

	/**
	 * The page height of the rendering grid.
	 */
	int height;

	/**
	 * Composition options, packed into an 8-bit field.
	 */
	byte options;

	public CompositionOptionsBox(int width, int height, byte options) {
		super(9, Signature.COMPOSITION_OPTIONS);
		this.width = width;
		this.height = height;
		this.options = options;
	}

	public CompositionOptionsBox(RandomAccessInput rai) throws IOException {
		super(rai);
	}

	public CompositionOptionsBox(RandomAccessInput rai, long offset)
			throws IOException {
		super(rai, offset);
	}

	@Override
	protected void readData() throws IOException {
		width = rai.readInt();
		height = rai.readInt();
		options = rai.readByte();
	}

	@Override
	public void writeBox(DataOutput dos) throws IOException {
		writeHeader(dos);
		dos.writeInt(width);
		dos.writeInt(height);
		dos.write(options & 0xff);
	}
	
	@Override
	protected void checkSignature() throws IOException {
		assertEquals(Signature.COMPOSITION_OPTIONS);
	}
}
