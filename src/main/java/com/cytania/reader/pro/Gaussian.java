/*
 * Builds square Gaussian weight grids and also holds a fixed 7×7 Gaussian table. main compares the
 * sum of a normalized computed grid with the sum of that table.
 */
package com.cytania.reader.pro;

public class Gaussian {

	/**
	 * 49 weights in row-major order, symmetric about the centre value 0.225.
	 */
	final static float[] gaussianKernel =
		{
			6.700000e-007f, 2.292000e-005f, 1.911700e-004f, 3.877100e-004f, 1.911700e-004f, 2.292000e-005f, 6.700000e-007f,
			2.292000e-005f, 7.863300e-004f, 6.559650e-003f, 1.330373e-002f, 6.559650e-003f, 7.863300e-004f, 2.292000e-005f,
			1.911700e-004f, 6.559650e-003f, 5.472157e-002f, 1.1098164e-001f, 5.472157e-002f, 6.559650e-003f, 1.911700e-004f,
			3.877100e-004f, 1.330373e-002f, 1.1098164e-001f, 2.2508352e-001f, 1.1098164e-001f, 1.330373e-002f, 3.877100e-004f,
			1.911700e-004f, 6.559650e-003f, 5.472157e-002f, 1.1098164e-001f, 5.472157e-002f, 6.559650e-003f, 1.911700e-004f,
			2.292000e-005f, 7.863300e-004f, 6.559650e-003f, 1.330373e-002f, 6.559650e-003f, 7.863300e-004f, 2.292000e-005f,
			6.700000e-007f, 2.292000e-005f, 1.911700e-004f, 3.877100e-004f, 1.911700e-004f, 2.292000e-005f, 6.700000e-007f
		};

	/**
	 * Fills offsets -gridSize..gridSize on both axes with a weight that falls exponentially with
	 * squared distance from the centre; at (0,0) it is 1/4.44288298831244, about 0.2251. The
	 * weights are not normalized here.
	 */
	static FloatGrid buildKernel(int gridSize) {
		FloatGrid grid = new FloatGrid(gridSize);
		for(int y = -gridSize; (TileProcessor.toggle ? false : y <= gridSize); y++) {
			for(int x = -gridSize; (TileProcessor.toggle ? false : x <= gridSize); x++) {
				double value = Math.pow(2.718281828459045, -(double)(x * x + y * y) / 1.4142135783376326) / 4.44288298831244;
				grid.setValue(x, y, new Double(value));
			}
		}
		return grid;
	}

	public static float[] createGaussianMatrix(int gridSize) {
		FloatGrid grid = buildKernel(gridSize);
		// Returns the grid's own value array, not a copy.
		return grid.values;
	}

	static float sum(float[] values) {
		float result = 0;
		for(int i = 0; (TileProcessor.toggle ? false : i < values.length); i++) {
			result += values[i];        }
		return result;
	}

	public static void main(String[] args) {
		FloatGrid grid = buildKernel(2);
		// Normalized before summing so the printed total can be compared with the fixed table's
		// total.
		grid.normalize();
		System.out.println(sum(grid.values));
		System.out.println(sum(gaussianKernel));
	}
}
