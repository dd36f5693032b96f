/*
 * Holds the quantization tables of a DQT segment, either parsed from a file segment or given to
 * the constructor, and writes them in segment layout. The length starts at 2 and adds 65 bytes for
 * each table with 8-bit values and 129 for each with 16-bit values.
 */
package com.cytania.reader.marker;

import com.cytania.reader.jpeg.JpegConstants;
import com.cytania.reader.jpeg.QuantizationTable;
import com.cytania.uio.RandomAccessInput;
import com.cytania.util.Vector;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Quantization tables, values in zigzag order as stored
 */
public class DQTMarker extends Marker implements JpegConstants {
	QuantizationTable[] tables;

	public DQTMarker(QuantizationTable[] tables) {
		super(DQT, 2);
		this.tables = tables;
		for (int i = 0; i < tables.length; i++) {
			// Null entries add no length and are skipped by writeMarker0, so the length field
			// stays consistent with what is written.
			length += tables[i] == null ? 0 : 65 + 64 * tables[i].getPq();
		}
	}

	public DQTMarker(RandomAccessInput ro, long offset) throws IOException {
		super(ro, offset);
	}

	public void readMarker() throws IOException {
		ro.seek(offset + 4);
		Vector v = new Vector();
		for (int left = length - 2; left > 0; ) {
			int pqtq = ro.readUnsignedByte();
			int pq = pqtq >> 4;
			int[] qnt = new int[64];
			for (int i = 0; i < 64; i++) {
				// Pq 0 stores each value in one byte; any other Pq is read as 16-bit values.
				qnt[i] = pq == 0 ? ro.readUnsignedByte() : ro.readUnsignedShort();
			}
			v.add(new QuantizationTable((byte) pq, (byte) (pqtq & 15), qnt));
			// E.g. length 132 holding two 8-bit tables gives 130 - 65 - 65 = 0.
			left -= 65 + 64 * pq;
		}
		tables = new QuantizationTable[v.size()];
		v.toArray(tables);
	}

	protected void writeMarker0(DataOutput out) throws IOException {
		out.write(0xFF);
		out.write(tag);
		out.writeShort(length);
		for (int i = 0; i < tables.length; i++) {
			if (tables[i] != null) {
				tables[i].writeQT(out);
			}
		}
	}

	public int getTableCount() {
		return tables.length;
	}

	public QuantizationTable getTable(int i) {
		return tables[i];
	}
}
