package com.cytania.reader.tiff;

import com.cytania.java.Rectangle;
import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.ImageReader;
import com.cytania.reader.ReaderFactory;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.util.Vector;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Reader of TIFF files. Each directory of the top-level chain is an image; the
 * directories that SubIFDs, EXIF, GPS and Interoperability entries point to hang below
 * it.
 */
public class TiffReader extends AbstractImageReader {
	TiffImageFileHeader header;
	/**
	 * the top-level chain of directories
	 */
	Vector topIFDs = new Vector();
	/**
	 * every directory, each top-level one followed by those below it
	 */
	Vector allIFDs = new Vector();
	Hashtable rois = new Hashtable();

	public TiffReader(File file) throws IOException {
		this(new UIOStreamBuilder(file).create());
	}

	/**
	 * @param strict unused: every fault of the directory chain is reported
	 */
	public TiffReader(File file, boolean strict) throws IOException {
		this(file);
	}

	public TiffReader(byte[] data) throws IOException {
		this(new UIOStreamBuilder(data).create());
	}

	public TiffReader(RandomAccessInput in) throws IOException {
		ro = in;
		// The header is read from byte 0, wherever the input was left.
		in.seek(0);
		header = new TiffImageFileHeader(in);
		walkIFDs(new DirectoryCollector(header, in, topIFDs));
		// allIFDs lists each top-level directory followed, depth first, by those below it.
		for (int i = 0; i < topIFDs.size(); i++) {
			addAll((ImageFileDirectory) topIFDs.elementAt(i));
		}
	}

	private void addAll(ImageFileDirectory ifd) {
		allIFDs.add(ifd);
		for (int i = 0; i < ifd.subIFDs.size(); i++) {
			addAll((ImageFileDirectory) ifd.subIFDs.elementAt(i));
		}
	}

	/**
	 * Hands the offset of each directory of the top-level chain to the listener, until
	 * it returns false or the chain ends.
	 */
	void walkIFDs(OffsetListener listener) throws IOException {
		long offset = header.getOffset();
		// A repeated offset ends the walk without an error, so a looping chain stops.
		Hashtable seen = new Hashtable();
		while (offset != 0 && seen.put(new Long(offset), this) == null) {
			// Offsets below 8 would overlap the header; the entry count needs 2 readable bytes.
			if (offset < 8 || offset + 2 > ro.length()) {
				throw new IOException("Invalid IFD offset: " + offset);
			}
			if (!listener.ifdOffsetFound(ro, offset)) {
				return;
			}
			ro.seek(offset);
			int n = ro.readUnsignedShort();
			// Skips the 12-byte entries to reach the next directory's offset. The 12L keeps the
			// sum in long.
			ro.seek(offset + 2 + 12L * n);
			// Read as unsigned; 0 ends the chain.
			offset = ro.readInt() & 0xffffffffL;
		}
	}

	/**
	 * @return true for the headers <code>II*\0</code> and <code>MM\0*</code>
	 */
	public static boolean canRead(byte[] data) {
		if (data == null || data.length < 4) {
			return false;
		}
		return (data[0] == 'I' && data[1] == 'I' && data[2] == 42 && data[3] == 0)
				|| (data[0] == 'M' && data[1] == 'M' && data[2] == 0 && data[3] == 42);
	}

	/**
	 * @return the number of all directories, those below the top-level ones included
	 */
	public int getIFDCount() {
		return allIFDs.size();
	}

	/**
	 * @return directory i of all, each top-level one followed by those below it
	 */
	public ImageFileDirectory getIFD(int i) {
		return (ImageFileDirectory) allIFDs.elementAt(i);
	}

	public ImageFileDirectory getImageIFD(int imageIndex) {
		return getTopLevelIFD(imageIndex);
	}

	public int getTopIFDCount() {
		return topIFDs.size();
	}

	public ImageFileDirectory getTopLevelIFD(int i) {
		return (ImageFileDirectory) topIFDs.elementAt(i);
	}

	public ImageFileDirectory[] getTopLevelIFDs() {
		ImageFileDirectory[] result = new ImageFileDirectory[topIFDs.size()];
		topIFDs.toArray(result);
		return result;
	}

	/**
	 * @return a reader of the JPEG thumbnail (JPEGInterchangeFormat) of the image or of a
	 *         directory below it, null if there is none
	 */
	public ImageReader getThumbnailForImage(int imageIndex) throws IOException {
		ImageFileDirectory image = getImageIFD(imageIndex);
		int start = allIFDs.indexOf(image);
		// Scans the image's own directory and those below it, stopping at the next top-level one.
		for (int i = start; i < allIFDs.size() && (i == start || !topIFDs.contains(allIFDs.elementAt(i))); i++) {
			IFDGetter get = getIFD(i).get;
			int offset = get.getInt(0x201, 0);
			int length = get.getInt(0x202, 0);
			// The long sum keeps offset plus length from overflowing. A thumbnail reaching past
			// the end of the input is skipped.
			if (offset > 0 && length > 0 && offset + (long) length <= ro.length()) {
				byte[] b = new byte[length];
				ro.seek(offset);
				ro.readFully(b);
				return ReaderFactory.createReader(b);
			}
		}
		return null;
	}

