package com.cytania.reader.iptc;

import com.cytania.reader.ps6.ImageResourceBlock;

/**
 * Reads the IPTC-IIM datasets of a Photoshop image resource (0x0404).
 */
public class IPTCParser {

	/**
	 * Adds the datasets of the block to the collection; reading stops at the first
	 * byte that starts no dataset or at a dataset that runs past the block.
	 */
	public static void readIPTC(IPTCEntryCollection collection, ImageResourceBlock irb) {
		byte[] b = irb.getData();
		String charset = "ISO-8859-1";
		int pos = 0;
		// A dataset needs its 5-byte header: 0x1C, record, dataset and two length bytes.
		while (pos + 5 <= b.length && b[pos] == 0x1c) {
			int record = b[pos + 1] & 0xff;
			int field = b[pos + 2] & 0xff;
			long length = ((b[pos + 3] & 0xff) << 8) | (b[pos + 4] & 0xff);
			pos += 5;
			// Top bit set: extended length. 80 04 followed by 00 01 11 70 gives 70000.
			if (length >= 0x8000) {
				// extended dataset: the low 15 bits count the bytes of the length
				int n = (int) (length & 0x7fff);
				// At most 4 length bytes are read, which fits the long.
				if (n > 4 || pos + n > b.length) {
					return;
				}
				length = 0;
				for (int i = 0; i < n; i++) {
					length = (length << 8) | (b[pos++] & 0xff);
				}
			}
			if (pos + length > b.length) {
				return;
			}
			// The check above keeps length within the block, so the cast cannot overflow.
			byte[] data = new byte[(int) length];
			System.arraycopy(b, pos, data, 0, data.length);
			pos += data.length;
			// coded character set ESC % G: UTF-8
			if (record == 1 && field == 90 && data.length == 3 && data[0] == 0x1b && data[1] == 0x25 && data[2] == 0x47) {
				charset = "UTF-8";
			}
			// The charset applies from the 1:90 dataset on; datasets before it keep ISO-8859-1.
			collection.add(new IPTCEntry(IPTCEntryMeta.getEntryMeta(record, field), data, charset));
		}
	}
}
