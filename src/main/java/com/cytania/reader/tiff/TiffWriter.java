package com.cytania.reader.tiff;

import com.cytania.reader.tiff.type.Compression;
import com.cytania.reader.tiff.type.Key;
import com.cytania.uio.RandomAccessIO;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.blob.Blob;
import com.cytania.uio.io.IOutils;
import com.cytania.util.Vector;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * Writes TIFF files: one page for each {@link IFDEntryCollection} in <code>elements</code>.
 */
public class TiffWriter implements TiffConstants {
	protected int byteOrder = RandomAccessInput.BIG_ENDIAN;
	/**
	 * the pages, one IFDEntryCollection each
	 */
	protected Vector elements = new Vector();
	protected int rowsPerStrip;

	public TiffWriter() {
	}

	public TiffWriter(int rowsPerStrip) {
		this.rowsPerStrip = rowsPerStrip;
	}

	/**
	 * Cuts chunky rows of bytes into strips of rowsPerStrip rows.
	 */
	protected Blob[] createBlobs(int rowsPerStrip, int width, int height, byte[] data, int[] bitsPerSample) {
		int bits = 0;
		for (int i = 0; i < bitsPerSample.length; i++) {
			bits += bitsPerSample[i];
		}
		// Rows are rounded up to whole bytes. For example, width 10 at 1 bit per pixel gives 2
		// bytes.
		int rowBytes = (width * bits + 7) / 8;
		// rowsPerStrip must be positive. The last strip holds the remaining rows; for example,
		// height 10 at 4 rows gives strips of 4, 4 and 2.
		Blob[] blobs = new Blob[(height + rowsPerStrip - 1) / rowsPerStrip];
		for (int i = 0; i < blobs.length; i++) {
			byte[] b = new byte[Math.min(rowsPerStrip, height - i * rowsPerStrip) * rowBytes];
			System.arraycopy(data, i * rowsPerStrip * rowBytes, b, 0, b.length);
			blobs[i] = new Blob.BaBlob(b);
		}
		return blobs;
	}

	/**
	 * Cuts ARGB pixels into strips of rowsPerStrip rows, each pixel red, green and blue (grey, the
	 * low byte, when there are less than three samples), then alpha if there is one.
	 */
	protected Blob[] createBlobs(int rowsPerStrip, int width, int height, int[] argb, int samplesPerPixel,
			boolean hasAlpha) {
		Blob[] blobs = new Blob[(height + rowsPerStrip - 1) / rowsPerStrip];
		for (int i = 0; i < blobs.length; i++) {
			int start = i * rowsPerStrip * width;
			int end = Math.min(height, (i + 1) * rowsPerStrip) * width;
			// samplesPerPixel must equal the bytes written per pixel: 3 or 1, plus 1 with alpha.
			byte[] b = new byte[(end - start) * samplesPerPixel];
			int k = 0;
			for (int j = start; j < end; j++) {
				int c = argb[j];
				if (samplesPerPixel >= 3) {
					b[k++] = (byte) (c >> 16);
					b[k++] = (byte) (c >> 8);
				}
				b[k++] = (byte) c;
				if (hasAlpha) {
					b[k++] = (byte) (c >>> 24);
				}
			}
			blobs[i] = new Blob.BaBlob(b);
		}
		return blobs;
	}

	public void write(OutputStream out) throws IOException {
		// The stream built for an OutputStream is used as a RandomAccessIO.
		RandomAccessIO io = (RandomAccessIO) new UIOStreamBuilder(out).create();
		write(io, elements, byteOrder);
		io.flush();
	}

