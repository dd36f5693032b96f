/*
 * Mutable integer point; equal points have equal x and y.
 */
package com.cytania.java;

public class Point {

	public int x;

	public int y;

	public Point() {
	}

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public boolean equals(Object o) {
		if (o instanceof Point) {
			Point p = (Point) o;
			return x == p.x && y == p.y;
		}
		return false;
	}

	public int hashCode() {
		// (1, 2) hashes to 33, as does (0, 33).
		return 31 * x + y;
	}

}
