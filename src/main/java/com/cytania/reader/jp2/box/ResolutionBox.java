/*
 * Superbox grouping optional capture and default display resolution boxes. Its content length is
 * the sum of the children's lengths. When parsed, assignBoxes picks the children out of
 * boxesBySignature by signature. writeBox writes the header and then whichever children are
 * present, capture first.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Resolution Box<br>
 * Superbox holding the capture and default display resolution boxes
 */
public class ResolutionBox extends Box {
	CDResolutionBox captureResolution;
	CDResolutionBox defaultDisplayResolution;

	public ResolutionBox(CDResolutionBox captureResolution, CDResolutionBox defaultDisplayResolution) {
		super((captureResolution != null ? captureResolution.getLength() : 0)
				+ (defaultDisplayResolution != null ? defaultDisplayResolution.getLength() : 0), Signature.RESOLUTION);
		this.captureResolution = captureResolution;
		this.defaultDisplayResolution = defaultDisplayResolution;
		// The check follows super() because that call must come first; with both null the length
		// is computed as 0 before the exception is thrown.
		if (captureResolution == null && defaultDisplayResolution == null)
			throw new IllegalArgumentException();
	}

	/**
	 * Leaves both children null, so writeBox would emit only the header unless they are set.
	 */
	public ResolutionBox(long length) {
		super(length, Signature.RESOLUTION);
	}

	public ResolutionBox(RandomAccessInput rai) throws IOException {
		super(rai);
	}

	public ResolutionBox(RandomAccessInput rai, long length) throws IOException {
		super(rai, length);
	}

	ResolutionBox(long boxLength, long dataStartOffset, byte[] signature, RandomAccessInput ras) throws IOException {
		super(boxLength, dataStartOffset, signature, ras);
	}

	protected void checkSignature() throws IOException {
		assertEquals(Signature.RESOLUTION);
	}

	protected void assignBoxes() {
		// The casts assume the entries stored under these two signatures are CDResolutionBox
		// instances; anything else throws ClassCastException.
		captureResolution = (CDResolutionBox) boxesBySignature.get(Signature.CAPTURE_RESOLUTION);
		defaultDisplayResolution = (CDResolutionBox) boxesBySignature.get(Signature.DEFAULT_DISPLAY_RESOLUTION);
	}

	public void writeBox(DataOutput out) throws IOException {
		writeHeader(out);
		if (captureResolution != null)
			captureResolution.writeBox(out);
		if (defaultDisplayResolution != null)
			defaultDisplayResolution.writeBox(out);
	}

	public boolean isSuperbox() {
		return true;
	}

	public CDResolutionBox getCaptureResolution() {
		return captureResolution;
	}

	public CDResolutionBox getDefaultDisplayResolution() {
		return defaultDisplayResolution;
	}

}
