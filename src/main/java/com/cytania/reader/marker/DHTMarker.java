/*
 * Holds the Huffman tables of a DHT segment, either read from a file segment or added by addTable,
 * and writes them back in segment layout. The length field starts at 2, counting its own two
 * bytes, and grows by 17 plus the value count for each table, so it matches what writeMarker0
 * writes.
 */
package com.cytania.reader.marker;

import com.cytania.reader.jpeg.HuffmanTable;
import com.cytania.reader.jpeg.JpegConstants;
import com.cytania.uio.RandomAccessInput;
import com.cytania.util.Vector;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Huffman tables
 */
public class DHTMarker extends Marker {
	Vector tables = new Vector();

	public DHTMarker() {
		super(JpegConstants.DHT, 2);
	}

	public DHTMarker(RandomAccessInput ro, long offset) throws IOException {
		super(ro, offset);
	}

	public void readMarker() throws IOException {
		ro.seek(offset + 4);
		// Each table is one class/destination byte, 16 counts and then as many values as the
		// counts add up to; the loop ends when the bytes after the length field are used up, e.g.
		// length 31 holding 12 values gives 29 - (17 + 12) = 0.
		for (int left = length - 2; left > 0; ) {
			int tcth = ro.readUnsignedByte();
			int[] bits = new int[17];
			int count = 0;
			for (int i = 1; i < 17; i++) {
				bits[i] = ro.readUnsignedByte();
				count += bits[i];
			}
			int[] values = new int[count];
			for (int i = 0; i < count; i++) {
				values[i] = ro.readUnsignedByte();
			}
			// The high nibble of the byte is the class and the low nibble the destination.
			tables.add(new HuffmanTable(tcth >> 4, tcth & 15, bits, values));
			left -= 17 + count;
		}
	}

	public void addTable(HuffmanTable table) {
		tables.add(table);
		// 17 covers the class/destination byte and the 16 counts; table.length is the number of
		// values writeMarker0 writes.
		length += 17 + table.length;
	}

	/**
	 * @return the table of that class and destination, or null
	 */
	public HuffmanTable getTable(int tc, int th) {
		// With two tables of the same class and destination, the earlier one is returned.
		for (int i = 0; i < tables.size(); i++) {
			HuffmanTable t = (HuffmanTable) tables.elementAt(i);
			if (t.Tc == tc && t.Th == th) {
				return t;
			}
		}
		return null;
	}

	protected void writeMarker0(DataOutput out) throws IOException {
		out.write(0xFF);
		out.write(tag);
		out.writeShort(length);
		for (int i = 0; i < tables.size(); i++) {
			HuffmanTable t = (HuffmanTable) tables.elementAt(i);
			out.write(t.Tc << 4 | t.Th);
			for (int l = 1; l < 17; l++) {
				out.write(t.BITS[l]);
			}
			for (int k = 0; k < t.length; k++) {
				out.write(t.HUFFVAL[k]);
			}
		}
	}

	public HuffmanTable[] getTables() {
		HuffmanTable[] t = new HuffmanTable[tables.size()];
		tables.toArray(t);
		return t;
	}
}
