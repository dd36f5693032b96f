package com.cytania.java;

public class Rectangle {

	public int x;

	public int y;

	public int width;

	public int height;

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public Rectangle(Rectangle r) {
		this(r.x, r.y, r.width, r.height);
	}

	/**
	 * @return true if (px, py) lies in [x, x + width) x [y, y + height)
	 */
	public boolean contains(int px, int py) {
		// The right and bottom edges are excluded, and a width or height of 0 or less contains no
		// point.
		return px >= x && py >= y && px < x + width && py < y + height;
	}

}
