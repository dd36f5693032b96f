/*
 * Holds a URL as encoded bytes after a 4-byte version and flags word. The String constructor
 * encodes with the class charset and keeps both forms; getUrl decodes the bytes only while no
 * string is held, then caches it. Writing emits header, flags word, bytes and one zero byte.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Data Entry URL box includes a string which may be used to locate data for a data entry. 
 */
public class DataEntryURLBox extends Box {
	int versionFlags;

	byte[] urlBytes;

	String url;

	private static String charset = "";

	public DataEntryURLBox(String url) throws UnsupportedEncodingException {
		// Length counts 4 for the flags word, the encoded URL and 1 for the zero terminator; a
		// 10-byte URL gives 15.
		super(4 + url.getBytes(charset).length + 1, Signature.URL);
		this.urlBytes = url.getBytes(charset);
		this.url = url;
	}

	public DataEntryURLBox(RandomAccessInput rai) throws IOException {
		super(rai);
	}

	public DataEntryURLBox(RandomAccessInput rai, long offset)
			throws IOException {
		super(rai, offset);
	}

	DataEntryURLBox(long boxLength, long offset, byte[] signature,
			RandomAccessInput rai) throws IOException {
		super(boxLength, offset, signature, rai);
	}

	@Override
	protected void checkSignature() throws IOException {
		assertEquals(Signature.URL);
	}

	@Override
	protected void readData() throws IOException {
		versionFlags = rai.readInt();
		// For boxLength 30 this reads 17 URL bytes.
		urlBytes = readBytes(rai, (long) boxLength - 13);
	}

	private static byte[] readBytes(RandomAccessInput rai, long count) throws IOException {
		if (count < 0 || count > Integer.MAX_VALUE) {
			throw new IOException("Invalid box length: " + count);
		}
		int remaining = (int) count;
		// Copies in chunks of at most 8192 bytes, so 20000 requested bytes arrive as 8192, 8192
		// and 3616; a zero count yields an empty array.
		byte[] buf = new byte[Math.min(remaining, 8192)];
		ByteArrayOutputStream baos = new ByteArrayOutputStream(buf.length);
		while (remaining > 0) {
			int n = Math.min(remaining, buf.length);
			rai.readFully(buf, 0, n);
			baos.write(buf, 0, n);
			remaining -= n;
		}
		return baos.toByteArray();
	}

	@Override
	public void writeBox(DataOutput dos) throws IOException {
		writeHeader(dos);
		dos.writeInt(versionFlags);
		dos.write(urlBytes);
		dos.write(0);
	}

	/**
	 * return URL
	 * @return URL
	 * @throws UnsupportedEncodingException
	 */
	public String getUrl() throws UnsupportedEncodingException {
		if (url == null) { 
			url = new String(urlBytes, charset);
		}
		return url;
	}

}
