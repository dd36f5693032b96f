/*
 * Builds the entries of a directory to be written. Each value list is packed into bytes of the
 * field type's size in the static byte order, and the IFDEntry constructor then derives the count
 * and, for four bytes or less, the inline value. Because the byte order is process-wide state,
 * setByteOrder must come before the entries of a file are made. Each entry keeps the order it was
 * made with.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.tiff.type.Compression;
import com.cytania.reader.tiff.type.PhotometricInterpretation;
import com.cytania.reader.tiff.type.PlanarConfiguration;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.blob.Blob;

import java.io.IOException;

/**
 * Makes the entries of a directory to write, in the byte order set last.
 */
public class IFDEntryFactory implements TiffConstants {
	/**
	 * Shared by all callers and read on every create; BIG_ENDIAN until setByteOrder changes it.
	 */
	static int byteOrder = RandomAccessInput.BIG_ENDIAN;

	public static void setByteOrder(int order) {
		byteOrder = order;
	}

	/**
	 * Writes each value into TYPE_SIZES[type] bytes: most significant byte first for big endian,
	 * least significant first for little endian.
	 */
	static IFDEntry create(int tag, int type, long[] values) throws IOException {
		int size = TYPE_SIZES[type];
		byte[] b = new byte[values.length * size];
		for (int i = 0; i < values.length; i++) {
			for (int j = 0; j < size; j++) {
				// Example: SHORT 300 (0x012C) in big endian gives shift 8 and then 0, so the bytes
				// are 0x01, 0x2C; in little endian they are 0x2C, 0x01.
				int shift = 8 * (byteOrder == RandomAccessInput.LITTLE_ENDIAN ? j : size - 1 - j);
				// The cast keeps only the low byte, so bits above the type's size are dropped.
				b[i * size + j] = (byte) (values[i] >> shift);
			}
		}
		return new IFDEntry(tag, type, byteOrder, b);
	}

	static IFDEntry createShort(int tag, int value) throws IOException {
		return create(tag, SHORT, new long[] { value });
	}

	static IFDEntry createLong(int tag, int value) throws IOException {
		// Stored as the unsigned 32-bit pattern, for example -1 as 0xFFFFFFFF.
		return create(tag, LONG, new long[] { value & 0xffffffffL });
	}

	static IFDEntry createRational(int tag, Rational r) throws IOException {
		// numerator and denominator are two LONGs
		byte[] b = create(tag, LONG, new long[] { r.getNumerator(), r.getDenominator() }).getRawValue();
		// Rewrapping as RATIONAL turns the 8 bytes into one value of count 1 instead of two LONGs;
		// being over four bytes, it gets no inline value.
		return new IFDEntry(tag, RATIONAL, byteOrder, b);
	}

	static IFDEntry createAscii(int tag, String s) throws IOException {
		// The trailing NUL counts toward the length, and characters outside Latin-1 become '?'.
		byte[] b = (s + "\0").getBytes("ISO-8859-1");
		return new IFDEntry(tag, ASCII, byteOrder, b);
	}

	public static IFDEntry createArtist(String artist) throws IOException {
		return createAscii(IFDEntryMeta.ARTIST.getTag(), artist);
	}

	public static IFDEntry createBitsPerSample(short[] bitsPerSample) throws IOException {
		long[] v = new long[bitsPerSample.length];
		for (int i = 0; i < v.length; i++) {
			// The sign is kept on widening, but create writes only the low 16 bits, so (short)
			// 40000 = -25536 is written as 0x9C40, which is 40000 again.
			v[i] = bitsPerSample[i];
		}
		return create(IFDEntryMeta.BITS_PER_SAMPLE.getTag(), SHORT, v);
	}

	public static IFDEntry createCompression(Compression compression) throws IOException {
		return createShort(IFDEntryMeta.COMPRESSION.getTag(), compression.value);
	}

	public static IFDEntry createWidth(int width) throws IOException {
		return createLong(IFDEntryMeta.IMAGE_WIDTH.getTag(), width);
	}

	public static IFDEntry createHeight(int height) throws IOException {
		return createLong(IFDEntryMeta.IMAGE_LENGTH.getTag(), height);
	}

	public static IFDEntry createPhotometricInterpretation(PhotometricInterpretation pi) throws IOException {
		return createShort(IFDEntryMeta.PHOTOMETRIC_INTERPRETATION.getTag(), pi.value);
	}

	public static IFDEntry createExtraSamples(int extraSamples) throws IOException {
		return createShort(IFDEntryMeta.EXTRA_SAMPLES.getTag(), extraSamples);
	}

	public static IFDEntry createRowsPerStrip(int rowsPerStrip) throws IOException {
		return createLong(IFDEntryMeta.ROWS_PER_STRIP.getTag(), rowsPerStrip);
	}

	public static IFDEntry createSamplesPerPixel(short samplesPerPixel) throws IOException {
		return createShort(IFDEntryMeta.SAMPLES_PER_PIXEL.getTag(), samplesPerPixel);
	}

	public static IFDEntry createPlanarConfiguration(PlanarConfiguration pc) throws IOException {
		return createShort(IFDEntryMeta.PLANAR_CONFIGURATION.getTag(), pc.value);
	}

	/**
	 * @return RowsPerStrip, StripOffsets and StripByteCounts; offsets and counts are set when the
	 *         strips are written
	 */
	public static IFDEntry[] createStrips(Blob[] strips, int rowsPerStrip) throws IOException {
		long[] counts = new long[strips.length];
		for (int i = 0; i < strips.length; i++) {
			// Byte counts come straight from the blob lengths.
			counts[i] = strips[i].getLength();
		}
		// Zero offsets, one LONG per strip, give the entry its full size now; the blobs stay
		// attached for the writer.
		IFDEntry offsets = create(IFDEntryMeta.STRIP_OFFSETS.getTag(), LONG, new long[strips.length]);
		offsets.strips = strips;
		return new IFDEntry[] { createRowsPerStrip(rowsPerStrip), offsets,
				create(IFDEntryMeta.STRIP_BYTE_COUNTS.getTag(), LONG, counts) };
	}
}
