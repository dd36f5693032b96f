/*
 * Immutable record of a source, an event id and a sub id. The protected two-argument constructor
 * fixes the sub id at 0, which listeners then compare against.
 */
package com.cytania.java;

public class Event {
	public final int eventId;
	public final int subId;
	public final EventSource source;

	protected Event(EventSource source, int eventId) {
		this.eventId = eventId;
		this.subId = 0;
		this.source = source;
	}

	public Event(EventSource source, int eventId, int subId) {
		this.eventId = eventId;
		this.subId = subId;
		this.source = source;
	}
}
