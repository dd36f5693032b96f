/*
 * Reads and writes a reader requirements box whose version and mask values have a width set by a
 * leading size byte. readData parses that size, two version values, a counted list of standard
 * version/mask pairs and a counted list of 16-byte UUID/mask pairs; writeBox emits the same
 * sequence after the header. The two sized-long helpers are where that width is applied, and the
 * field-taking constructor derives the content length from the same layout.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Reader Requirements Box
 */
public class ReaderRequirementsBox extends Box {
	public static final int SF_NO_EXTENSIONS = 1;
	public static final int SF_MULTIPLE_COMPOSITION_LAYER = 2;
	public static final int SF_JPEG_2000_PROFILE_0 = 3;
	public static final int SF_JPEG_2000_PROFILE_1 = 4;
	public static final int SF_JPEG_2000 = 5;
	public static final int SF_JPEG_2000_2 = 6;
	public static final int SF_DCT = 7;
	public static final int SF_NO_OPACITY = 8;
	public static final int SF_OPACITY_CHANNEL = 9;
	public static final int SF_OPACITY_CHANNEL_PREMULTIPLIED = 10;
	public static final int SF_OPACITY_CHROMA_KEY = 11;
	public static final int SF_CODESTREAM_CONTIGUOUS = 12;
	public static final int SF_CODESTREAM_FRAGMENTS_ORDERED = 13;
	public static final int SF_CODESTREAM_FRAGMENTS_UNORDERED = 14;
	public static final int SF_CODESTREAM_FRAGMENTS_LOCAL = 15;
	public static final int SF_CODESTREAM_FRAGMENTS_INTERNET = 16;
	public static final int SF_COMPOSITING_USED = 17;
	public static final int SF_SINGLE_DISCRETE_COMPOSITING_LAYER = 18;
	public static final int SF_MULTIPLE_DISCRETE_COMPOSITING_LAYERS = 19;
	public static final int SF_COMPOSITING_LAYERS_SINGLE_CODESTREAM = 20;
	public static final int SF_COMPOSITING_LAYERS_MULTIPLE_CODESTREAMS = 21;
	public static final int SF_COMPOSITING_LAYERS_IN_SAME_COLOR_SPACE = 22;
	public static final int SF_COMPOSITING_LAYERS_IN_DIFFERENT_COLOR_SPACES = 23;
	public static final int SF_NO_ANIMATION = 24;
	public static final int SF_ANIMATED_COVERED = 25;
	public static final int SF_ANIMATED_UNCOVERED = 26;
	public static final int SF_ANIMATED_NO_LAYER_REUSE = 27;
	public static final int SF_ANIMATED_LAYER_REUSED = 28;
	public static final int SF_ANIMATED_PERSISTENT_FRAMES = 29;
	public static final int SF_ANIMATED_NON_PERSISTENT_FRAMES = 30;
	public static final int SF_NO_SCALING_USED = 31;
	public static final int SF_SCALING_WITHIN_LAYER = 32;
	public static final int SF_SCALING_BETWEEN_LAYERS = 33;
	public static final int SF_CONTAINS_ROI_METADATA = 34;
	public static final int SF_CONTAINS_IPR_METADATA = 35;
	public static final int SF_CONTAINS_CONTENT_METADATA = 36;
	public static final int SF_CONTAINS_HISTORY_METADATA = 37;
	public static final int SF_CONTAINS_CREATION_METADATA = 38;
	public static final int SF_SIGNED = 39;
	public static final int SF_CHECKSUMMED = 40;
	public static final int SF_DESIRED_REPRODUCTION_SPECIFIED = 41;
	public static final int SF_PALETTIZED_COLOR = 42;
	public static final int SF_RESTRICTED_ICC_PROFILE = 43;
	public static final int SF_ANY_ICC_PROFILE = 44;
	public static final int SF_SRGB = 45;
	public static final int SF_SRGB_GREY = 46;
	public static final int SF_BI_LEVEL_1 = 47;
	public static final int SF_BI_LEVEL_2 = 48;
	public static final int SF_YCBCR_1 = 49;
	public static final int SF_YCBCR_2 = 50;
	public static final int SF_YCBCR_3 = 51;
	public static final int SF_PHOTO_YCC = 52;
	public static final int SF_YCCK = 53;
	public static final int SF_CMY = 54;
	public static final int SF_CMYK = 55;
	public static final int SF_CIE_LAB_DEFAULT = 56;
	public static final int SF_CIE_LAB = 57;
	public static final int SF_CIE_JAB_DEFAULT = 58;
	public static final int SF_CIE_JAB = 59;
	public static final int SF_E_SRGB = 60;
	public static final int SF_ROMM_RGB = 61;
	public static final int SF_HAVE_NON_SQUARE_SAMPLES = 62;
	public static final int SF_LAYERS_HAVE_LABELS = 63;
	public static final int SF_CODESTREAMS_HAVE_LABELS = 64;
	public static final int SF_LAYERS_HAVE_DIFFERENT_COLOR_SPACES = 65;
	public static final int SF_LAYERS_HAVE_DIFFERENT_METADATA = 66;

