/*
 * Listeners form a singly linked chain through next. post calls this listener and then recurses
 * down the chain, append walks to the tail, and remove unlinks a match found after this node,
 * never this node itself.
 */
package com.cytania.java;

public abstract class EventListener {

	protected int subId;
	protected EventListener next;

	public EventListener() {
	}

	public EventListener(int subId) {
		this.subId = subId;
	}

	public final void post(Event event) {
		call(event);
		if (next != null) {
			next.post(event);
		}
	}

	final void append(EventListener listener) {
		if (next == null) {
			next = listener;
		} else {
			next.append(listener);
		}
	}

	final void remove(EventListener listener) {
		if (next != null) {
			if (next == listener) {
				next = next.next;
				listener.next = null;
			} else {
				next.remove(listener);
			}
		}
	}

	protected abstract void call(Event event);

	public final int getSubId() {
		return subId;
	}
}
