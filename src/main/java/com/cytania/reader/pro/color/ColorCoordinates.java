/*
 * Turns a white point into two ratios scaled to a Y of 100 and prints them on one line after a
 * label that is built once at class load and shared by every instance.
 */
package com.cytania.reader.pro.color;

import java.text.NumberFormat;

class ColorCoordinates
{
	double ratioX, ratioY;
	double scale = 100;
	private static String label;

	static
	{
		// decodes the label text with a repeating five-value XOR key
		char[] chars = "".toCharArray();
		int i = 0;
		while (i < chars.length)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 6;
					break;
				case 1:
					key = 47;
					break;
				case 2:
					key = 118;
					break;
				case 3:
					key = 18;
					break;
				default:
					key = 55;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		label = new String(chars).intern();
	}

	/**
	 * Field initializers run before this body, so scale is already 100. For example, chromas 0.95,
	 * 1.0 and 1.09 give ratioX 95 and ratioY 109.
	 */
	public ColorCoordinates(WhitePoint dp)
	{
		ratioX = dp.xChroma / dp.yChroma * scale;
		ratioY = dp.zChroma / dp.yChroma * scale;
	}

	/**
	 * Prints the label, then ratioX, scale and ratioY separated by single spaces, and ends the
	 * line.
	 */
	void printCoordinates(NumberFormat format)
	{
		System.out.print(label);
		System.out.print(format.format(ratioX));
		System.out.print(" ");
		System.out.print(format.format(scale));
		System.out.print(" ");
		System.out.println(format.format(ratioY));

	}
}
