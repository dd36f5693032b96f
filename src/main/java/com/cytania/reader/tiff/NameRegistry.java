/*
 * Holds a name for each instance, plus two static Hashtables that all instances share.
 */
package com.cytania.reader.tiff;

import java.util.Hashtable;

class NameRegistry {
	String name;
	static final Hashtable sharedTable = new Hashtable();

	public NameRegistry(String name) {
		this.name = name;
	}

	static final Hashtable sharedCache = new Hashtable();
}
