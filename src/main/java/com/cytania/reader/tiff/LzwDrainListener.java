package com.cytania.reader.tiff;

import com.cytania.java.ActionEvent;
import com.cytania.java.ActionListener;

// drains decoded output into the read buffer
final class LzwDrainListener extends ActionListener {
	private final LzwInputStream owner;


	public void actionPerformed(ActionEvent e) {
		owner.bufferReady = true;
		int read = owner.output.drain(owner.buffer);

		owner.bufferStream.setPos(0);
		owner.bufferStream.setLength(read);
	}
	LzwDrainListener(LzwInputStream owner) {
		this.owner = owner;
	}
}
