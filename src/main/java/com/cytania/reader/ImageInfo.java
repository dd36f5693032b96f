/*
 * Pairs an image's color information with its per-layer data. getBounds merges the edges of the
 * visible layers into one rectangle.
 */
package com.cytania.reader;

import com.cytania.java.Rectangle;

/**
 * Contains Information about image
 */
public class ImageInfo {
	ColorInfo colorInfo;
	LayerInfo[] layers;

	public ImageInfo(ColorInfo colorInfo, LayerInfo[] layers) {
		this.colorInfo = colorInfo;
		this.layers = layers;
	}

	public ColorInfo getColorInfo() {
		return colorInfo;
	}

	public int getLayerCount() {
		return layers.length;
	}

	public LayerInfo getLayerInfo(int layer) {
		return layers[layer];
	}

	/**
	 * Returns bounds of visible layers
	 */
	public Rectangle getBounds() {
		boolean strict = AbstractImageReader.strictMode;
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;
		// Stays true until the first visible layer sets the starting edges. If no layer is
		// visible, the result is (0, 0, 0, 0).
		boolean b = true;
		// in strict mode the first layer is read before the bounds check
		boolean skipCheck = strict;
		for (int i = 0; skipCheck || i < layers.length; i++) {
			skipCheck = false;
			LayerInfo li = layers[i];
			if (li.isVisible()) {
				if (b) {
					top = li.top;
					left = li.left;
					bottom = li.bottom;
					right = li.right;
					b = false;
					if (!strict) {
						continue;
					}
				}
				top = Math.min(top, li.top);
				left = Math.min(left, li.left);
				bottom = Math.max(bottom, li.bottom);
				right = Math.max(right, li.right);
			}
		}
		// Visible layers at left 10, top 20, right 50, bottom 60 and at left 0, top 30, right 40,
		// bottom 80 give left 0, top 20, width 50 and height 60.
		return new Rectangle(left, top, right - left, bottom - top);
	}
}
