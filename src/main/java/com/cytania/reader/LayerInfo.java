/*
 * Holds one layer's bounding box as edge coordinates, plus its visibility, opacity (default 255),
 * name and blend mode. The default name and blend mode are set at class load. Width and height are
 * computed from the edges, and there are no setters.
 */
package com.cytania.reader;

public class LayerInfo {
	int top;
	int left;
	int bottom;
	int right;
	int opacity = 255;
	boolean visible = true;
	String name = strings[1];
	String blendMode = strings[0];

	public LayerInfo(int right, int bottom) {
		// The arguments arrive in (right, bottom) order but are forwarded as (top, left, bottom,
		// right) with the origin at 0,0. Example: new LayerInfo(640, 480) has width 640 and height
		// 480.
		this(0, 0, bottom, right);
	}

	public LayerInfo(int top, int left, int bottom, int right) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}

	public LayerInfo(int top, int left, int bottom, int right, boolean visible, int opacity, String name, String blendMode) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
		this.opacity = opacity;
		this.visible = visible;
		this.name = name;
		this.blendMode = blendMode;
	}

	public int getWidth() {
		// The right and bottom edges are exclusive, so left 10 and right 30 give a width of 20.
		return right - left;
	}

	public int getHeight() {
		return bottom - top;
	}

	public int getTop() {
		return top;
	}

	public int getLeft() {
		return left;
	}

	public int getBottom() {
		return bottom;
	}

	public int getRight() {
		return right;
	}

	public String getName() {
		return name;
	}

	public String getBlendMode() {
		return blendMode;
	}

	public int getOpacity() {
		return opacity;
	}

	public boolean isVisible() {
		return visible;
	}

	private static String strings[];

	static {
		// decodes the obfuscated default name and blend mode
		String[] r = new String[2];
		// Both defaults are produced by the same XOR loop over a five-character key.
		char[] s = "".toCharArray();
		int n = s.length;
		int m = 0;
		while (m < n) {
			int c = s[m];
			c ^= "n ,w\035".charAt(m % 5);
			s[m++] = ((char) c);
		}
		r[0] = new String(s).intern();

		s = "".toCharArray();
		n = s.length;
		m = 0;
		while (m < n) {
			int c = s[m];
			c ^= "n ,w\035".charAt(m % 5);
			s[m++] = ((char) c);
		}
		r[1] = new String(s).intern();
		strings = r;
	}
}