	public void debug() {
		System.out.println("TIFF, byte order " + Integer.toHexString(header.getByteOrder()) + ", "
				+ topIFDs.size() + " images");
		for (int i = 0; i < topIFDs.size(); i++) {
			getTopLevelIFD(i).debug(String.valueOf(i));
		}
	}

	public int getImageCount() {
		return topIFDs.size();
	}

	public ImageProducerAdapter getProducer0(int iIndex) throws IOException {
		return getProducer0(iIndex, -1);
	}

	/**
	 * @param channel channel to read, -1 for all
	 */
	public ImageProducerAdapter getProducer0(int iIndex, int channel) throws IOException {
		ImageFileDirectory ifd = getImageIFD(iIndex);
		TiffImageBase producer;
		switch (ifd.get.compression().value) {
		case 1:
			producer = new RawStripDecoder(getFileInfo().getImageInfo(iIndex), ro, ifd, channel);
			break;
		case 2:
		case 3:
		case 4:
			producer = new FaxStripDecoder(getFileInfo().getImageInfo(iIndex), ro, ifd, channel);
			break;
		case 5:
			producer = new TiffStripReader(getFileInfo().getImageInfo(iIndex), ro, ifd, channel);
			break;
		default:
			// Deflate and PackBits; JPEG (6, 7) has no decoder and fails there
			producer = new TiffRasterDecoder(getFileInfo().getImageInfo(iIndex), ro, ifd, channel);
			break;
		}
		// The region is handed over once, at creation. Later setROI calls on the reader don't
		// reach producers already made.
		producer.setROI(getROI(iIndex));
		return producer;
	}

	public int getWidth(int iImageIndex) {
		return getImageIFD(iImageIndex).get.imageWidth();
	}

	public int getHeight(int iImageIndex) {
		return getImageIFD(iImageIndex).get.imageHeight();
	}

	public void setROI(int iImageIndex, Rectangle roi) {
		if (roi == null) {
			// Regions are kept per image index; null removes one.
			rois.remove(new Integer(iImageIndex));
		} else {
			rois.put(new Integer(iImageIndex), roi);
		}
	}

	public Rectangle getROI(int iImageIndex) {
		return (Rectangle) rois.get(new Integer(iImageIndex));
	}

	public Rational getXResolution(int iImageIndex) {
		return getImageIFD(iImageIndex).get.xResolution();
	}

	public Rational getYResolution(int iImageIndex) {
		return getImageIFD(iImageIndex).get.yResolution();
	}

	public String getResolutionUnit(int iImageIndex) {
		return IFDEntryMeta.RESOLUTION_UNIT.getDescription(getImageIFD(iImageIndex).get.resolutionUnit());
	}

	public int getChannelCount(int iImageIndex) {
		return getSamplesPerPixel(iImageIndex);
	}

	/**
	 * @return the channels the image can be read in: its own, and RGB
	 */
	public int getAvailableChannels(int iImageIndex) {
		return getOriginalChannels(iImageIndex) | 7;
	}

	public int getOriginalChannels(int iImageIndex) {
		IFDGetter get = getImageIFD(iImageIndex).get;
		int alpha = get.extraSamples().length > 0 ? 1048576 : 0;
		switch (get.photometricInterpretation().value) {
		case 0:
		case 1:
			return (getPixelSize(iImageIndex) == 1 ? 65536 : 262144) | alpha;
		case 3:
			return 131072;
		case 5:
			return 4194304 | 8388608 | 16777216 | 33554432 | alpha;
		default:
			return 7 | alpha;
		}
	}

	public int getPixelSize(int iImageIndex) {
		int[] bps = getBitsPerSample(iImageIndex);
		int size = 0;
		for (int i = 0; i < bps.length; i++) {
			size += bps[i];
		}
		return size;
	}

	public int getSamplesPerPixel(int iImageIndex) {
		return getImageIFD(iImageIndex).get.samplesPerPixel();
	}

	public int[] getBitsPerSample(int iImageIndex) {
		return getImageIFD(iImageIndex).get.bitsPerSample();
	}

	public ColorInfo getColorInfo(int iImageIndex) throws IOException {
		IFDGetter get = getImageIFD(iImageIndex).get;
		boolean alpha = get.extraSamples().length > 0;
		int colorSpace;
		switch (get.photometricInterpretation().value) {
		case 0:
		case 1:
			colorSpace = getPixelSize(iImageIndex) == 1 ? 1 : 12;
			break;
		case 5:
			colorSpace = alpha ? 7 : 6;
			break;
		default:
			colorSpace = alpha ? 11 : 10;
			break;
		}
		return new ColorInfoBuilder().setColorSpace(colorSpace).setBitsPerSample(get.bitsPerSample()).create();
	}
}
