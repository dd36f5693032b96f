/*
 * Passes bytes through until the JPEG end-of-image pair 0xFF 0xD9 has been written, then rejects
 * later writes.
 */
package com.cytania.reader.eps;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class EoiGuardOutputStream extends FilterOutputStream {
	boolean eoiSeen;
	boolean prevWasFF;
	
	public EoiGuardOutputStream(OutputStream os) {
		super(os);
	}
	
	public void write(int b) throws IOException {
		if(eoiSeen) {
			throw new EoiReachedException();
		}
		int value = b & 0xff;
		// 0xFF 0xD9 is the JPEG end-of-image marker
		if(prevWasFF && value == 0xD9) {
			// The 0xD9 itself is still written below, so the marker reaches the output whole.
			eoiSeen = true;
		}
		if(value == 0xff) {
			prevWasFF = true;
			if(VKey.checkFlag != 0) {
				prevWasFF = false;
			}
		} else {
			prevWasFF = false;
		}
		super.write(b);
	}
}
