package com.cytania.reader.iptc;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * A dataset of the IPTC-IIM: its record and dataset numbers (through its meta) and its data.
 */
public class IPTCEntry {

	IPTCEntryMeta meta;
	byte[] data;
	/**
	 * character set of the text, as the record 1 dataset 90 before it gives it
	 */
	String charset;

	IPTCEntry(IPTCEntryMeta meta, byte[] data, String charset) {
		this.meta = meta;
		this.data = data;
		this.charset = charset;
	}

	public IPTCEntryMeta getEntryMeta() {
		return meta;
	}

	/**
	 * Writes the dataset: tag marker 0x1C, record, dataset, length (the extended form
	 * above 32767 bytes) and data.
	 */
	public void writeEntry(OutputStream out) throws IOException {
		out.write(0x1c);
		out.write(meta.getRecord());
		out.write(meta.getField());
		// Below 0x8000 the two length bytes keep the top bit clear; above, 0x80 0x04 says four
		// length bytes follow. 70000 bytes give 80 04 00 01 11 70.
		if (data.length < 0x8000) {
			// OutputStream.write keeps only the low 8 bits of its int.
			out.write(data.length >> 8);
			out.write(data.length);
		} else {
			out.write(0x80);
			out.write(4);
			for (int s = 24; s >= 0; s -= 8) {
				out.write(data.length >> s);
			}
		}
		out.write(data);
	}

	/**
	 * @return the data as text
	 */
	public String toString() {
		try {
			return new String(data, charset);
		} catch (UnsupportedEncodingException e) {
			return new String(data);
		}
	}
}
