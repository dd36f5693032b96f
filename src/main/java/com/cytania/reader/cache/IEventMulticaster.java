package com.cytania.reader.cache;

import java.awt.AWTEventMulticaster;

public class IEventMulticaster extends AWTEventMulticaster implements TileCreationListener
{
	public IEventMulticaster(TileCreationListener a, TileCreationListener b) {
		super(a, b);
	}

	public void tileCreated(TileCreationEvent e) {
		((TileCreationListener) a).tileCreated(e);
		((TileCreationListener) b).tileCreated(e);
	}

	public static TileCreationListener add(TileCreationListener a, TileCreationListener b) {
		if (a == null)
			return b;
		if (b == null)
			return a;
		return new IEventMulticaster(a, b);
	}

	public static TileCreationListener remove(TileCreationListener l, TileCreationListener b) {
		return (TileCreationListener) removeInternal(l, b);
	}
}
