/*
 * Joins TileCreationListeners into a binary tree built on AWTEventMulticaster. add wraps two
 * listeners in a node, tileCreated on a node passes the event to both halves, and remove rebuilds
 * the tree without one listener.
 */
package com.cytania.reader.cache;

import java.awt.AWTEventMulticaster;
import java.util.EventListener;

public class IEventMulticaster extends AWTEventMulticaster implements TileCreationListener
{
	public IEventMulticaster(TileCreationListener a, TileCreationListener b) {
		super(a, b);
	}

	/**
	 * Calls a first, then b; either half can itself be a multicaster, so the event goes down the
	 * whole tree.
	 */
	public void tileCreated(TileCreationEvent e) {
		((TileCreationListener) a).tileCreated(e);
		((TileCreationListener) b).tileCreated(e);
	}

	/**
	 * A null side returns the other listener unchanged, so one listener needs no wrapper node.
	 */
	public static TileCreationListener add(TileCreationListener a, TileCreationListener b) {
		if (a == null)
			return b;
		if (b == null)
			return a;
		return new IEventMulticaster(a, b);
	}

	public static TileCreationListener remove(TileCreationListener l, TileCreationListener b) {
		// AWT's removeInternal returns null when l is null or is b itself, and calls the
		// overridden remove when l is a multicaster.
		return (TileCreationListener) removeInternal(l, b);
	}

	/**
	 * Removes a listener from this pair; what remains is joined again as IEventMulticasters.
	 */
	protected EventListener remove(EventListener oldl) {
		if (oldl == a)
			return b;
		if (oldl == b)
			return a;
		EventListener a2 = removeInternal(a, oldl);
		EventListener b2 = removeInternal(b, oldl);
		// Nothing was removed below this node, so the same node is kept. Example: removing y from
		// ((x,y),z) turns a into x and returns add(x, z).
		if (a2 == a && b2 == b)
			return this;
		return add((TileCreationListener) a2, (TileCreationListener) b2);
	}
}
