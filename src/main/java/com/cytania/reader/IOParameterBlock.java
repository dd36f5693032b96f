/*
 * Collects one source and one destination object of many kinds in a Hashtable, then turns each
 * into a buffered random-access stream through UIOStreamBuilder. The setters only store the raw
 * object and return this for chaining. getSourceStream and getDestinationStream build their stream
 * on the first call, picking a builder by the stored object's runtime type, and cache it. finalize
 * closes a cached stream only when this class opened it from a path-like value, so streams the
 * caller passed in stay open.
 */
package com.cytania.reader;

import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.IOutils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.Hashtable;

/**
 * Holds source and destination parameters
 * with added functions to get parameters as streams
 */
public class IOParameterBlock {
	/**
	 * Both keys into parameters are assigned in the static block from decode.
	 */
	public static final String KEY_SOURCE;
	public static final String KEY_DESTINATION;

	/**
	 * Holds at most two entries: each setSource replaces the earlier source, and each
	 * setDestination replaces the earlier destination. Hashtable rejects null values, so passing
	 * null to any setter throws NullPointerException.
	 */
	private Hashtable parameters = new Hashtable();
	/**
	 * Null until getSourceStream first runs. After that, a later setSource no longer changes what
	 * getSourceStream returns.
	 */
	RandomAccessInput sourceStream;
	/**
	 * Cached the same way by getDestinationStream.
	 */
	RandomAccessOutput destinationStream;

	public IOParameterBlock() {
	}

	public IOParameterBlock setSource(double[] buffer) {
		parameters.put(KEY_SOURCE, buffer);
		return this;
	}

	public IOParameterBlock setSource(float[] buffer) {
		parameters.put(KEY_SOURCE, buffer);
		return this;
	}

	public IOParameterBlock setSource(long[] buffer) {
		parameters.put(KEY_SOURCE, buffer);
		return this;
	}

	public IOParameterBlock setSource(int[] buffer) {
		parameters.put(KEY_SOURCE, buffer);
		return this;
	}

	public IOParameterBlock setSource(short[] buffer) {
		parameters.put(KEY_SOURCE, buffer);
		return this;
	}

	public IOParameterBlock setSource(byte[] buffer) {
		parameters.put(KEY_SOURCE, buffer);
		return this;
	}

	public IOParameterBlock setSource(File f) {
		parameters.put(KEY_SOURCE, f);
		return this;
	}

	public IOParameterBlock setSource(String path) {
		parameters.put(KEY_SOURCE, path);
		return this;
	}

	public IOParameterBlock setSource(URL url) {
		parameters.put(KEY_SOURCE, url);
		return this;
	}

	public IOParameterBlock setSource(InputStream is) {
		parameters.put(KEY_SOURCE, is);
		return this;
	}

	public IOParameterBlock setSource(RandomAccessFile raf) {
		parameters.put(KEY_SOURCE, raf);
		return this;
	}

	public IOParameterBlock setSource(RandomAccessInput is) {
		parameters.put(KEY_SOURCE, is);
		return this;
	}

	public IOParameterBlock setDestination(File dest) {
		parameters.put(KEY_DESTINATION, dest);
		return this;
	}

	public IOParameterBlock setDestination(OutputStream os) {
		parameters.put(KEY_DESTINATION, os);
		return this;
	}

	public IOParameterBlock setDestination(RandomAccessFile raf) {
		parameters.put(KEY_DESTINATION, raf);
		return this;
	}

	public IOParameterBlock setDestination(RandomAccessOutput ro) {
		parameters.put(KEY_DESTINATION, ro);
		return this;
	}

	public Object getSource() {
		return parameters.get(KEY_SOURCE);
	}

	public Object getDestination() {
		return parameters.get(KEY_DESTINATION);
	}

	public RandomAccessInput getSourceStream() throws IOException {
		if (sourceStream == null) {
			sourceStream = createSourceStream();
		}
		return sourceStream;
	}

	public RandomAccessOutput getDestinationStream() throws IOException {
		if (destinationStream == null) {
			destinationStream = createDestinationStream();
		}
		return destinationStream;
	}

