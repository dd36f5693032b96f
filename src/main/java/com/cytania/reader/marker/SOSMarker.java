package com.cytania.reader.marker;

import com.cytania.reader.jpeg.JpegConstants;
import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Scan header: the components of the scan and their DC and AC tables
 */
public class SOSMarker extends Marker {
	byte[] cs;
	byte[] td;
	byte[] ta;

	/**
	 * A scan of ns components: their ids and DC and AC table selectors
	 */
	public SOSMarker(int ns, byte[] cs, byte[] td, byte[] ta) {
		// The 6 covers length (2), count (1) and the three closing bytes (3); each component adds
		// 2. Three components give 12.
		super(JpegConstants.SOS, 6 + 2 * ns);
		this.cs = cs;
		this.td = td;
		this.ta = ta;
	}

	public SOSMarker(RandomAccessInput ro, long offset) throws IOException {
		super(ro, offset);
	}

	public void readMarker() throws IOException {
		// Offset + 4 skips FF, tag and the length field.
		ro.seek(offset + 4);
		int ns = ro.readUnsignedByte();
		cs = new byte[ns];
		td = new byte[ns];
		ta = new byte[ns];
		for (int i = 0; i < ns; i++) {
			cs[i] = ro.readByte();
			int t = ro.readUnsignedByte();
			// High nibble selects the DC table, low nibble the AC table.
			td[i] = (byte) (t >> 4);
			ta[i] = (byte) (t & 15);
		}
	}

	/**
	 * Writes a sequential scan header: spectral selection 0 to 63, no successive approximation
	 */
	protected void writeMarker0(DataOutput out) throws IOException {
		out.write(0xFF);
		out.write(tag);
		out.writeShort(length);
		// The count comes from cs, so cs must hold the ns components the length was computed for.
		out.write(cs.length);
		for (int i = 0; i < cs.length; i++) {
			out.write(cs[i]);
			out.write(td[i] << 4 | ta[i]);
		}
		out.write(0);
		out.write(63);
		out.write(0);
	}

	public byte[] getTa() {
		return ta;
	}

	public byte[] getTd() {
		return td;
	}
}
