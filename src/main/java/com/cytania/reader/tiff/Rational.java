/*
 * Holds a fraction as two ints and converts it to a truncated int, a float or its text form. The
 * static helpers turn arrays of fractions into flat numerator and denominator arrays and back.
 */
package com.cytania.reader.tiff;

public class Rational
{
	int numerator;
	int denominator;

	public Rational(int numerator, int denominator)
	{
		// A zero denominator is rejected here, so result and floatResult can never divide by zero.
		if (denominator == 0)
		{
			throw new IllegalArgumentException();
		}
		this.numerator = numerator;
		this.denominator = denominator;
	}

	public int result()
	{
		// Integer division truncates toward zero: 7/2 gives 3 and -7/2 gives -3.
		return numerator / denominator;
	}

	public float floatResult()
	{
		// The cast happens before the division, so 7/2 gives 3.5.
		return (float) numerator / denominator;
	}

	public int getNumerator()
	{
		return numerator;
	}

	public int getDenominator()
	{
		return denominator;
	}

	final static int[] toIntPair(Rational rat)
	{
		return new int[]{rat.numerator, rat.denominator};
	}

	final static Rational[] fromIntPairs(int[] src)
	{
		// An odd trailing element is dropped: five ints give two fractions.
		Rational[] ret = new Rational[src.length / 2];
        for (int i = 0, j = 0; i < ret.length; i++)
        {
			// The operands are read left to right, so src[j] is the numerator and src[j+1] the
			// denominator; any zero denominator throws.
			ret[i] = new Rational(src[j++], src[j++]);
		}
		return ret;
	}
	
	final static int[] toIntPairs(Rational[] src) {
        int[] ret = new int[src.length * 2];
        for (int i = 0, j = 0; i < src.length; i++) {
            Rational r = src[i];
            ret[j++] = r.numerator;
            ret[j++] = r.denominator;
        }
        return ret;
    }

    public boolean equals0(Rational r)
	{
		// Compares fields directly, so 1/2 and 2/4 are not equal.
		return r.denominator == denominator && r.numerator == numerator;
	}

	public boolean equals(Object o)
	{
		return o != null && o instanceof Rational && equals0((Rational) o);
	}

	public String toString()
	{
		return numerator + "/" + denominator;
	}
}
