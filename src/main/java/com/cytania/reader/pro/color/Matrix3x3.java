/*
 * Holds a 3x3 matrix of doubles in row-major fields and caches its row and column sums at
 * construction; printMatrix writes the matrix to standard output.
 */
package com.cytania.reader.pro.color;

import java.text.NumberFormat;

class Matrix3x3
{
	// The definition of matrix is:
	// m00 m01 m02
	// m10 m11 m12
	// m20 m21 m22

	double m00, m01, m02;
	/**
	 * These sums are computed once in the constructor, so assigning to an m field afterwards
	 * leaves them stale.
	 */
	double columnSum0, columnSum1, columnSum2;
	double rowSum0, rowSum1, rowSum2;

	double m10, m11, m12;
	double m20, m21, m22;

	/**
	 * Reads array[0] to array[8] row by row, so array[3] becomes m10. An array shorter than nine
	 * elements throws ArrayIndexOutOfBoundsException.
	 */
	public Matrix3x3(double[] array)
	{
		this(array[0], array[1], array[2], array[3], array[4], array[5], array[6], array[7], array[8]);
	}

	public Matrix3x3(
		double m00,
		double m01,
		double m02,
		double m10,
		double m11,
		double m12,
		double m20,
		double m21,
		double m22)
	{
		this.m00 = m00;
		this.m01 = m01;
		this.m02 = m02;

		this.m10 = m10;
		this.m11 = m11;
		this.m12 = m12;

		this.m20 = m20;
		this.m21 = m21;
		this.m22 = m22;

		// For the identity matrix, every row sum and every column sum is 1.
		columnSum0 = this.m00 + this.m10 + this.m20;
		columnSum1 = this.m01 + this.m11 + this.m21;
		columnSum2 = this.m02 + this.m12 + this.m22;
		rowSum0 = this.m00 + this.m01 + this.m02;
		rowSum1 = this.m10 + this.m11 + this.m12;
		rowSum2 = this.m20 + this.m21 + this.m22;
	}

	/**
	 * Prints msg and a colon on its own line, then one line per row, with the entries separated by
	 * spaces and followed by a trailing space.
	 */
	void printMatrix(NumberFormat format, String msg)
	{
		System.out.println(msg + ":");
		System.out.print(format.format(m00));
		System.out.print(" ");
		System.out.print(format.format(m01));
		System.out.print(" ");
		System.out.print(format.format(m02));
		System.out.println(" ");

		System.out.print(format.format(m10));
		System.out.print(" ");
		System.out.print(format.format(m11));
		System.out.print(" ");
		System.out.print(format.format(m12));
		System.out.println(" ");

		System.out.print(format.format(m20));
		System.out.print(" ");
		System.out.print(format.format(m21));
		System.out.print(" ");
		System.out.print(format.format(m22));
		System.out.println(" ");
	}

}
