package com.cytania.reader.marker;

import com.cytania.reader.jpeg.HuffmanTable;
import com.cytania.uio.RandomAccessInput;
import com.cytania.util.Vector;

import java.io.IOException;

/**
 * Huffman tables
 */
public class DHTMarker extends Marker {
	Vector tables = new Vector();

	public DHTMarker(RandomAccessInput ro, long offset) throws IOException {
		super(ro, offset);
	}

	public void readMarker() throws IOException {
		ro.seek(offset + 4);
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
			tables.add(new HuffmanTable(tcth >> 4, tcth & 15, bits, values));
			left -= 17 + count;
		}
	}

	public HuffmanTable[] getTables() {
		HuffmanTable[] t = new HuffmanTable[tables.size()];
		tables.toArray(t);
		return t;
	}
}
