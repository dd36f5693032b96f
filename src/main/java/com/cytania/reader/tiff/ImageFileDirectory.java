package com.cytania.reader.tiff;

import com.cytania.reader.ps6.ImageResourceBlock;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.util.Vector;

import java.io.IOException;

/**
 * An image file directory (IFD) of a TIFF file: its entries, the directories its
 * SubIFDs, EXIF, GPS and Interoperability pointers lead to, and the offset of the next
 * directory.
 */
public class ImageFileDirectory {
	Vector entries = new Vector();
	/**
	 * directories that entries of this one point to
	 */
	Vector subIFDs = new Vector();
	/**
	 * true when no directory follows this one
	 */
	boolean last = true;
	long nextIFDoffset;
	long offset;
	/**
	 * the directory whose entry points to this one, null for a top-level directory
	 */
	private ImageFileDirectory parent;
	int byteOrder = RandomAccessInput.BIG_ENDIAN;

	/**
	 * Reads the live entries, so later changes show through.
	 */
	public final IFDGetter get = new IFDGetter() {
		protected IFDEntry getEntry(int tag) {
			return ImageFileDirectory.this.getEntry(tag);
		}
	};

	public ImageFileDirectory() {
	}

	/**
	 * Reads the directory at the current position of <code>in</code>, and the
	 * directories its entries point to.
	 */
	public ImageFileDirectory(RandomAccessInput in, int byteOrder) throws IOException {
		this(in, byteOrder, null);
	}

	ImageFileDirectory(RandomAccessInput in, int byteOrder, String category) throws IOException {
		this(in, byteOrder, category, null);
	}

	private ImageFileDirectory(RandomAccessInput in, int byteOrder, String category, ImageFileDirectory parent)
			throws IOException {
		this.parent = parent;
		this.byteOrder = byteOrder;
		// The readShort and readInt calls decode in the file's order. The shared stream keeps this
		// order afterwards.
		in.setByteOrder(byteOrder);
		offset = in.getFilePointer();
		// A directory below 8 would overlap the 8-byte TIFF header. The directory must also have
		// room for its entry count.
		if (offset < 8 || offset + 2 > in.length()) {
			throw new IOException("Invalid IFD offset: " + offset);
		}
		int n = in.readUnsignedShort();
		// The long arithmetic covers n up to 65535. With n = 10 the directory needs 2 + 120 + 4 =
		// 126 bytes, checked before any entry is read.
		if (offset + 2 + 12L * n + 4 > in.length()) {
			throw new IOException("IFD at " + offset + " runs past the end of the file");
		}
		for (int i = 0; i < n; i++) {
			entries.add(new IFDEntry(in, byteOrder, category));
		}
		// The next-directory offset is unsigned 32 bits. Zero marks the last directory.
		nextIFDoffset = in.readInt() & 0xffffffffL;
		last = nextIFDoffset == 0;
		// Pointers are followed only after the next offset is read, because reading them moves the
		// stream. Callers must seek to nextIFDoffset themselves.
		for (int i = 0; i < n; i++) {
			IFDEntry e = getEntryAt(i);
			String cat;
			switch (e.tag) {
			// 330 SubIFDs stay top-level. 34665, 34853 and 40965 lead to the EXIF, GPS and
			// Interoperability directories, whose category comes from a member tag.
			case 330:
				cat = null;
				break;
			case 34665:
				cat = IFDEntryMeta.EXPOSURE_TIME.getCategory();
				break;
			case 34853:
				cat = IFDEntryMeta.GPS_ALTITUDE.getCategory();
				break;
			case 40965:
				cat = IFDEntryMeta.INTEROP_INDEX.getCategory();
				break;
			default:
				continue;
			}
			// An unreadable pointer throws and fails this whole directory.
			long[] offsets = e.getLongs();
			for (int j = 0; j < offsets.length; j++) {
				// Compares against this directory and each ancestor, so a pointer back up the
				// chain fails instead of recursing without end.
				for (ImageFileDirectory d = this; d != null; d = d.parent) {
					if (offsets[j] == d.offset) {
						throw new IOException("IFD at " + offset + " points to itself or to the IFD at " + d.offset
								+ " above it");
					}
				}
				in.seek(offsets[j]);
				subIFDs.add(new ImageFileDirectory(in, byteOrder, cat, this));
			}
		}
	}

	public IFDEntry[] getEntries() {
		IFDEntry[] result = new IFDEntry[entries.size()];
		entries.toArray(result);
		return result;
	}

	public int getEntryCount() {
		return entries.size();
	}

	public IFDEntry getEntryAt(int i) {
		return (IFDEntry) entries.elementAt(i);
	}

	/**
	 * @return the entry with the tag, null if there is none
	 */
	public IFDEntry getEntry(int tag) {
		for (int i = 0; i < entries.size(); i++) {
			IFDEntry e = getEntryAt(i);
			if (e.tag == tag) {
				return e;
			}
		}
		return null;
	}

	public IFDEntry getEntry(IFDEntryMeta meta) {
		return getEntry(meta.getTag());
	}

	/**
	 * @return the Photoshop image resource blocks of the APP13 (34377) entry, none without it
	 */
	public ImageResourceBlock[] getIRBs() throws IOException {
		Vector v = new Vector();
		IFDEntry e = getEntry(IFDEntryMeta.APP13);
		if (e != null) {
			RandomAccessInput in = new UIOStreamBuilder(e.getRawValue()).create();
			// A block needs at least 12 bytes, so a shorter tail is skipped. Each block must
			// advance in, or the loop never ends.
			while (in.getFilePointer() + 12 <= in.length()) {
				v.add(new ImageResourceBlock(in));
			}
		}
		ImageResourceBlock[] result = new ImageResourceBlock[v.size()];
		v.toArray(result);
		return result;
	}

	/**
	 * @return the directories this one points to (SubIFDs, EXIF, GPS, Interoperability)
	 */
	public ImageFileDirectory[] getSubIFDs() {
		ImageFileDirectory[] result = new ImageFileDirectory[subIFDs.size()];
		subIFDs.toArray(result);
		return result;
	}

	public long getNextIFDoffset() {
		return nextIFDoffset;
	}

	public int getByteOrder() {
		return byteOrder;
	}

	public void debug() {
		debug("");
	}

	/**
	 * Prints the entries of this directory and of its sub-directories.
	 */
	public void debug(String label) {
		System.out.println(label + " IFD @" + offset + ", " + entries.size() + " entries, next " + nextIFDoffset);
		for (int i = 0; i < entries.size(); i++) {
			IFDEntry e = getEntryAt(i);
			System.out.println("  " + e.tag + " " + e.getEntryMeta().getName() + " " + e.valueType + "[" + e.count
					+ "] = " + e);
		}
		for (int i = 0; i < subIFDs.size(); i++) {
			((ImageFileDirectory) subIFDs.elementAt(i)).debug(label + "." + i);
		}
	}
}
