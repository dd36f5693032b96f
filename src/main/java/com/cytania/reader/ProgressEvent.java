/*
 * Progress event with the fixed event ID 5001; its sub-ID lets listeners select a channel, and it
 * carries an integer progress value.
 */
package com.cytania.reader;

import com.cytania.java.Event;
import com.cytania.java.EventSource;

public class ProgressEvent extends Event {
	public final static int ID = 5001;
	int progress;

	public ProgressEvent(EventSource source, int subId, int progress) {
		super(source, ID, subId);
		this.progress = progress;
	}

	public int getProgress() {
		return progress;
	}
}
