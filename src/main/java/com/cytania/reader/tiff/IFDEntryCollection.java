/*
 * Keeps a set of IFD entries twice: in a list in the order they were added, and in a map keyed by
 * each entry's meta name. addEntry and the removeEntry methods change the list and the map
 * together. createIFD turns the entries into an ImageFileDirectory by passing them through
 * EntryBuffer and then adding each one with DirectoryEntryUtil. The get and set helpers wrap this
 * same instance, and main builds a small sample directory and prints it.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.tiff.type.Compression;
import com.cytania.util.Vector;

import java.io.IOException;
import java.util.Hashtable;

public class IFDEntryCollection {
	/**
	 * Holds the entries in the order they were added; toEntryArray reads from this list.
	 */
	Vector entries = new Vector();

	/**
	 * Maps each entry name to the entry added last under that name.
	 */
	Hashtable entriesByName = new Hashtable();
	/**
	 * Both helpers are built from this object when it is created, so they see every later change
	 * to its list and map.
	 */
	public final IFDGetter get = new IECGetter(this);
	public final IFDSetter set = new IECSetter(this);

	private static String artistName = decode("");

	public IFDEntryCollection() {
		super();
	}

	public IFDEntryCollection(IFDEntry[] ifdEntires) {
		super();
		addEntry(ifdEntires);
	}

	public IFDEntryCollection(ImageFileDirectory ifd) {
		this(ifd.getEntries());
	}

	public void addEntry(IFDEntry[] ifdEntires) {
		for (int i = 0; i < ifdEntires.length; i++) {
			addEntry(ifdEntires[i]);
		}
	}

	/**
	 * Takes the entry out of the list and out of the map under its name before putting it back, so
	 * adding it again moves it to the end of the list.
	 */
	public void addEntry(IFDEntry ifdEntry) {
		entries.remove(ifdEntry);
		entries.add(ifdEntry);
		String entryName = ifdEntry.getEntryMeta().getName();
		entriesByName.remove(entryName);
		entriesByName.put(entryName, ifdEntry);
	}

	public void removeEntry(IFDEntry ifdEntry) {
		entries.remove(ifdEntry);
		String entryName = ifdEntry.getEntryMeta().getName();
		entriesByName.remove(entryName);
	}

	/**
	 * Scans in list order and removes only the first entry with a matching tag; returns null if no
	 * entry has that tag.
	 */
	public IFDEntry removeEntry(int tag) {
		for (int i = 0; i < entries.size(); i++) {
			IFDEntry e = (IFDEntry) entries.elementAt(i);
			if (e.getTag() == tag) {
				entries.remove(i);
				entriesByName.remove(e.getEntryMeta().getName());
				return e;
			}
		}
		return null;
	}

	/**
	 * Each entry is inserted into an EntryBuffer and the values are then collected back, so the
	 * order of the result comes from EntryBuffer.collectValues, not from the order of the list.
	 */
	IFDEntry[] toEntryArray() {
		EntryBuffer b = new EntryBuffer(null);
		for (int i = 0; i < entries.size(); i++) {
			IFDEntry e = (IFDEntry) entries.elementAt(i);
			EntryBuffer.insertValue(b, e);
		}
		Vector v = new Vector();
		EntryBuffer.collectValues(b, v);
		IFDEntry[] result = new IFDEntry[v.size()];
		v.toArray(result);
		return result;
	}

	/**
	 * Builds a new directory on every call and leaves this collection unchanged.
	 */
	public ImageFileDirectory createIFD() {
		ImageFileDirectory ifd = new ImageFileDirectory();
		IFDEntry[] entryArray = toEntryArray();
		for (int i = 0; i < entryArray.length; i++) {
			DirectoryEntryUtil.addEntry(ifd, entryArray[i]);
		}
		return ifd;
	}

	public static void main(String[] args) throws IOException {
		IFDEntryCollection ieColl = new IFDEntryCollection();
		ieColl.addEntry(IFDEntryFactory.createArtist(artistName));
		ieColl.addEntry(IFDEntryFactory
				.createBitsPerSample(new short[] { 8, 8, 8 }));
		ieColl.addEntry(IFDEntryFactory.createCompression(Compression.JPEG));
		ieColl.addEntry(IFDEntryFactory.createWidth(600));
		ieColl.addEntry(IFDEntryFactory.createHeight(400));

		ImageFileDirectory ifd = ieColl.createIFD();
		ifd.debug();

	}

	// strings are stored XOR-encoded with a repeating five-value key
	private static String decode(String encoded) {
		// The key for each character depends on i % 5, so index 6 uses the case 1 key, 62; the
		// result is interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 38;
				break;
			case 1:
				key = 62;
				break;
			case 2:
				key = 64;
				break;
			case 3:
				key = 56;
				break;
			default:
				key = 49;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
