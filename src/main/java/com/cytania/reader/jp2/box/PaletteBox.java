/*
 * Palette box that maps each entry index to one value per component, with each component's bit
 * depth and signedness packed in bitDepths. Reading parses the entry count, the component count
 * and the depth bytes. It then reads each component's column of entryCount values into the
 * narrowest Java array for its byte width, and writeBox emits them in the same order.
 * getComponents turns one entry into floats divided by each component's maximum unsigned value,
 * and caches the result per entry in components.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.ReadUtil;
import com.cytania.uio.xform.ByteToXBE;
import com.cytania.uio.xform.XtoByteBE;

import java.io.DataOutput;
import java.io.IOException;

public class PaletteBox extends Box {

	short entryCount;
	byte componentCount;
	/**
	 * Entry bitDepth = (bitDepths&0x7F) + 1<br>
	 * if((bitDepths&0x80)!=0) signed data else unsigned<br>
	 */
	byte[] bitDepths;

	/**
	 * entries[i] is component i's column: byte[] for width 1, short[] for 2, int[] for 3 or 4,
	 * long[] for 5.
	 */
	Object[] entries;

	int[] byteWidths;
	float[] maxValues;

	/**
	 * One cached row per entry, filled lazily by getComponents.
	 */
	float[][] components;

	public PaletteBox(short entryCount, byte componentCount,
			byte[] bitDepthCodes, boolean[] signed, Object[] entries) {
		// Length = 2 bytes of entry count + 1 byte of component count + one depth byte per
		// component + entryCount times the summed byte widths. For example, 256 entries of three
		// 8-bit components give 3 + 3 + 768 = 774.
		super(
				(3 + componentCount + entryCount * sumByteWidths(bitDepthCodes)),
				Signature.PALETTE);

		this.entryCount = entryCount;
		this.componentCount = componentCount;
		this.bitDepths = new byte[componentCount];
		int i = 0;
		while (i < bitDepthCodes.length) {
			// A bit count of 8 is stored as 7, so getBitCount returns 8 again; signed must be at
			// least as long as bitDepthCodes.
			bitDepths[i] = (byte) ((bitDepthCodes[i] & 0x7F) - 1);
			if (signed[i]) {
				bitDepths[i] |= (byte) 0x80;
			}
			i++;
		}
		this.entries = entries;

		byteWidths = new int[componentCount];
		maxValues = new float[componentCount];
		i = 0;
		while (i < componentCount) {
			int bitCount = getBitCount(i);
			// Rounds up to whole bytes; for example, 12 bits need 2 bytes.
			int byteWidth = (bitCount + 7) / 8;
			byteWidths[i] = byteWidth;
			// Using 1L keeps the shift from overflowing at 32 bits or more; 12 bits give 4095.
			maxValues[i] = (1L << bitCount) - 1;
			i++;
		}

		components = new float[entryCount][];
	}

	private static int sumByteWidths(byte[] bitDepths) {
		int sum = 0;
		int i = 0;
		while (i < bitDepths.length) {
			sum += ((bitDepths[i] & 0xFF) + 7) / 8;
			i++;
		}
		return sum;
	}

	public PaletteBox(RandomAccessInput rai) throws IOException {
		super(rai);
	}

	public PaletteBox(RandomAccessInput rai, long length)
			throws IOException {
		super(rai, length);
	}

	PaletteBox(long pos, long len, byte[] sig, RandomAccessInput rai)
			throws IOException {
		super(pos, len, sig, rai);
	}

	protected void checkSignature() throws IOException {
		assertEquals(Signature.PALETTE);
	}

	protected void readData() throws IOException {
		// The count is read as a signed short, so counts above 32767 come out negative and are
		// rejected below.
		entryCount = rai.readShort();
		componentCount = rai.readByte();
		if (entryCount < 0 || componentCount < 0) {
			throw new IOException("Invalid palette size: " + entryCount
					+ " entries, " + componentCount + " components");
		}
		this.bitDepths = new byte[componentCount];
		rai.readFully(bitDepths);
		entries = new Object[componentCount];
		byteWidths = new int[componentCount];
		maxValues = new float[componentCount];

		components = new float[entryCount][];
		
		int i = 0;
		while (i < componentCount) {
			totalByteWidthCalculation: {
				byte bitDepth = bitDepths[i];
				// read data in bytes
				int byteWidth = (((bitDepth & 0x7F) + 1 + 7) / 8);
				byteWidths[i] = byteWidth;
				maxValues[i] = (1L << getBitCount(i)) - 1;
				switch (byteWidth) {
				case 1: {
					byte[] entry = new byte[entryCount];
					rai.readFully(entry);
					entries[i] = entry;
					break totalByteWidthCalculation;
				}
				case 2: {
					short[] entry = new short[entryCount];
					ReadUtil.readFully(rai, entry);
					entries[i] = entry;
					break totalByteWidthCalculation;
				}
				case 3: {
					int[] entry = new int[entryCount];
					byte[] b = new byte[entryCount * 3];
					rai.readFully(b);
					// Three-byte values are read as entryCount * 3 raw bytes and then converted
					// into ints.
					ByteToXBE.byteToIntBE(3, b, 0, entryCount, entry, 0);
					entries[i] = entry;
					break totalByteWidthCalculation;
				}
				case 4: {
					int[] entry = new int[entryCount];
					ReadUtil.readFully(rai, entry);
					entries[i] = entry;
					break totalByteWidthCalculation;
				}
				case 5: {
					long[] entry = new long[entryCount];
					byte[] b = new byte[entryCount * 5];
					rai.readFully(b);
					ByteToXBE.byteToLongBE(5, b, 0, entryCount, entry, 0);
					entries[i] = entry;
				}
				}
			}
			i++;
		}
	}

	public void writeBox(DataOutput output) throws IOException {
		writeHeader(output);
		output.writeShort(entryCount);
		output.writeByte(componentCount);
		output.write(bitDepths);

		int i = 0;
		while (i < componentCount) {
			testByteWidth: {
				// This is recomputed the same way as byteWidths[i], so the buffer matches the
				// width that was read.
				int byteWidth = (getBitCount(i) + 7) / 8;
				Object entry = entries[i];
				if (entry instanceof byte[]) {
					output.write((byte[]) entry);
					break testByteWidth;
				}
				byte[] b = new byte[entryCount * byteWidth];
				if (entry instanceof short[]) {
					XtoByteBE.shortToByteBE((short[]) entry, 0, entryCount, b,
							0);
					output.write(b);
					break testByteWidth;
				}
				if (entry instanceof int[]) {
					if (byteWidth == 3) {
						int[] e = ((int[]) entry);
						XtoByteBE.intToByteBE((byte) 0x07, e, 0, entryCount, b,
								0);
					} else {
						XtoByteBE.intToByte((int[]) entry, 0, entryCount, b, 0);
					}
					output.write(b);
					break testByteWidth;
				}
				if (entry instanceof long[]) {
					long[] e = ((long[]) entry);
					switch (byteWidth) {
					case 5:
					case 6:
					case 7:
						// The mask argument is (1 << byteWidth) - 1; for example, width 5 gives
						// 31.
						XtoByteBE.longToByteBE((byte) ((1 << byteWidth) - 1), e, 0,
								entryCount, b, 0);
						break;
					default:
						XtoByteBE.longToByteBE(e, 0, entryCount, b, 0);
					}
					output.write(b);
					break testByteWidth;
				}
			}
			i++;
		}
	}

	public int getComponentCount() {
		return componentCount;
	}

	public int getBitCount(int componentIndex) {
		// The low 7 bits hold the bit count minus one: 0x07 gives 8 and 0x8B gives 12.
		return (bitDepths[componentIndex] & 0x7F) + 1;
	}

	/**
	 * Bit 7 of the depth byte marks signed data.
	 */
	public boolean isSigned(int componentIndex) {
		return (bitDepths[componentIndex] & 0x80) != 0;
	}

	public float[] getComponents(int entry) {
		// A computed row is reused on later calls for the same entry.
		float[] ret = components[entry];
		if (ret == null) {
			ret = new float[componentCount];

			for (int i = 0; i < entries.length; i++) {
				Object objectValue = entries[i];

				if (objectValue instanceof byte[]) {
					// Byte and short values are masked to unsigned, so an 8-bit value of 255 gives
					// 1.0 and 128 gives about 0.502. Int and long values are divided as stored.
					ret[i] = (float) (((byte[]) objectValue)[entry] & 0xFF)
							/ maxValues[i];
					continue;
				}
				if (objectValue instanceof short[]) {
					ret[i] = (float) (((short[]) objectValue)[entry] & 0xFFFF)
							/ maxValues[i];
					continue;
				}
				if (objectValue instanceof int[]) {
					ret[i] = ((int[]) objectValue)[entry] / maxValues[i];
					continue;
				}
				if (objectValue instanceof long[]) {
					ret[i] = ((long[]) objectValue)[entry] / maxValues[i];
					continue;
				}
			}
			components[entry] = ret;
		}
		return ret;
	}
}