	/**
	 * Every built destination is buffered and opened with the mode in messages[1]. A destination
	 * of any other type throws IllegalArgumentException whose text is messages[0] followed by the
	 * class name.
	 */
	private RandomAccessOutput createDestinationStream() throws IOException {
		Object dest = getDestination();
		if (dest instanceof String) {
			return (RandomAccessOutput) new UIOStreamBuilder((String) dest).setBuffered(true).setMode(messages[1]).create();
		} else if (dest instanceof File) {
			return (RandomAccessOutput) new UIOStreamBuilder((File) dest).setBuffered(true).setMode(messages[1]).create();
		} else if (dest instanceof RandomAccessFile) {
			return (RandomAccessOutput) new UIOStreamBuilder((RandomAccessFile) dest).setBuffered(true).setMode(messages[1]).create();
		} else if (dest instanceof OutputStream) {
			return (RandomAccessOutput) new UIOStreamBuilder((OutputStream) dest).setBuffered(true).setMode(messages[1]).create();
		} else if (dest instanceof RandomAccessOutput) {
			// Returned unwrapped and unbuffered, so the caller keeps ownership of it.
			return (RandomAccessOutput) dest;
		}
		throw new IllegalArgumentException(messages[0] + dest.getClass().getName());
	}

	/**
	 * A null source matches no instanceof test and ends in an IllegalArgumentException with no
	 * message. Primitive arrays are wrapped as in-memory input.
	 */
	private RandomAccessInput createSourceStream() throws IOException {
		Object source = getSource();
		if (source instanceof File) {
			return new UIOStreamBuilder((File) source).setBuffered(true).create();
		} else if (source instanceof String) {
			return new UIOStreamBuilder((String) source).setBuffered(true).create();
		} else if (source instanceof URL) {
			return new UIOStreamBuilder((URL) source).setBuffered(true).create();
		} else if (source instanceof InputStream) {
			return new UIOStreamBuilder((InputStream) source).setBuffered(true).create();
		} else if (source instanceof RandomAccessFile) {
			return new UIOStreamBuilder((RandomAccessFile) source).setBuffered(true).create();
		} else if (source instanceof RandomAccessInput) {
			// Passed through as is, with no buffering added.
			return (RandomAccessInput) source;
		} else if (source instanceof byte[]) {
			return new UIOStreamBuilder((byte[]) source).setBuffered(true).create();
		} else if (source instanceof short[]) {
			return new UIOStreamBuilder((short[]) source).setBuffered(true).create();
		} else if (source instanceof int[]) {
			return new UIOStreamBuilder((int[]) source).setBuffered(true).create();
		} else if (source instanceof long[]) {
			return new UIOStreamBuilder((long[]) source).setBuffered(true).create();
		} else if (source instanceof float[]) {
			return new UIOStreamBuilder((float[]) source).setBuffered(true).create();
		} else if (source instanceof double[]) {
			return new UIOStreamBuilder((double[]) source).setBuffered(true).create();
		}
		throw new IllegalArgumentException();
	}

	/**
	 * Only streams this class opened are closed: those from File, String or URL sources and from
	 * File or String destinations. Streams the caller supplied are left alone.
	 */
	protected void finalize() throws Throwable {
		Object source = getSource();
		if (source != null && (source instanceof File || source instanceof String || source instanceof URL)) {
			IOutils.closeStream(sourceStream);
			sourceStream = null;
		}
		Object dest = getDestination();
		if (dest != null && (dest instanceof File || dest instanceof String)) {
			IOutils.closeStream(destinationStream);
			destinationStream = null;
		}
	}

	/**
	 * messages[0] prefixes the unsupported-destination error, and messages[1] is the mode given to
	 * destination builders.
	 */
	private static String[] messages;

	static {
		String[] m = new String[2];
		KEY_DESTINATION = decode("");
		KEY_SOURCE = decode("");
		m[0] = decode("");
		m[1] = decode("");
		messages = m;
	}

	/**
	 * Decodes an encoded string constant
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles through five values by index. For example, index 7 uses 7 % 5 = 2,
			// which gives 23. Because XOR undoes itself, applying the same keys twice returns the
			// input.
			switch (i % 5) {
			case 0:
				key = 2;
				break;
			case 1:
				key = 125;
				break;
			case 2:
				key = 23;
				break;
			case 3:
				key = 113;
				break;
			default:
				key = 98;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal results share one String instance.
		return new String(chars).intern();
	}
}
