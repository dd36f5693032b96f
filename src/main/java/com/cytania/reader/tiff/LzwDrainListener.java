package com.cytania.reader.tiff;

import com.cytania.java.ActionEvent;
import com.cytania.java.ActionListener;

// drains decoded output into the read buffer
final class LzwDrainListener extends ActionListener {
	private final LzwInputStream owner;


	public void actionPerformed(ActionEvent e) {
		if (owner.bufferStream.available() > 0) {
			// the buffer is still being read: the output keeps the bytes
			return;
		}
		owner.bufferReady = true;
		int read = owner.output.drain(owner.buffer);

		owner.bufferStream.setPos(0);
		owner.bufferStream.setLength(read);
	}
	LzwDrainListener(LzwInputStream owner) {
		this.owner = owner;
	}
}
