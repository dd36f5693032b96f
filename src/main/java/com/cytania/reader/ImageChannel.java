/*
 * Describes one channel of image samples: its data type code, its bit width and the Blob that
 * holds its packed data. createSampleStream reads that data through a BitInputStream set to
 * bitsPerSample bits per read and returns it as a SampleStream. The base SampleStream rejects both
 * read methods, so a usable stream must override the one that matches the channel's type.
 */
package com.cytania.reader;

import com.cytania.uio.blob.Blob;
import com.cytania.uio.io.BitInputStream;

import java.io.IOException;
import java.io.InputStream;

public class ImageChannel {

	public static final int BYTE = 1;
	public static final int SHORT = 2;
	public static final int INT = 3;
	public static final int LONG = 4;
	public static final int FLOAT = 5;

	int bitsPerSample = -1;
	int dataType;
	String name;
	Blob blob;
	int sampleOffset;

	/**
	 * dataType is stored without being checked against the BYTE to FLOAT constants.
	 */
	public ImageChannel(int dataType, int bitsPerSample, int sampleOffset, Blob blob, String name) {
		this.bitsPerSample = bitsPerSample;
		this.sampleOffset = sampleOffset;
		this.blob = blob;
		this.dataType = dataType;
		this.name = name;
	}

	public int getDataType() {
		return dataType;
	}

	public int getBitsPerSample() {
		return bitsPerSample;
	}

	public SampleStream createSampleStream() throws IOException {
		// Each call wraps whatever the Blob returns in a new BitInputStream, so reading restarts
		// from that stream's position.
		InputStream stream = blob.getInputStream();
		BitInputStream is = new BitInputStream(stream);
		is.setBitsToRead(bitsPerSample);
		return new InputStreamSampleStream(is);
	}

	/**
	 * Both methods throw RuntimeException with unsupportedMessage unless a subclass overrides
	 * them.
	 */
	public static class SampleStream {
        public int nextInt() throws IOException {
            throw new RuntimeException(unsupportedMessage);
        }

        public float nextFloat() throws IOException {
            throw new RuntimeException(unsupportedMessage);
        }

        private static String unsupportedMessage;

        static {
            // decode the encoded message constant
            char[] c = "".toCharArray();
            for (int i = 0; i < c.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 21;
                        break;
                    case 1:
                        key = 68;
                        break;
                    case 2:
                        key = 95;
                        break;
                    case 3:
                        key = 84;
                        break;
                    default:
                        key = 78;
                        break;
                }
                // Each character is XORed with a key chosen by i % 5.
                c[i] = (char) (c[i] ^ key);
            }
            unsupportedMessage = new String(c).intern();
        }
    }
}
