/*
 * Reads an MNG stream by splitting it into embedded images. readChunks walks the chunks once,
 * starting from the signature. It opens a PNG or JNG sub-reader at the offset of each image header
 * it meets and keeps the remaining top-level chunks in chunks. Each image index given to the
 * public accessors selects one sub-reader from readers, and the call is passed on to that reader's
 * image 0. Every constructor ends in readChunks, so the image list is fixed once construction
 * returns.
 */
package com.cytania.reader.mng;

import com.cytania.java.EventSource;
import com.cytania.java.Rectangle;
import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.ImageReader;
import com.cytania.reader.jng.JDATchunk;
import com.cytania.reader.jng.JHDRchunk;
import com.cytania.reader.jng.JNGReader;
import com.cytania.reader.mng.chunk.BASIchunk;
import com.cytania.reader.mng.chunk.DHDRchunk;
import com.cytania.reader.mng.chunk.IJNGchunk;
import com.cytania.reader.mng.chunk.IPNGchunk;
import com.cytania.reader.mng.chunk.MENDchunk;
import com.cytania.reader.png.Chunks;
import com.cytania.reader.png.PNGchunkFactory;
import com.cytania.reader.png.PngReader;
import com.cytania.reader.png.chunk.IHDRchunk;
import com.cytania.reader.png.chunk.PngChunk;
import com.cytania.reader.tiff.Rational;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.util.Vector;

import java.io.DataInput;
import java.io.File;
import java.io.IOException;

/**
 * This class reads MNG images.
 */
public class MNGReader extends AbstractImageReader {

	/**
	 * Top-level chunks that start no image, including a MEND met while scanning past a DHDR.
	 */
	Chunks chunks = new Chunks(3);
	/**
	 * One PngReaderWithChunks or JngReaderWithChunks per embedded image, in stream order; its
	 * position here is the image index.
	 */
	Vector readers = new Vector();

	static byte[] MNG_SIGNATURE = new byte[]{(byte) 0x8a, 0x4d, 0x4e, 0x47, 0x0d, 0x0a, 0x1a, 0x0a};

	private static String[] strings = new String[]{"", ""};

	public MNGReader(File file) throws IOException {
		this (new UIOStreamBuilder (file).setByteOrder (19789).create ());
	}

	public MNGReader(File file, boolean v) throws IOException {
		this (new UIOStreamBuilder (file).setMode (v ? strings[0] : "").setByteOrder (19789).create ());
		if (debugMode) {
			EventSource.toggled = !EventSource.toggled;
		}
	}

	public MNGReader(byte[] bytes) throws IOException {
		this (new UIOStreamBuilder (bytes).setMode (strings[0]).setByteOrder (19789).create ());
	}

	/**
	 * Reading errors are printed, not thrown, so the caller can get a reader holding only the
	 * images found before the failure, possibly none.
	 */
	public MNGReader(RandomAccessInput input) {
		this.ro = input;
		try {
			readChunks ();
		} catch (IOException e) {
			e.printStackTrace ();
		}
	}

	/**
	 * Accepts the MNG signature, and also any bytes that PngReader or JNGReader accept, so a plain
	 * PNG or JNG passes too. Null input, or input shorter than the signature, is rejected.
	 */
	public static boolean canRead(byte[] bytes) {
		if (bytes == null || bytes.length < MNG_SIGNATURE.length) return false;

		for (int i = 0; i < MNG_SIGNATURE.length; i++) {
			if (MNG_SIGNATURE[i] != bytes[i]) return PngReader.canRead (bytes) || JNGReader.canRead (bytes);
		}

		return true;
	}

	private static void checkSignature(DataInput in) throws IOException {
		byte[] b = new byte[MNG_SIGNATURE.length];
		in.readFully (b);
		if (!canRead (b)) throw new IOException (strings[1]);
	}

