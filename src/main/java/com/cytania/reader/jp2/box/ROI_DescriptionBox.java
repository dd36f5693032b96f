/*
 * Reads and writes a region-of-interest box: a one-byte count followed by fixed-size region
 * records. Building from regions sums their lengths plus one for the content size; readData
 * rebuilds the array from the input, and writeBox emits header, count and records in that same
 * order.
 */
package com.cytania.reader.jp2.box;

import com.cytania.java.Rectangle;
import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Region of Interest Description Box
 */
public class ROI_DescriptionBox extends Box {
	public static final int ROI_RECTANGULAR = 0;
	public static final int ROI_ELLIPTICAL = 1;

	byte roiCount;
	RegionOfInterest[] interests;

	public ROI_DescriptionBox(RegionOfInterest[] interests) {
		super(contentLength(interests), Signature.ROI_DESCRIPTION);
		// Only the low 8 bits of the array length are kept; readData reads the byte back as
		// unsigned, so 0 to 255 round-trips.
		this.roiCount = (byte) interests.length;
		this.interests = interests;
	}

	private static long contentLength(RegionOfInterest[] interests) {
		// one byte for the region count
		long result = 1;
		for (int i = 0; i < interests.length; i++) {
			result += interests[i].length();
		}
		return result;
	}

	public ROI_DescriptionBox(RandomAccessInput rai) throws IOException {
		super(rai);
	}

	public ROI_DescriptionBox(RandomAccessInput rai, long length) throws IOException {
		super(rai, length);
	}

	ROI_DescriptionBox(long boxLength, long dataStartOffset, byte[] signature, RandomAccessInput ras)
			throws IOException {
		super(boxLength, dataStartOffset, signature, ras);
	}

	protected void readData() throws IOException {
		roiCount = rai.readByte();
		// Masking reads the count as unsigned, so a stored byte 0xC8 gives 200 regions rather than
		// -56.
		interests = new RegionOfInterest[roiCount & 0xFF];
		for (int i = 0; i < interests.length; i++) {
			interests[i] = new RegionOfInterest(rai);
		}
	}

	public void writeBox(DataOutput out) throws IOException {
		writeHeader(out);
		out.writeByte(roiCount);
		for (int i = 0; i < interests.length; i++) {
			interests[i].write(out);
		}
	}

	protected void checkSignature() throws IOException {
		assertEquals(Signature.ROI_DESCRIPTION);
	}

	public static class RegionOfInterest {
		byte shapeType;
		byte component;
		byte priority;
		Rectangle area;

		public RegionOfInterest(boolean elliptical, byte component, byte priority, Rectangle area) {
			this.shapeType = (byte) (elliptical ? ROI_ELLIPTICAL : ROI_RECTANGULAR);
			this.component = component;
			this.priority = priority;
			this.area = area;
		}

		/**
		 * Field order here must match write(): shape, component, priority, then x, y, width,
		 * height.
		 */
		public RegionOfInterest(RandomAccessInput rai) throws IOException {
			shapeType = rai.readByte();
			component = rai.readByte();
			priority = rai.readByte();
			int xOrigin = rai.readInt();
			int yOrigin = rai.readInt();
			int width = rai.readInt();
			int height = rai.readInt();
			area = new Rectangle(xOrigin, yOrigin, width, height);
		}

		public void write(DataOutput out) throws IOException {
			out.writeByte(shapeType);
			out.writeByte(component);
			out.writeByte(priority);
			out.writeInt(area.x);
			out.writeInt(area.y);
			out.writeInt(area.width);
			out.writeInt(area.height);
		}

		public int length() {
			// Three one-byte fields plus four 4-byte ints: 3 + 16 = 19, the bytes write() emits.
			return 19;
		}
	}
}
