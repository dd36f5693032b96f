/*
 * Reads the block header followed by fixed fields in the byte order already set on the input,
 * without checking the tag. BayerImageProducer uses imageWidth, imageHeight and bits 40 to 47 of
 * extraData to locate and unpack rows.
 */
package com.cytania.reader.raw.mrw;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class PRDBlock extends Block {

	public PRDBlock(RandomAccessInput input) throws IOException {
		super(input);
		blockVersion = input.readLong();
		imageHeight = input.readShort();
		imageWidth = input.readShort();
		pixelDepth = input.readShort();
		storageMode = input.readShort();
		extraData = input.readLong();
	}

	long blockVersion;
	/**
	 * Height precedes width in the file; both are signed shorts, so sizes above 32767 read as
	 * negative.
	 */
	short imageHeight;
	short imageWidth;
	short pixelDepth;
	short storageMode;
	long extraData;
}
