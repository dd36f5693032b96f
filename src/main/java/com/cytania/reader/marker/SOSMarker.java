package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Scan header: the components of the scan and their DC and AC tables
 */
public class SOSMarker extends Marker {
	byte[] cs;
	byte[] td;
	byte[] ta;

	public SOSMarker(RandomAccessInput ro, long offset) throws IOException {
		super(ro, offset);
	}

	public void readMarker() throws IOException {
		ro.seek(offset + 4);
		int ns = ro.readUnsignedByte();
		cs = new byte[ns];
		td = new byte[ns];
		ta = new byte[ns];
		for (int i = 0; i < ns; i++) {
			cs[i] = ro.readByte();
			int t = ro.readUnsignedByte();
			td[i] = (byte) (t >> 4);
			ta[i] = (byte) (t & 15);
		}
	}

	public byte[] getTa() {
		return ta;
	}

	public byte[] getTd() {
		return td;
	}
}
