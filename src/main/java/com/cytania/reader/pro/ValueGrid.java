/*
 * Square grid of side 2*radius+1, addressed by offsets from -radius to radius around its center;
 * printGrid prints each value scaled by 255.
 */
package com.cytania.reader.pro;

import java.awt.Point;

abstract class ValueGrid {
	protected int w;
	protected int h;
	private int radius;
	private Point center;


	public ValueGrid(int radius) {
		this.radius = radius;
		w = radius + radius + 1;
		h = radius + radius + 1;
		center = new Point(radius + 1, radius + 1);
	}

	abstract Number valueAt(int x, int y);


	/**
	 * With radius 1, offset (-1,-1) maps to index 0 and (1,1) to 8.
	 */
	int indexOf(int x, int y) {
		int px = center.x + x - 1;
		int py = center.y + y - 1;
		return py * w + px;
	}

	void printGrid() {
		for(int y = -radius; y <= radius; y++) {
			for(int x = -radius; x <= radius; x++) {
				float value = valueAt(x, y).floatValue();
				System.out.print((int) (value * 255f));
				System.out.print("\t");
			}
			System.out.println("");
		}
	}

}
