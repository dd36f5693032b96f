/*
 * Builds TIFF directory entries through IFDEntryFactory and hands each to setEntry, which a
 * subclass implements together with samplesPerPixel. bitsPerSample reads samplesPerPixel back, so
 * it needs that value set before it is called.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.tiff.type.Compression;
import com.cytania.reader.tiff.type.Orientation;
import com.cytania.reader.tiff.type.PhotometricInterpretation;
import com.cytania.reader.tiff.type.ResolutionUnit;
import com.cytania.uio.blob.Blob;

import java.io.IOException;

/**
 * Typed setting of the tags of a directory to write; each call replaces the entry.
 */
public abstract class IFDSetter {

	protected abstract void setEntry(IFDEntry entry);

	public void width(int width) throws IOException {
		setEntry(IFDEntryFactory.createWidth(width));
	}

	public void height(int height) throws IOException {
		setEntry(IFDEntryFactory.createHeight(height));
	}

	public void photometricInterpretation(PhotometricInterpretation pi) throws IOException {
		setEntry(IFDEntryFactory.createPhotometricInterpretation(pi));
	}

	public void samplesPerPixel(short samplesPerPixel) throws IOException {
		setEntry(IFDEntryFactory.createSamplesPerPixel(samplesPerPixel));
	}

	/**
	 * Sets the same bits for each sample; set samplesPerPixel first.
	 */
	public void bitsPerSample(int bitsPerSample) throws IOException {
		// Math.max keeps one value when samplesPerPixel gives zero or less; for example 3 samples
		// and 8 bits give the array {8, 8, 8}.
		short[] bps = new short[Math.max(1, samplesPerPixel())];
		for (int i = 0; i < bps.length; i++) {
			bps[i] = (short) bitsPerSample;
		}
		setEntry(IFDEntryFactory.createBitsPerSample(bps));
	}

	/**
	 * Supplied by the subclass; bitsPerSample sizes its array from it.
	 */
	protected abstract int samplesPerPixel();

	public void orientation(Orientation orientation) throws IOException {
		// The enum's value is written as a SHORT under the orientation tag; a null orientation
		// throws NullPointerException before setEntry is reached.
		setEntry(IFDEntryFactory.createShort(IFDEntryMeta.ORIENTATION.getTag(), orientation.value));
	}

	public void compression(Compression compression) throws IOException {
		setEntry(IFDEntryFactory.createCompression(compression));
	}

	public void xResolution(Rational r) throws IOException {
		setEntry(IFDEntryFactory.createRational(IFDEntryMeta.X_RESOLUTION.getTag(), r));
	}

	public void yResolution(Rational r) throws IOException {
		setEntry(IFDEntryFactory.createRational(IFDEntryMeta.Y_RESOLUTION.getTag(), r));
	}

	public void resolutionUnit(ResolutionUnit unit) throws IOException {
		// Like orientation, the unit's value goes in as a SHORT, and a null unit fails before any
		// entry is set.
		setEntry(IFDEntryFactory.createShort(IFDEntryMeta.RESOLUTION_UNIT.getTag(), unit.value));
	}

	public void jpegTables(byte[] tables) throws IOException {
		// The table bytes are stored with type UNDEFINED, in the byte order that IFDEntryFactory
		// holds.
		setEntry(new IFDEntry(IFDEntryMeta.JPEG_TABLES.getTag(), TiffConstants.UNDEFINED, IFDEntryFactory.byteOrder,
				tables));
	}

	public void strips(Blob[] strips, int rowsPerStrip) throws IOException {
		// createStrips returns an array of entries, and each one is set in turn.
		IFDEntry[] entries = IFDEntryFactory.createStrips(strips, rowsPerStrip);
		for (int i = 0; i < entries.length; i++) {
			setEntry(entries[i]);
		}
	}
}
