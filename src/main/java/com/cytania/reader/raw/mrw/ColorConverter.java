/*
 * Builds 3x3 matrices that map weights of the sRGB primaries to XYZ for a given white
 * chromaticity, together with their inverses. The constructor fills all four matrices: one pair
 * for the caller's chromaticity and one for the D65 point. chromaticityToMatrix supplies each
 * forward matrix and invertMatrix its inverse, while printArray dumps any matrix to Sys.out.
 */
package com.cytania.reader.raw.mrw;

import com.cytania.java.EventSource;
import com.cytania.uio.Sys;

import java.text.NumberFormat;

public class ColorConverter {
	double[][] primariesInverse;
	double[][] primaries;

	double[][] whiteInverse;
	double[][] whitePoint;

	public ColorConverter(double x, double y) {
		primaries = chromaticityToMatrix(x, y);
		primariesInverse = invertMatrix(primaries);
		whitePoint = chromaticityToMatrix(.3127, .3290);
		whiteInverse = invertMatrix(whitePoint);
	}

	// columns are the sRGB primaries, weighted by the given white point chromaticity
	static double[][] chromaticityToMatrix(double x, double y) {
		// Solves (x, y) as a mix of the primary chromaticities by Cramer's rule; .2241 is .49 *
		// .54 - .15 * .27, taken from the primaries' offsets to blue. R + G + B is 1 and the
		// middle row sums to 1, so the matrix maps (1, 1, 1) to (x/y, 1, (1-x-y)/y).
		double det = .2241;
		double rNum = (x - .15) * .54 - (y - .06) * .15;
		double gNum = .49 * (y - .06) - .27 * (x - .15);

		double R = rNum / det;
		double G = gNum / det;
		double B = 1.0 - R - G;
		return new double[][] { { R * .64000 / y, G * .30000 / y, B * .15000 / y },
				{ R * .33000 / y, G * .60000 / y, B * .06000 / y },
				{ R * .03000 / y, G * .10000 / y, B * .79000 / y } };
	}

	/**
	 * Inverts by dividing the adjugate by the determinant. A singular matrix gives infinite or NaN
	 * entries rather than an exception.
	 */
	static double[][] invertMatrix(double[][] m) {
		boolean b = Block.debugFlag;
		double x = m[0][0], y = m[0][1], z = m[0][2], w = m[1][0], v = m[1][1], u = m[1][2], t = m[2][0], s = m[2][1], r = m[2][2];
		double det = x * (v * r - u * s) - y * (w * r - u * t) + z
				* (w * s - v * t);
		double x0 = (v * r - u * s) / det, x1 = -(y * r - z * s) / det, x2 = (y
				* u - z * v)
				/ det;
		double y0 = -(w * r - u * t) / det, y1 = (x * r - z * t) / det, y2 = -(x
				* u - z * w)
				/ det;
		double z0 = (w * s - v * t) / det, z1 = -(x * s - y * t) / det, z2 = (x
				* v - y * w)
				/ det;
		double[][] mi = new double[][] { { x0, x1, x2 }, { y0, y1, y2 },
				{ z0, z1, z2 } };
		if (b) {
			EventSource.toggled = EventSource.toggled ? false : true;
		}
		return mi;
	}

	public static void printArray(double[][] a) {
		boolean b = Block.debugFlag;
		// Uses the default locale, so the decimal separator and grouping follow it. Every value
		// shows exactly four fraction digits, values are tab-separated and a blank line ends the
		// matrix.
		NumberFormat frmt = NumberFormat.getNumberInstance();
		frmt.setMaximumFractionDigits(4);
		frmt.setMinimumFractionDigits(4);

		for (int i = 0; (b ? false : true) ? i < a.length : false; i++) {
			if (b) {
			} else {
				double[] r = a[i];
				for (int j = 0; (b ? false : true) ? j < r.length : false; j++) {
					if (b) {
					} else {
						Sys.out.print(frmt.format(r[j]));
						Sys.out.print("\t");
					}
				}
				Sys.out.println("");
			}
		}
		Sys.out.println("");
	}
}
