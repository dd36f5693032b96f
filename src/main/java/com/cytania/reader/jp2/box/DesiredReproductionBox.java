package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * The desired reproductions superbox contains instructions for producing a preferred rendition of the image data,
 * and any hints on specific reproduction systems.
 */
public class DesiredReproductionBox extends Box {

	/**
	 * The Graphics Technology Standard Output box defines additional metadata that may be used to assist in
	 * identifying a reproduction device.
	 */
	GTSOutputBox gtsOutputBox;

	public DesiredReproductionBox(Box[] boxes) {
		super(length(boxes), Signature.DESIRED_REPRODUCTIONS);
		addBoxes(boxes);
	}

	public DesiredReproductionBox(RandomAccessInput rai) throws IOException {
		super(rai);
	}

	public DesiredReproductionBox(RandomAccessInput rai, long offset)
			throws IOException {
		super(rai, offset);
	}

	public DesiredReproductionBox(long boxLength, long offset, byte[] signature,
			RandomAccessInput rai) throws IOException {
		super(boxLength, offset, signature, rai);
	}
	
	@Override
	protected void assignBoxes() {
		gtsOutputBox = (GTSOutputBox) boxesBySignature
				.get(Signature.GRAPHICS_TECHNOLOGY_STANDARD_OUTPUT);
	}

	@Override
	protected void checkSignature() throws IOException {
		assertEquals(Signature.DESIRED_REPRODUCTIONS);
	}

	@Override
	public boolean isSuperbox() {
		return true;
	}

	public GTSOutputBox getGTSOutputBox() {
		return gtsOutputBox;
	}
}
