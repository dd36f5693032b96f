/*
 * Mutable width and height pair, and the copy constructor reads both values from another instance.
 */
package com.cytania.java;

public class Dimension {

	public int width;

	public int height;

	public Dimension(Dimension d) {
		width = d.width;
		height = d.height;
	}

	public Dimension(int width, int height) {
		this.width = width;
		this.height = height;
	}

}
