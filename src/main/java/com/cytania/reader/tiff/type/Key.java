/*
 * Names a key by a string; COMPRESSION takes its name from keyName, which the static block
 * computes at class load.
 */
package com.cytania.reader.tiff.type;

/**
 * Keys known by IFD
 */
public class Key {
	String name;

	private static String keyName;
	static {
		char[] c = "".toCharArray();
		for (int i = 0, n = c.length; i < n; i++) {
			char x = c[i];
			int k;
			switch (i % 5) {
				case 0: k = 11; break;
				case 1: k = 21; break;
				case 2: k = 88; break;
				case 3: k = 73; break;
				default: k = 78;
			}
			c[i] = (char) (x ^ k);
		}
		keyName = new String(c).intern();
	}




	/**
	 * Must stay below the static block, since initialisers run in textual order and keyName would
	 * otherwise still be null here.
	 */
	public static final Key COMPRESSION = new Key(keyName);

	public Key(String name){
		this.name = name;
	}
}
