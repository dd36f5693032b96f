package com.cytania.reader.tiff;

import com.cytania.reader.tiff.type.Compression;
import com.cytania.reader.tiff.type.FillOrder;
import com.cytania.reader.tiff.type.PhotometricInterpretation;
import com.cytania.reader.tiff.type.T4Options;
import com.cytania.reader.tiff.type.T6Options;

import java.io.IOException;

/**
 * Typed access to the tags of a directory; an absent tag gives its TIFF 6 default.
 */
public abstract class IFDGetter {

	/**
	 * @return the entry with the tag, null if there is none
	 */
	protected abstract IFDEntry getEntry(int tag);

	/**
	 * @return the values of the tag as unsigned integers, null if it is absent or unreadable
	 */
	long[] getLongs(int tag) {
		// An unreadable value counts as absent, so the caller's default applies.
		IFDEntry e = getEntry(tag);
		if (e == null) {
			return null;
		}
		try {
			return e.getLongs();
		} catch (IOException ex) {
			return null;
		}
	}

	int getInt(int tag, int defaultValue) {
		long[] v = getLongs(tag);
		// Only the first value is used. A LONG above 2^31-1 turns negative in the cast.
		return v == null || v.length == 0 ? defaultValue : (int) v[0];
	}

	int[] getInts(int tag) {
		long[] v = getLongs(tag);
		if (v == null) {
			return null;
		}
		int[] r = new int[v.length];
		for (int i = 0; i < r.length; i++) {
			r[i] = (int) v[i];
		}
		return r;
	}

	/**
	 * @return the value of the tag of that name, null if it is absent
	 */
	public Object getValue(String tagName) throws IOException {
		IFDEntry e = getEntry(IFDEntryMeta.getMeta(tagName).getTag());
		return e == null ? null : e.getValue();
	}

	public int imageWidth() {
		return getInt(256, 0);
	}

	public int imageHeight() {
		return getInt(257, 0);
	}

	public int[] bitsPerSample() {
		// With no BitsPerSample, each sample defaults to 1 bit, one entry per sample.
		int[] bps = getInts(258);
		if (bps == null || bps.length == 0) {
			bps = new int[samplesPerPixel()];
			for (int i = 0; i < bps.length; i++) {
				bps[i] = 1;
			}
		}
		return bps;
	}

	public Compression compression() {
		// Both an absent tag and an unknown code give uncompressed.
		Compression c = Compression.get(getInt(259, 1));
		return c != null ? c : Compression.UNCOMPRESSED;
	}

	public PhotometricInterpretation photometricInterpretation() {
		// Both an absent tag and an unknown code give WhiteIsZero.
		PhotometricInterpretation pi = PhotometricInterpretation.get(getInt(262, 0));
		return pi != null ? pi : PhotometricInterpretation.PI_WHITE_IS_ZERO;
	}

	public FillOrder fillOrder() {
		FillOrder fo = FillOrder.get(getInt(266, 1));
		return fo != null ? fo : FillOrder.HIGH_ORDER;
	}

	public int[] stripOffsets() {
		return getInts(273);
	}

	public int samplesPerPixel() {
		return getInt(277, 1);
	}

	/**
	 * @return rows per strip, at most the image height
	 */
	public int rowsPerStrip() {
		long[] v = getLongs(278);
		// Absent means one strip. Zero or more than the height clamps to the height, and at least
		// 1: height 100 with 4294967295 gives 100.
		long rps = v == null || v.length == 0 ? Integer.MAX_VALUE : v[0];
		int h = imageHeight();
		return (int) (rps <= 0 || rps > h ? Math.max(h, 1) : rps);
	}

	public int[] stripByteCounts() {
		return getInts(279);
	}

	public Rational xResolution() {
		return rational(282);
	}

	public Rational yResolution() {
		return rational(283);
	}

	private Rational rational(int tag) {
		long[] v = getLongs(tag);
		// A zero denominator gives null rather than a rational that would divide by zero.
		if (v == null || v.length < 2 || v[1] == 0) {
			return null;
		}
		return new Rational((int) v[0], (int) v[1]);
	}

	public int planarConfiguration() {
		return getInt(284, 1);
	}

	public T4Options t4Options() {
		return T4Options.get(getInt(292, 0));
	}

	public T6Options t6Options() {
		return T6Options.get(getInt(293, 0));
	}

	public int resolutionUnit() {
		// The default 2 is the TIFF default of inches.
		return getInt(296, 2);
	}

	public int horizontalPredictor() {
		return getInt(317, 1);
	}

	public short[] colorMap() {
		long[] v = getLongs(320);
		if (v == null) {
			return null;
		}
		short[] s = new short[v.length];
		for (int i = 0; i < s.length; i++) {
			// Map values go up to 65535, so those above 32767 turn negative in the short.
			s[i] = (short) v[i];
		}
		return s;
	}

	public int tileWidth() {
		return getInt(322, 0);
	}

	public int tileLength() {
		return getInt(323, 0);
	}

	public int[] tileOffsets() {
		return getInts(324);
	}

	public int[] tileByteCounts() {
		return getInts(325);
	}

	/**
	 * @return the extra samples' kinds (0 unspecified, 1 associated alpha, 2 unassociated alpha)
	 */
	public int[] extraSamples() {
		int[] v = getInts(338);
		// Never null: an absent or unreadable tag gives an empty array.
		return v != null ? v : new int[0];
	}
}
