/*
 * Listener base that hands only ActionEvent instances whose sub id equals its own to
 * actionPerformed, and ignores every other event it is posted.
 */
package com.cytania.java;

public abstract class ActionListener extends EventListener {
	public ActionListener() {
	}

	public ActionListener(int subId) {
		super(subId);
	}

	protected void call(Event event) {
		if (event instanceof ActionEvent && event.subId == subId) {
			actionPerformed((ActionEvent) event);
		}
	}

	public abstract void actionPerformed(ActionEvent evt);
}