	/**
	 * Each chunk's start offset is recorded before the chunk is read. When the chunk turns out to
	 * begin an image, the input can then be rewound and the sub-reader built from that offset. The
	 * loop stops at the end of input or after a MEND chunk.
	 */
	private void readChunks() throws IOException {
		ro.seek (0);
		checkSignature (ro);

		PNGchunkFactory fac = new PNGchunkFactory ();
		long start;
		while (true) {
			start = ro.getFilePointer ();
			if (start >= ro.length ()) break;
			PngChunk chunk = fac.readChunk (ro);
			if (chunk instanceof IHDRchunk || chunk instanceof BASIchunk) {
				ro.seek (start);
				PngReaderWithChunks in = new PngReaderWithChunks (ro, start);
				readers.add (in);
			} else if (chunk instanceof JHDRchunk || chunk instanceof JDATchunk) {
				ro.seek (start);
				JngReaderWithChunks in = new JngReaderWithChunks (ro, start);
				readers.add (in);
			} else if (chunk instanceof DHDRchunk) {
				DHDRchunk dhdr = (DHDRchunk) chunk;
				// Image type 2 is read as JNG and type 1 as PNG; any other type is settled by the
				// chunks that follow.
				if (dhdr.getImageType () == 2) {
					ro.seek (start);
					JngReaderWithChunks in = new JngReaderWithChunks (ro, start);
					readers.add (in);
				} else if (dhdr.getImageType () == 1) {
					ro.seek (start);
					PngReaderWithChunks in = new PngReaderWithChunks (ro, start);
					readers.add (in);
				} else {
					// scan forward until an embedded PNG or JNG header shows the image type
					while (true) {
						if (ro.getFilePointer () >= ro.length ()) break;
						PngChunk next = fac.readChunk (ro);
						if (next == null) break;
						// Chunks read in this scan are dropped, except a MEND. A MEND is kept and
						// copied into chunk, so the check after the branch ends the outer loop as
						// well.
						if (next instanceof MENDchunk) {
							chunks.add (next);
							chunk = next;
							break;
						}
						if (next instanceof IPNGchunk || next instanceof IHDRchunk) {
							ro.seek (start);
							PngReaderWithChunks in = new PngReaderWithChunks (ro, start);
							readers.add (in);
							break;
						} else if (next instanceof JHDRchunk || next instanceof IJNGchunk) {
							ro.seek (start);
							JngReaderWithChunks in = new JngReaderWithChunks (ro, start);
							readers.add (in);
							break;
						}
					}
				}
			} else {
				chunks.add (chunk);
			}
			if (chunk instanceof MENDchunk) break;
		}

	}

	/**
	 * Like every per-image accessor below, this picks the sub-reader for imageIndex and asks it
	 * about its image 0.
	 */
	public int getHeight(int imageIndex) {
		ImageReader reader = (ImageReader) readers.elementAt (imageIndex);
		return reader.getHeight (0);
	}

	public int getImageCount() {
		return readers.size ();
	}

	public ImageReader getReader(int idx) {
		ImageReader reader = (ImageReader) readers.elementAt (idx);
		return reader;
	}

	public ImageProducerAdapter getProducer0(int imageIndex) throws IOException {
		AbstractImageReader reader = (AbstractImageReader) readers.elementAt (imageIndex);
		return reader.getProducer0 (0);
	}

	/**
	 * The subsample value is passed through unchanged to the chosen sub-reader's image 0.
	 */
	public ImageProducerAdapter getProducer0(int imageIndex, int subsample) throws IOException {
		AbstractImageReader reader = (AbstractImageReader) readers.elementAt (imageIndex);
		return reader.getProducer0 (0, subsample);
	}

	public int getChannelCount(int imageIndex) {
		ImageReader reader = (ImageReader) readers.elementAt (imageIndex);
		return reader.getChannelCount (0);
	}

	public int getWidth(int imageIndex) {
		ImageReader reader = (ImageReader) readers.elementAt (imageIndex);
		return reader.getWidth (0);
	}

	public void setROI(int imageIndex, Rectangle roi) {
		ImageReader reader = (ImageReader) readers.elementAt (imageIndex);
		reader.setROI (0, roi);
	}

	public Rectangle getROI(int imageIndex) {
		ImageReader reader = (ImageReader) readers.elementAt (imageIndex);
		return reader.getROI (0);
	}

	public int getAvailableChannels(int imageIndex) {
		ImageReader reader = (ImageReader) readers.elementAt (imageIndex);
		return reader.getAvailableChannels (0);

	}

	public int getOriginalChannels(int imageIndex) {
		ImageReader reader = (ImageReader) readers.elementAt (imageIndex);
		return reader.getOriginalChannels (0);
	}

	public int getPixelSize(int imageIndex) {
		ImageReader reader = (ImageReader) readers.elementAt (imageIndex);
		return reader.getPixelSize (0);
	}

	public Rational getXResolution(int imageIndex) {
		ImageReader reader = (ImageReader) readers.elementAt (imageIndex);
		return reader.getXResolution (0);
	}

	public Rational getYResolution(int imageIndex) {
		ImageReader reader = (ImageReader) readers.elementAt (imageIndex);
		return reader.getYResolution (0);
	}

	public String getResolutionUnit(int imageIndex) {
		ImageReader reader = (ImageReader) readers.elementAt (imageIndex);
		return reader.getResolutionUnit (0);
	}

	public ColorInfo getColorInfo(int imageIndex) throws IOException {
		ImageReader reader = (ImageReader) readers.elementAt (imageIndex);
		return reader.getColorInfo (0);
	}

	public int getSamplesPerPixel(int imageIndex) {
		ImageReader reader = (ImageReader) readers.elementAt (imageIndex);
		return reader.getSamplesPerPixel (0);
	}

	public int[] getBitsPerSample(int imageIndex) {
		ImageReader reader = (ImageReader) readers.elementAt (imageIndex);
		return reader.getBitsPerSample (0);
	}

	public static boolean debugMode;
}
