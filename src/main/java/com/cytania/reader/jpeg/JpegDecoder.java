package com.cytania.reader.jpeg;

import com.cytania.java.Rectangle;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.BitOutputStream;

import java.io.IOException;

/**
 * Baseline decoder that keeps the entropy coded bits of the last decoded
 * block, so that they can be written again.
 */
public class JpegDecoder extends BaselineDecoder {

	public JpegDecoder(RandomAccessInput input, int subsampling, JpegReader jpegReader, Rectangle roi) throws IOException {
		super(input, subsampling, jpegReader, roi);
	}

	/**
	 * The decoder keeps the bits of each block it decodes. writeBits relies on this type for its
	 * cast.
	 */
	protected HuffmanDecoder createDecoder() {
		SavingHuffmanDecoder decoder = new SavingHuffmanDecoder();
		decoder.setSaveBits(true);
		return decoder;
	}

	/**
	 * Writes the bits of the last decoded block
	 */
	public void writeBits(BitOutputStream out) throws IOException {
		((SavingHuffmanDecoder) huffmanDecoder).writeBits(out);
	}
}
