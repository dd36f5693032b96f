/*
 * Base listener that passes on only progress events whose sub-ID matches the value given at
 * construction.
 */
package com.cytania.reader;

import com.cytania.java.Event;
import com.cytania.java.EventListener;

public abstract class ProgressListener extends EventListener {

	public ProgressListener(int subId) {
		// subId is an inherited field, and call compares it against each incoming event.
		this.subId = subId;
	}

	protected void call(Event evt) {
		// Any other event type, or a progress event with a different sub-ID, is silently ignored.
		if (evt instanceof ProgressEvent && evt.subId == subId) {
			imageProgress((ProgressEvent) evt);
		}
	}

	public abstract void imageProgress(ProgressEvent evt);
}