	/**
	 * Width in bytes of every version and mask value; only 1, 2, 4 and 8 are accepted by the
	 * sized-long helpers.
	 */
	byte fieldSize;
	long standardVersion;
	long fullVersion;
	short versionCount;
	short[] standardVersions;
	long[] standardMasks;
	short extensionCount;
	byte[][] extensionUuids;
	long[] extensionMasks;

	public ReaderRequirementsBox(byte mf, long svv, long fvv, short vc, short[] standardVersion2,
			long[] standardVersionMask, short ec, byte[][] extensionUUID2, long[] extensionUUIDmask) {
		// Layout: 1 size byte, two mf-byte values, a 2-byte count, 2 + mf bytes per version, a
		// 2-byte count, 16 + mf bytes per extension. For mf=2, vc=3, ec=1 that is
		// 1+2+2+2+6+6+2+16+2 = 39.
		super(1 + mf + mf + 2 + 2 * vc + mf * vc + 2 + 16 * ec + mf * ec, Signature.READER_REQUIREMENTS);
		this.fieldSize = mf;
		this.standardVersion = svv;
		this.fullVersion = fvv;
		this.versionCount = vc;
		this.standardVersions = standardVersion2;
		this.standardMasks = standardVersionMask;
		this.extensionCount = ec;
		this.extensionUuids = extensionUUID2;
		this.extensionMasks = extensionUUIDmask;
	}

	public ReaderRequirementsBox(RandomAccessInput rai) throws IOException {
		super(rai);
	}

	public ReaderRequirementsBox(RandomAccessInput rai, long length) throws IOException {
		super(rai, length);
	}

	ReaderRequirementsBox(long boxLength, long dataStartOffset, byte[] signature, RandomAccessInput ras)
			throws IOException {
		super(boxLength, dataStartOffset, signature, ras);
	}

	protected void checkSignature() throws IOException {
		assertEquals(Signature.READER_REQUIREMENTS);
	}

	/**
	 * Reads one value of the given width widened to long; 1- and 2-byte values are unsigned, while
	 * a 4-byte value is sign-extended from readInt, so 0xFFFFFFFF becomes -1.
	 */
	private long readSizedLong(int size) throws IOException {
		long result;
		switch (size) {
		case 1:
			result = rai.readUnsignedByte();
			break;
		case 2:
			result = rai.readUnsignedShort();
			break;
		case 4:
			result = rai.readInt();
			break;
		case 8:
			result = rai.readLong();
			break;
		default:
			// Any other width ends parsing with an unchecked IllegalArgumentException rather than
			// an IOException.
			throw new IllegalArgumentException();
		}
		return result;
	}

	/**
	 * Mirror of readSizedLong: casting keeps only the low-order bytes of the width, so 0x1234 with
	 * size 1 writes 0x34.
	 */
	private static void writeSizedLong(DataOutput out, long value, int size) throws IOException {
		switch (size) {
		case 1:
			out.writeByte((int) value);
			break;
		case 2:
			out.writeShort((int) value);
			break;
		case 4:
			out.writeInt((int) value);
			break;
		case 8:
			out.writeLong(value);
			break;
		default:
			throw new IllegalArgumentException();
		}
	}

	protected void readData() throws IOException {
		// The size byte must come first, since every later variable-width value is read with it.
		fieldSize = rai.readByte();
		standardVersion = readSizedLong(fieldSize);
		fullVersion = readSizedLong(fieldSize);
		// Counts are read as signed shorts, so they reach at most 32767; a negative count makes
		// the array allocation throw.
		versionCount = rai.readShort();
		standardVersions = new short[versionCount];
		standardMasks = new long[versionCount];
		// Each entry is a 2-byte version followed by its mask, the order writeBox uses.
		for (int i = 0; i < versionCount; i++) {
			standardVersions[i] = rai.readShort();
			standardMasks[i] = readSizedLong(fieldSize);
		}
		extensionCount = rai.readShort();
		// Each extension UUID is a fixed 16-byte array filled by readFully before its mask is
		// read.
		extensionUuids = new byte[extensionCount][16];
		extensionMasks = new long[extensionCount];
		for (int i = 0; i < extensionCount; i++) {
			rai.readFully(extensionUuids[i]);
			extensionMasks[i] = readSizedLong(fieldSize);
		}
	}

	public void writeBox(DataOutput out) throws IOException {
		writeHeader(out);
		// Write order mirrors readData exactly, so a box written here can be parsed back by it.
		out.writeByte(fieldSize);
		writeSizedLong(out, standardVersion, fieldSize);
		writeSizedLong(out, fullVersion, fieldSize);
		out.writeShort(versionCount);
		// Loops run to the stored counts, not the array lengths, so the arrays need at least that
		// many entries or the write throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < versionCount; i++) {
			out.writeShort(standardVersions[i]);
			writeSizedLong(out, standardMasks[i], fieldSize);
		}
		out.writeShort(extensionCount);
		for (int i = 0; i < extensionCount; i++) {
			out.write(extensionUuids[i]);
			writeSizedLong(out, extensionMasks[i], fieldSize);
		}
	}
}