	public void write(File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			write(out);
		} finally {
			// The file is closed even when writing fails.
			IOutils.closeStream(out);
		}
	}

	/**
	 * Writes a TIFF file of the pages (IFDEntryCollections) from the current position of out: the
	 * header, then for each page its strips, its directory (entries sorted by tag, then the values
	 * that don't fit in an entry) and the EXIF directory of its EXIF entries. Strips are compressed
	 * as the page's Compression tag says, unless a strip has its own compression property
	 * ({@link Key#COMPRESSION}): those are written as they are.
	 */
	static void write(RandomAccessIO out, Vector pages, int byteOrder) throws IOException {
		// Set before the strips are encoded and the entries created below.
		IFDEntryFactory.setByteOrder(byteOrder);
		out.setByteOrder(byteOrder);
		// All strips are encoded first, because the header's first directory offset depends on the
		// length of page 0's strips.
		byte[][][] strips = new byte[pages.size()][][];
		for (int p = 0; p < strips.length; p++) {
			strips[p] = encodeStrips((IFDEntryCollection) pages.elementAt(p));
		}
		int order = byteOrder == RandomAccessInput.LITTLE_ENDIAN ? 'I' : 'M';
		out.writeByte(order);
		out.writeByte(order);
		out.writeShort(42);
		// The first directory follows this 4-byte offset and page 0's padded strips. For example,
		// from position 0 with strips of 1001 bytes, it lands at 4 + 4 + 1002 = 1010.
		out.writeInt((int) (out.getFilePointer() + 4 + length(strips[0])));
		for (int p = 0; p < strips.length; p++) {
			long[] offsets = new long[strips[p].length];
			long[] counts = new long[offsets.length];
			for (int i = 0; i < offsets.length; i++) {
				offsets[i] = out.getFilePointer();
				counts[i] = strips[p][i].length;
				write(out, strips[p][i]);
			}
			// Works on a new collection, so moving the EXIF entries out leaves the caller's page
			// as it was.
			IFDEntryCollection page = new IFDEntryCollection(((IFDEntryCollection) pages.elementAt(p)).toEntryArray());
			IFDEntryCollection exif = new IFDEntryCollection();
			// Walks backwards so that removing an entry doesn't shift those not yet visited.
			for (int i = page.entries.size() - 1; i >= 0; i--) {
				IFDEntry e = (IFDEntry) page.entries.elementAt(i);
				// Entries whose meta has flag 8 go to the EXIF directory.
				if ((e.getEntryMeta().getFlags() & 8) != 0) {
					page.removeEntry(e);
					exif.addEntry(e);
				}
			}
			if (offsets.length > 0) {
				page.addEntry(IFDEntryFactory.create(IFDEntryMeta.STRIP_OFFSETS.getTag(), LONG, offsets));
				page.addEntry(IFDEntryFactory.create(IFDEntryMeta.STRIP_BYTE_COUNTS.getTag(), LONG, counts));
			}
			if (exif.entries.size() > 0) {
				// A pointer entry with value 0 makes directoryLength below count it. It is added
				// again with the real offset once that is known.
				page.addEntry(IFDEntryFactory.createLong(34665, 0));
			}
			IFDEntry[] entries = page.toEntryArray();
			IFDEntry[] exifEntries = exif.toEntryArray();
			// The EXIF directory follows this page's directory and its out-of-line values.
			long exifOffset = out.getFilePointer() + directoryLength(entries);
			long end = exifOffset + (exifEntries.length > 0 ? directoryLength(exifEntries) : 0);
			if (exifEntries.length > 0) {
				page.addEntry(IFDEntryFactory.createLong(34665, (int) exifOffset));
				entries = page.toEntryArray();
			}
			// The next page's strips are written right after this page's directories, so its
			// directory follows them. 0 ends the chain after the last page.
			writeDirectory(out, entries, p + 1 < strips.length ? end + length(strips[p + 1]) : 0);
			if (exifEntries.length > 0) {
				writeDirectory(out, exifEntries, 0);
			}
		}
	}

	/**
	 * @return the page's strips as they are written
	 */
	private static byte[][] encodeStrips(IFDEntryCollection page) throws IOException {
		Blob[] blobs = new Blob[0];
		Hashtable tags = new Hashtable();
		for (int i = 0; i < page.entries.size(); i++) {
			IFDEntry e = (IFDEntry) page.entries.elementAt(i);
			// When several entries carry strips, the last one wins.
			if (e.strips != null) {
				blobs = e.strips;
			}
			// Single SHORT and LONG values are passed to the encoder as parameters.
			if (e.getCount() == 1 && (e.getType() == SHORT || e.getType() == LONG)) {
				tags.put(e.getEntryMeta(), Integer.valueOf((int) e.getValueOffset()));
			}
		}
		Compression compression = page.get.compression();
		byte[][] strips = new byte[blobs.length][];
		for (int i = 0; i < blobs.length; i++) {
			InputStream in = blobs[i].getInputStream();
			if (blobs[i].getProperty(Key.COMPRESSION) == null) {
				in = CompressionFilters.getEncoderFilter(in, compression, tags);
			}
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) >= 0;) {
				bout.write(b, 0, n);
			}
			in.close();
			strips[i] = bout.toByteArray();
		}
		return strips;
	}

	/**
	 * @return bytes of the strips, each taking an even number
	 */
	private static long length(byte[][] strips) {
		long n = 0;
		for (int i = 0; i < strips.length; i++) {
			n += strips[i].length + (strips[i].length & 1);
		}
		return n;
	}

	/**
	 * Writes the bytes and a pad byte if their number is odd, so that what follows starts on a
	 * word boundary.
	 */
	private static void write(RandomAccessIO out, byte[] b) throws IOException {
		out.write(b);
		if ((b.length & 1) != 0) {
			out.write(0);
		}
	}

	/**
	 * @return bytes of the directory and of the values that don't fit in its entries
	 */
	private static long directoryLength(IFDEntry[] entries) throws IOException {
		long n = 2 + 12 * entries.length + 4;
		for (int i = 0; i < entries.length; i++) {
			int size = entries[i].getRawValue().length;
			if (size > 4) {
				n += size + (size & 1);
			}
		}
		return n;
	}

	private static void writeDirectory(RandomAccessIO out, IFDEntry[] entries, long next) throws IOException {
		// Values over 4 bytes follow the directory in entry order, each padded to an even length.
		// The sizes must match directoryLength, or the offsets computed in write no longer hold.
		long valueOffset = out.getFilePointer() + 2 + 12 * entries.length + 4;
		out.writeShort(entries.length);
		for (int i = 0; i < entries.length; i++) {
			IFDEntry e = entries[i];
			byte[] value = e.getRawValue();
			out.writeShort(e.getTag());
			out.writeShort(e.getType());
			out.writeInt(e.getCount());
			if (value.length > 4) {
				out.writeInt((int) valueOffset);
				valueOffset += value.length + (value.length & 1);
			} else {
				// Values of up to 4 bytes sit in the entry, left-justified and zero-padded to 4.
				out.write(value);
				out.write(new byte[4 - value.length]);
			}
		}
		out.writeInt((int) next);
		for (int i = 0; i < entries.length; i++) {
			byte[] value = entries[i].getRawValue();
			if (value.length > 4) {
				write(out, value);
			}
		}
	}
}
