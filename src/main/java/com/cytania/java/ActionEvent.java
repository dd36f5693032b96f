/*
 * Action event carrying a command string. The public constructors always tag it with ID 1001,
 * while the protected ones let subclasses pick another event id. The sub id defaults to 0 unless
 * one is given.
 */
package com.cytania.java;

public class ActionEvent extends Event {
	String actionCommand;
	public static final int ID = 1001;

	public ActionEvent(EventSource source, String actionCommand) {
		this(source, ID, actionCommand);
	}

	public ActionEvent(EventSource source, String actionCommand, int subId) {
		this(source, ID, subId, actionCommand);
	}

	protected ActionEvent(EventSource source, int eventId, String actionCommand) {
		this(source, eventId, 0, actionCommand);
	}

	protected ActionEvent(EventSource source, int eventId, int subId, String actionCommand) {
		super(source, eventId, subId);
		this.actionCommand = actionCommand;
	}

	public String getActionCommand() {
		return actionCommand;
	}
}
