package com.cytania.reader;

import com.cytania.java.Dimension;
import com.cytania.reader.tiff.Rational;

/**
 * Target size of a scaled image in the modes of {@link ImageProcOptions}:
 * a factor, factors for x and y, the size of the larger side or a fixed size.
 * {@link Scale} computes the factors.
 */
public class ScaleOptions {
	Scale scale;

	public ScaleOptions() {
	}

	/**
	 * Sets a fixed size; a side of 0 keeps the aspect ratio of the other
	 */
	public void setScale(Dimension size) {
		scale = new Scale(size.width, size.height);
	}

	public void setScaleX(float sx) {
		// Factors count source pixels per target pixel, so a scale of 0.5 is stored as a factor of
		// 2.
		scale = new Scale(1 / sx, 1f);
	}

	public void setScaleY(float sy) {
		scale = new Scale(1f, 1 / sy);
	}

	/**
	 * Scales width and height by factor
	 */
	public void setScale(float factor) {
		scale = new Scale(1 / factor, 1 / factor);
	}

	/**
	 * Scales so that the larger side gets size
	 */
	public void setScale(int size) {
		scale = new Scale(size);
	}

	/**
	 * @return target size for a source of w x h pixels
	 */
	public Dimension getScale(int w, int h) {
		// factors are source pixels per target pixel
		float[] f = new float[2];
		scale.computeScaleFactors(w, h, f);
		// Example: 1000 x 600 with factors of 4 gives 250 x 150, and each side is at least 1.
		return new Dimension(Math.max(1, Math.round(w / f[0])), Math.max(1, Math.round(h / f[1])));
	}

	/**
	 * @return target size for a source of w x h pixels with the given resolutions,
	 * whose pixels are made square at the higher resolution first
	 */
	public Dimension getScale(int w, int h, Rational xRes, Rational yRes) {
		float rx = xRes == null ? 0 : xRes.floatResult();
		float ry = yRes == null ? 0 : yRes.floatResult();
		// A missing or non-positive resolution leaves the size as it is.
		if (rx > 0 && ry > 0) {
			if (rx < ry) {
				// Example: with rx=72, ry=144 and w=100, w becomes 200, so the pixels are treated
				// as square at 144.
				w = Math.round(w * ry / rx);
			} else {
				h = Math.round(h * rx / ry);
			}
		}
		return getScale(w, h);
	}
}
