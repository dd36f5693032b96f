package com.cytania.reader.iptc;

import com.cytania.util.Vector;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The IPTC-IIM datasets of an image, by record.
 */
public class IPTCEntryCollection {

	static boolean controlFlag = false;

	/**
	 * Vector of IPTCEntry by Integer record number
	 */
	private final Hashtable records = new Hashtable();

	public IPTCEntryCollection() {
	}

	public void add(IPTCEntry entry) {
		// Records are keyed by number; the entries of one record keep their order of adding.
		Integer record = new Integer(entry.getEntryMeta().getRecord());
		Vector v = (Vector) records.get(record);
		if (v == null) {
			v = new Vector();
			records.put(record, v);
		}
		v.add(entry);
	}

	/**
	 * @return the numbers of the records that hold datasets, ascending
	 */
	public int[] getRecordNumbers() {
		// Hashtable keys come in no set order, so they are sorted.
		int[] numbers = new int[records.size()];
		int i = 0;
		for (Enumeration e = records.keys(); e.hasMoreElements();) {
			numbers[i++] = ((Integer) e.nextElement()).intValue();
		}
		Arrays.sort(numbers);
		return numbers;
	}

	/**
	 * @return the IPTCEntry elements of the record, in the order they were added
	 */
	public Enumeration entries(int record) {
		Vector v = (Vector) records.get(new Integer(record));
		// An unknown record gives an empty enumeration, never null.
		return v != null ? v.elements() : new Vector().elements();
	}

	/**
	 * Writes the datasets, record by record.
	 */
	public void writeFields(OutputStream out) throws IOException {
		// Output order: records ascending and, within a record, the order of adding; each dataset
		// is written in its own length form.
		int[] numbers = getRecordNumbers();
		for (int i = 0; i < numbers.length; i++) {
			for (Enumeration e = entries(numbers[i]); e.hasMoreElements();) {
				((IPTCEntry) e.nextElement()).writeEntry(out);
			}
		}
	}
}
