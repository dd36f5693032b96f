package com.cytania.reader.raw.crw;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.tiff.IFDEntry;
import com.cytania.reader.tiff.ImageFileDirectory;
import com.cytania.reader.tiff.TiffReader;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.util.Vector;

import java.io.File;
import java.io.IOException;

/**
 * Reader of Canon CR2 files: a TIFF with "CR", version 2.0, after its header, then the
 * offset of the directory of the raw sensor data. The images are the other top-level
 * directories: the JPEG preview (a strip), the JPEG thumbnail (JPEGInterchangeFormat) and
 * the small uncompressed RGB image. The raw data (lossless JPEG) is left out: no class here
 * decodes it.
 */
public class CR2Reader extends TiffReader {
	/** the top-level directory of each image */
	Vector images = new Vector();
	/** the reader of the JPEG of each image, null where the TIFF classes read it */
	JpegReader[] jpegs;

	public CR2Reader(File file) throws IOException {
		this(new UIOStreamBuilder(file).create());
	}

	public CR2Reader(RandomAccessInput in) throws IOException {
		super(in);
		// The raw directory's offset sits at byte 12, after "CR" at 8 and 9 and the version at 10
		// and 11.
		in.seek(12);
		long rawOffset = in.readInt() & 0xffffffffL;
		// The first directory's offset is at byte 4 of the TIFF header.
		in.seek(4);
		long offset = in.readInt() & 0xffffffffL;
		for (int i = 0; i < getTopIFDCount(); i++) {
			// Every top-level directory but the raw one becomes an image, in chain order.
			if (offset != rawOffset) {
				images.add(getTopLevelIFD(i));
			}
			in.seek(offset);
			// A directory is a 2-byte entry count, 12 bytes per entry, then the next offset: 10
			// entries put the link at offset + 122.
			in.seek(offset + 2 + 12L * in.readUnsignedShort());
			offset = in.readInt() & 0xffffffffL;
		}
		jpegs = new JpegReader[images.size()];
		for (int i = 0; i < jpegs.length; i++) {
			ImageFileDirectory ifd = getImageIFD(i);
			// 0x201 and 0x202 are the JPEGInterchangeFormat offset and length.
			IFDEntry start = ifd.getEntry(0x201), length = ifd.getEntry(0x202);
			if (start != null && length != null) {
				jpegs[i] = jpeg(start.getValueOffset(), length.getValueOffset());
			} else if (ifd.get.compression().value == 6) {
				int[] counts = ifd.get.stripByteCounts();
				long size = 0;
				for (int j = 0; j < counts.length; j++) {
					// The strips are read as one stream from the first strip's offset, so they are
					// taken as contiguous; the sum is a long.
					size += counts[j];
				}
				jpegs[i] = jpeg(ifd.get.stripOffsets()[0], size);
			}
		}
	}

	private JpegReader jpeg(long start, long length) throws IOException {
		// The view is limited to the JPEG's bytes.
		return new JpegReader(new UIOStreamBuilder(ro).setStart(start).setLength(length).create());
	}

	/**
	 * @return true for a TIFF header followed by "CR"
	 */
	public static boolean canRead(byte[] data) {
		// "CR" follows the 8-byte TIFF header.
		return TiffReader.canRead(data) && data.length > 10 && data[8] == 'C' && data[9] == 'R';
	}

	public ImageFileDirectory getImageIFD(int imageIndex) {
		return (ImageFileDirectory) images.elementAt(imageIndex);
	}

	public int getImageCount() {
		return images.size();
	}

	public ImageProducerAdapter getProducer0(int iIndex, int channel) throws IOException {
		// Each embedded JPEG holds one image, index 0; without one the TIFF classes read the
		// directory.
		return jpegs[iIndex] != null ? jpegs[iIndex].getProducer0(0, channel) : super.getProducer0(iIndex, channel);
	}

	public int getWidth(int iImageIndex) {
		return jpegs[iImageIndex] != null ? jpegs[iImageIndex].getWidth(0) : super.getWidth(iImageIndex);
	}

	public int getHeight(int iImageIndex) {
		return jpegs[iImageIndex] != null ? jpegs[iImageIndex].getHeight(0) : super.getHeight(iImageIndex);
	}

	public int getOriginalChannels(int iImageIndex) {
		return jpegs[iImageIndex] != null ? jpegs[iImageIndex].getOriginalChannels(0) : super.getOriginalChannels(iImageIndex);
	}

	public int getSamplesPerPixel(int iImageIndex) {
		return jpegs[iImageIndex] != null ? jpegs[iImageIndex].getSamplesPerPixel(0) : super.getSamplesPerPixel(iImageIndex);
	}

	public int[] getBitsPerSample(int iImageIndex) {
		return jpegs[iImageIndex] != null ? jpegs[iImageIndex].getBitsPerSample(0) : super.getBitsPerSample(iImageIndex);
	}

	public ColorInfo getColorInfo(int iImageIndex) throws IOException {
		return jpegs[iImageIndex] != null ? jpegs[iImageIndex].getColorInfo(0) : super.getColorInfo(iImageIndex);
	}
}
