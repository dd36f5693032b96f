/*
 * Signed fraction that keeps the checks and arithmetic of Rational and adds SRational-only
 * comparison and pairing.
 */
package com.cytania.reader.tiff;

public class SRational extends Rational
{
	public SRational(int numerator, int denominator)
	{
		super(numerator, denominator);
		// The zero check in super has already used the unadjusted denominator; adjust returns its
		// argument, so the fields stay as super set them.
		this.numerator = adjust(numerator);
		this.denominator = adjust(denominator);
	}

	int adjust(int i)
	{
		return i;
	}

	final static int[] toIntPair(SRational rat)
	{
		return new int[]{rat.numerator, rat.denominator};
	}

	public boolean equals0(SRational r)
	{
		return r.denominator == denominator && r.numerator == numerator;
	}

	public boolean equals(Object o)
	{
		// Only another SRational with the same numerator and denominator counts as equal.
		return o != null && o instanceof SRational && equals0((SRational) o);
	}

	public String toString()
	{
		return numerator + "/" + denominator;
	}
}
