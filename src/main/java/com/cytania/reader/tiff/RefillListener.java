/*
 * Refills the owner's buffer from its output only once pos reaches count, resetting pos and count
 * and setting filled, so unread bytes are never overwritten.
 */
package com.cytania.reader.tiff;

import com.cytania.java.ActionEvent;
import com.cytania.java.ActionListener;

final class RefillListener extends ActionListener {
	private final XFilterInputStream owner;


	public void actionPerformed(ActionEvent e) {
		int i = owner.count - owner.pos;
		if (i <= 0) {
			owner.pos = 0;
			owner.count = owner.output.drain(owner.buffer);
			owner.filled = true;
		}
	}
	RefillListener(XFilterInputStream owner) {
		this.owner = owner;
	}
}
