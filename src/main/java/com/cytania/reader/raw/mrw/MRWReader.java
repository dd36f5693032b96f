/*
 * Parses the block layout of a raw file and serves it as one image: a single 12-bit raw channel
 * that createProducer wraps in a BilinearBayerFilter, or that getBayer exposes unfiltered. The
 * constructor reads the block headers in file order and records where pixel data begins, along
 * with two scale ratios. The ROI set through setROI is read only when a BayerImageProducer is
 * created, so it must be set before asking for a producer.
 */
package com.cytania.reader.raw.mrw;

import com.cytania.java.EventSource;
import com.cytania.java.Rectangle;
import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.FilteredImageProducerAdapter;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.raw.bayer.BilinearBayerFilter;
import com.cytania.reader.tiff.Rational;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;

import java.awt.image.ImageProducer;
import java.io.File;
import java.io.IOException;

/**
 * 
 * 	One raw channel 12 bits per pixel.
 */
public class MRWReader extends AbstractImageReader {
	MRMBlock mrmBlock;
	PRDBlock prdBlock;
	TTWBlock ttwBlock;
	WBGBlock wbgBlock;
	RIFBlock rifBlock;
	PADBlock padBlock;

	//user settings
	Rectangle roi;

	/**
	 * Absolute offset of the first raw sample: the outer block's length plus its 8-byte header.
	 */
	long imageDataOffset;

	float scaleX;
	float scaleY;

	/**
	 * Creates MRWReader
	 * 
	 * @param fileName file name
	 * @throws IOException 
	 */
	public MRWReader(String fileName) throws IOException {
		this(new UIOStreamBuilder(fileName).create());
	}

	/**
	 * Creates MRWReader
	 * 
	 * @param file file
	 * @throws IOException 
	 */
	public MRWReader(File file) throws IOException {
		this(new UIOStreamBuilder(file).create());
	}

	/**
	 * Creates MRWReader
	 * 
	 * @param data file data
	 * @throws IOException 
	 */
	public MRWReader(byte[] data) throws IOException {
		this(new UIOStreamBuilder(data).create());
	}

	/**
	 * Creates MRWReader
	 * 
	 * @param input input
	 * @throws IOException 
	 */
	public MRWReader(RandomAccessInput input) throws IOException {
		super();
		boolean b = Block.debugFlag;

		this.ro = input;
		// Blocks are read in sequence from the start. PRD follows directly after the outer 8-byte
		// header, and each later block is read where the previous read left off, except where the
		// code seeks past a block's full payload.
		input.seek(0);
		mrmBlock = new MRMBlock(input);

		prdBlock = new PRDBlock(input);

		ttwBlock = new TTWBlock(input);
		// Skips TTW's payload explicitly, so the next block is read at TTW's end whatever position
		// building its readers left behind.
		input.seek(ttwBlock.offset + ttwBlock.length + 8);

		wbgBlock = new WBGBlock(input);

		rifBlock = new RIFBlock(input);

		padBlock = new PADBlock(input);
		input.seek(padBlock.offset + padBlock.length + 8);
		imageDataOffset = mrmBlock.length + 8;

		// Offset 12 holds the length field of the block at 8. The first seek lands 4 bytes past
		// that block's end, on the next block's length. The second lands 4 bytes into the payload
		// of the block after that, where the scale shorts are read.
		input.seek(12);
		input.seek(input.readInt() + 4 + input.getFilePointer());
		input.seek(input.readInt() + 12 + input.getFilePointer());

		// scaleX is the first short divided by the second, and scaleY is the fourth divided by the
		// third; for example, 300 and 256 give 1.171875. A zero divisor yields infinity or NaN
		// because the division is done in float.
		scaleX = input.readShort();
		scaleX /= (float) input.readShort();

		scaleY = input.readShort();
		scaleY = input.readShort() / scaleY;

		if (EventSource.toggled) {
			Block.debugFlag = b ? false : true;
		}
	}

	public static boolean canRead(byte[] buffer) {
		return MRMBlock.canRead(buffer);
	}

	public int getImageCount() {
		return 1;
	}

	/**
	 * Both overloads ignore their arguments: there is one image and createProducer ignores w.
	 */
	public ImageProducerAdapter getProducer0(int imageNumber) {
		return createProducer(0);
	}

	public ImageProducerAdapter getProducer0(int imageNumber, int w) {
		return createProducer(0);
	}

	/**
	 * Image size equals the CCD size, both taken from the PRD block.
	 */
	public int getWidth(int imageNumber) {
		return prdBlock.imageWidth;
	}

	public int getHeight(int imageNumber) {
		return prdBlock.imageHeight;
	}

	public void setROI(int imageIndex, Rectangle roi) {
		// Only index 0 exists; any other index throws. Null restores the full frame for producers
		// created afterwards.
		if (imageIndex == 0) {
			this.roi = roi;
		} else {
			throw new ArrayIndexOutOfBoundsException();
		}
	}

	public Rectangle getROI(int imageIndex) {
		if (imageIndex == 0) {
			return roi;
		} else {
			throw new ArrayIndexOutOfBoundsException();
		}
	}

	public int getChannelCount(int imageNumber) {
		// Three channels after demosaicing, while getSamplesPerPixel reports the single raw sample
		// per pixel.
		return 3;
	}

	// raw functions
	public int getCCDWidth() {
		return prdBlock.imageWidth;
	}

	public int getCCDHeight() {
		return prdBlock.imageHeight;
	}

	/**
	 * Returns bayer image producer
	 * Each short value is a value of one pixel.
	 * 
	 * @return bayer image producer
	 */
	public ImageProducer getBayer() {
		// Returns null after printing the stack trace if the producer cannot be built.
		ImageProducer ip = null;
		try {
			BayerImageProducer bip = new BayerImageProducer(this);
			ip = bip;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return ip;
	}

	ImageProducerAdapter createProducer(int w) {
		ImageProducerAdapter ip = null;
		// Feeds the raw producer into a 12-bit bilinear Bayer filter built from image 0's info and
		// returns the filter. On IOException the trace is printed and null is returned.
		try {
			FilteredImageProducerAdapter filter = new BilinearBayerFilter(getFileInfo().getImageInfo(0), 12);
			BayerImageProducer bip = new BayerImageProducer(this);
			filter.setProducer(bip);
			ip = filter;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return ip;
	}	

	public int getAvailableChannels(int imageNumber) {		
		return 524295;
	}

	public int getOriginalChannels(int imageNumber) {
		return 524288;
	}

	public int getPixelSize(int imageNumber) {
		// 12 bits per pixel, matching the 4096-entry color model used by BayerImageProducer and
		// getBitsPerSample.
		return 12;
	}

	public Rational getXResolution(int imageNumber) {
		return null;
	}

	public Rational getYResolution(int imageNumber) {
		return null;
	}

	private static String resolutionUnit;
	// the value is stored encoded with a 5-char XOR key
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 115;
				break;
			case 1:
				key = 11;
				break;
			case 2:
				key = 43;
				break;
			case 3:
				key = 59;
				break;
			default:
				key = 47;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		resolutionUnit = new String(chars).intern();
	}

	public String getResolutionUnit(int imageNumber) {
		return resolutionUnit;
	}

	public ColorInfo getColorInfo(int imageNumber) throws IOException {
		ColorInfo colorInfo = new ColorInfoBuilder().setColorSpace(12).setBitsPerSample(getBitsPerSample(imageNumber)).create();
		return colorInfo;
	}

	public int getSamplesPerPixel(int imageNumber) {
		return 1;
	}

	public int[] getBitsPerSample(int imageNumber) {
		return new int[] { 12 };
	}
}
