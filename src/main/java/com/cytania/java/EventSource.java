/*
 * Holds the head of a listener chain and an optional source object. Adding a listener appends it
 * at the chain's tail, so posted events reach listeners in the order they were registered.
 */
package com.cytania.java;

public class EventSource {

	Object source;
	EventListener firstListener;

	public static boolean toggled = false;

	public static boolean toggle, toggleFlag, controlToggle, stateFlag;

	public EventSource() {
	}

	public EventSource(Object source) {
		this.source = source;
	}

	public void addEventListener(EventListener listener) {
		if (firstListener == null) {
			firstListener = listener;
		} else {
			firstListener.append(listener);
		}
	}

	/**
	 * The head is unlinked here because EventListener.remove only examines nodes after the one it
	 * is called on. Clearing the removed listener's next detaches it from the rest of the chain.
	 */
	public void removeEventListener(EventListener listener) {
		if (firstListener != null) {
			if (firstListener == listener) {
				firstListener = firstListener.next;
				listener.next = null;
			} else {
				firstListener.remove(listener);
			}
		}
	}

	protected void post(Event event) {
		if (firstListener != null) {
			firstListener.post(event);
		}
	}

	public final Object getSource() {
		return source;
	}
}
