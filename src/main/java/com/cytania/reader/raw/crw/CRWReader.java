package com.cytania.reader.raw.crw;

import com.cytania.java.Rectangle;
import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.tiff.Rational;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.util.Vector;

import java.io.File;
import java.io.IOException;

/**
 * Reader of Canon CRW files (CIFF). The file is a heap: its data, then a table of 10-byte
 * records (tag, size, offset in the heap) whose offset the heap's last four bytes give; a
 * record of a heap type holds a heap in turn. The images are the JPEGs the heaps hold: the
 * full-size one (0x2007) and the thumbnail (0x2008), read with {@link JpegReader}. The raw
 * sensor data is not read.
 */
public class CRWReader extends AbstractImageReader {
	/** a JpegReader for each embedded JPEG, in the order of the heaps */
	Vector images = new Vector();

	public CRWReader(File file) throws IOException {
		this(new UIOStreamBuilder(file).create());
	}

	public CRWReader(byte[] data) throws IOException {
		this(new UIOStreamBuilder(data).create());
	}

	public CRWReader(RandomAccessInput in) throws IOException {
		ro = in;
		// CIFF files begin with "II" and are little-endian throughout.
		in.setByteOrder(RandomAccessInput.LITTLE_ENDIAN);
		in.seek(2);
		// The header length at byte 2 is where the root heap starts; the heap runs to the end of
		// the file.
		long start = in.readInt() & 0xffffffffL;
		readHeap(start, in.length() - start);
	}

	private void readHeap(long start, long length) throws IOException {
		// The heap's last four bytes give its table's offset, relative to the heap start.
		ro.seek(start + length - 4);
		long table = start + (ro.readInt() & 0xffffffffL);
		ro.seek(table);
		int count = ro.readUnsignedShort();
		for (int i = 0; i < count; i++) {
			// Seek for each record: a nested heap moves the position, so reading on in sequence
			// would go astray.
			ro.seek(table + 2 + 10L * i);
			// The low 14 bits are kept as the tag; the top two bits are dropped.
			int tag = ro.readUnsignedShort() & 0x3fff;
			long size = ro.readInt() & 0xffffffffL;
			// Record offsets are relative to the start of the heap holding them.
			long offset = start + (ro.readInt() & 0xffffffffL);
			// Records of these types are heaps themselves and are read with their own table.
			if ((tag & 0x3800) == 0x2800 || (tag & 0x3800) == 0x3000) {
				readHeap(offset, size);
			} else if (tag == 0x2007 || tag == 0x2008) {
				// The view is limited to the record's bytes, so JpegReader sees only that JPEG.
				images.add(new JpegReader(new UIOStreamBuilder(ro).setStart(offset).setLength(size).create()));
			}
		}
	}

	/**
	 * @return true for the byte order "II" and "HEAPCCDR" at byte 6
	 */
	public static boolean canRead(byte[] data) {
		// "HEAPCCDR" fills bytes 6 to 13, so at least 14 bytes are needed.
		return data != null && data.length >= 14 && data[0] == 'I' && data[1] == 'I'
				&& new String(data, 6, 8).equals("HEAPCCDR");
	}

	JpegReader image(int iIndex) {
		// Each JpegReader holds one image, so every call below passes index 0.
		return (JpegReader) images.elementAt(iIndex);
	}

	public ImageProducerAdapter getProducer0(int iIndex) throws IOException {
		return image(iIndex).getProducer0(0);
	}

	public ImageProducerAdapter getProducer0(int iIndex, int channel) throws IOException {
		return image(iIndex).getProducer0(0, channel);
	}

	public int getImageCount() {
		return images.size();
	}

	public int getWidth(int iImageIndex) {
		return image(iImageIndex).getWidth(0);
	}

	public int getHeight(int iImageIndex) {
		return image(iImageIndex).getHeight(0);
	}

	public void setROI(int iImageIndex, Rectangle roi) {
		image(iImageIndex).setROI(0, roi);
	}

	public Rectangle getROI(int iImageIndex) {
		return image(iImageIndex).getROI(0);
	}

	public Rational getXResolution(int iImageIndex) {
		// No resolution is reported for CRW images.
		return null;
	}

	public Rational getYResolution(int iImageIndex) {
		return null;
	}

	public String getResolutionUnit(int iImageIndex) {
		return null;
	}

	public int getChannelCount(int iImageIndex) {
		return image(iImageIndex).getChannelCount(0);
	}

	public int getAvailableChannels(int iImageIndex) {
		return image(iImageIndex).getAvailableChannels(0);
	}

	public int getOriginalChannels(int iImageIndex) {
		return image(iImageIndex).getOriginalChannels(0);
	}

	public int getPixelSize(int iImageIndex) {
		return image(iImageIndex).getPixelSize(0);
	}

	public int getSamplesPerPixel(int iImageIndex) {
		return image(iImageIndex).getSamplesPerPixel(0);
	}

	public int[] getBitsPerSample(int iImageIndex) {
		return image(iImageIndex).getBitsPerSample(0);
	}

	public ColorInfo getColorInfo(int iImageIndex) throws IOException {
		return image(iImageIndex).getColorInfo(0);
	}
}
