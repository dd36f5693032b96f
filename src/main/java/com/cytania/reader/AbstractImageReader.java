/*
 * Base for image readers that holds the input, a process-wide property table and progress-listener
 * registration. It turns a subclass's getProducer0 result into an ImageProducer tagged with the
 * image's x and y resolution. getAsArray runs such a producer into an ArrayImageConsumer and
 * returns that consumer's array. Subclasses supply the geometry, channel, resolution and color
 * queries. The input is closed in close and again in finalize.
 */
package com.cytania.reader;

import com.cytania.java.EventSource;
import com.cytania.java.Rectangle;
import com.cytania.reader.tiff.Rational;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;

import java.awt.image.ImageProducer;
import java.io.IOException;
import java.util.Hashtable;

public abstract class AbstractImageReader extends EventSource implements ImageReader {
	protected RandomAccessInput ro;

	/**
	 * Created lazily by getProperties and shared by every reader in the process.
	 */
	private static Hashtable properties = null;
	
	public static final String AUTO_ADJUST_ASPECT_RATIO;

	public static boolean strictMode = false;

	public static boolean isLite, UTIL_MODE;

	// will be constructed during static init. block
	private static String[] strings;

	/**
	 * Class initialization prepares the two resolution property keys used by withResolution, plus
	 * the system-property key and the message used by install.
	 */
	static
	{
		AUTO_ADJUST_ASPECT_RATIO = decode("");

		String[] s = new String[4];
		s[0] = decode("");
		s[1] = decode("");
		s[2] = decode("");
		s[3] = decode("");

		strings = s;
	}

	// XORs each char with a repeating five-value key and interns the result
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 38;
				break;
			case 1:
				key = 35;
				break;
			case 2:
				key = 31;
				break;
			case 3:
				key = 55;
				break;
			default:
				key = 19;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	

	/**
	 * Calls ReaderFactory.getLicenseType on every construction and discards its return value.
	 */
	public AbstractImageReader() {
		ReaderFactory.getLicenseType();
	}

	public void addReadProgressListener(ProgressListener listener) {
		addEventListener(listener);
	}

	public void removeReadProgressListener(ProgressListener listener) {
		removeEventListener(listener);
	}

	public final static  Object getProperty(String key) {
		return getProperties().get(key);
	}

	/**
	 * A missing key and a non-Boolean value both give false.
	 */
	public final static  boolean getBooleanProperty(String key) {
		Object value = getProperty(key);
		if (value != null && value instanceof Boolean) {
			return ((Boolean) value).booleanValue();
		}
		return false;
	}

	public final static  void putProperty(String key, Object value) {
		getProperties().put(key, value);
	}

	private final static  Hashtable getProperties() {
		if (properties == null) {
			properties = new Hashtable();
		}
		return properties;
	}

	public RandomAccessInput getInput() {
		return ro;
	}

	/**
	 * The array is read as soon as startProduction returns, so it holds what the producer
	 * delivered during that call. index is passed to the consumer unchanged.
	 */
	public Object getAsArray(int iIndex, boolean index) {
		ImageProducer ip = getProducer(iIndex);
		ArrayImageConsumer ic = new ArrayImageConsumer(index);
		ip.startProduction(ic);
		return ic.getArray();
	}

	public Object getAsArray(int iIndex, int channel, boolean index) {
		ImageProducer ip = getProducer(iIndex, channel);
		ArrayImageConsumer ic = new ArrayImageConsumer(index);
		ip.startProduction(ic);
		return ic.getArray();
	}

	/**
	 * An IOException from the subclass is rethrown wrapped in a RuntimeException, because this
	 * method declares no checked exceptions.
	 */
	public ImageProducer getProducer(int iIndex) {
		ImageProducerAdapter producer = null;
		try {
			producer = getProducer0(iIndex);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return withResolution(iIndex, producer);
	}

	public ImageProducer getProducer(int iIndex, int channel) {
		ImageProducerAdapter producer = null;
		try {
			producer = getProducer0(iIndex, channel);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return withResolution(iIndex, producer);
	}

	/**
	 * Stores both resolutions as properties on the adapter under the keys prepared during class
	 * initialization, then returns that same adapter.
	 */
	private ImageProducer withResolution(int iIndex, ImageProducerAdapter ip) {
		Rational xR = getXResolution(iIndex);
		Rational yR = getYResolution(iIndex);
		ip.putProperty(strings[0], xR);
		ip.putProperty(strings[1], yR);
		return ip;
	}

	public abstract ImageProducerAdapter getProducer0(int iIndex) throws IOException;

	public abstract ImageProducerAdapter getProducer0(int iIndex, int channel) throws IOException;

	/**
	 * Also closes the input when the reader is garbage collected, covering readers on which close
	 * was never called.
	 */
	protected void finalize() throws Throwable {
		super.finalize();
		IOutils.closeStream(ro);
	}

	public final static String getLT() {
		return ReaderFactory.getLicenseType().toString();
	}

	/**
	 * Records the class name as a system property under the prepared key and then constructs a
	 * ReaderFactory. A null class only prints the prepared message to standard error.
	 */
	public final static void install(Class cls) {
		if (cls != null) {
			System.getProperties().put(strings[2], cls.getName());
			new ReaderFactory();
		} else {
			System.err.println(strings[3]);
		}
	}

	public int getLeft(int iImageIndex) {
		return 0;
	}

	public int getTop(int iImageIndex) {
		return 0;
	}

	public FileInfo getFileInfo() {
		return new FileInfo(this);
	}

	public void close() {
		IOutils.closeStream(getInput());
	}

	public abstract int getImageCount();

	public abstract int getWidth(int iImageIndex);

	public abstract int getHeight(int iImageIndex);

	public abstract void setROI(int iImageIndex, Rectangle roi);

	public abstract Rectangle getROI(int iImageIndex);

	public abstract Rational getXResolution(int iImageIndex);

	public abstract Rational getYResolution(int iImageIndex);

	public abstract String getResolutionUnit(int iImageIndex);

	public abstract int getChannelCount(int iImageIndex);

	public abstract int getAvailableChannels(int iImageIndex);

	public abstract int getOriginalChannels(int iImageIndex);

	public abstract int getPixelSize(int iImageIndex);

	public abstract int getSamplesPerPixel(int iImageIndex);

	public abstract int[] getBitsPerSample(int iImageIndex);

	public abstract ColorInfo getColorInfo(int iImageIndex) throws IOException;
}
