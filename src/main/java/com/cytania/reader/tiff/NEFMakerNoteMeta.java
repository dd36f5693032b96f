/*
 * Describes the tags that can appear in a NEF maker-note directory, each as a constant holding its
 * name, tag number, a type code and, for some, a fixed count or a list of possible values with
 * matching descriptions. The static block builds every constant from the names table, and register
 * files each entry into this class's own name and tag tables, which the two getMeta methods then
 * search. Lookups that find nothing return UNKNOWN instead of null, so callers never need a null
 * check.
 */
package com.cytania.reader.tiff;

import com.cytania.util.MutableInteger;

import java.util.Hashtable;

public class NEFMakerNoteMeta extends IFDEntryMeta
{
	/** Lookup tables */
	final static Hashtable byName2 = new Hashtable();
	/** Lookup tables */
	final static Hashtable byTag2 = new Hashtable();

	public static final NEFMakerNoteMeta FIRMWARE_VERSION;
	public static final NEFMakerNoteMeta ISO;
	public static final NEFMakerNoteMeta QUALITY;
	public static final NEFMakerNoteMeta WHITE_BALANCE;
	public static final NEFMakerNoteMeta SHARPENING;
	public static final NEFMakerNoteMeta FOCUS_MODE;
	public static final NEFMakerNoteMeta FLASH_SETTINGS;
	public static final NEFMakerNoteMeta FLASH_MODE;
	public static final NEFMakerNoteMeta WHITE_BALANCE_FINE;
	public static final NEFMakerNoteMeta WHITE_BALANCE_RB;
	public static final NEFMakerNoteMeta TONE_COMPENSATION;
	public static final NEFMakerNoteMeta LENS_TYPE;
	public static final NEFMakerNoteMeta LENS;
	public static final NEFMakerNoteMeta FLASH_USED;
	public static final NEFMakerNoteMeta CURVE;
	public static final NEFMakerNoteMeta COLOR_MODE;
	public static final NEFMakerNoteMeta LIGHT_TYPE;
	public static final NEFMakerNoteMeta HUE;
	
	/**
	 * Declared before the static block so it is filled first, since static initializers run in
	 * source order. The index of a name does not follow tag order: FOCUS_MODE, for example, takes
	 * names[0].
	 */
	private static String[] names = new String[] {
		decodeString(decodeChars("")), //0
		decodeString(decodeChars("")), //1
		decodeString(decodeChars("")), //2
		decodeString(decodeChars("")), //3
		decodeString(decodeChars("")), //4
		decodeString(decodeChars("")), //5
		decodeString(decodeChars("")), //6
		decodeString(decodeChars("")), //7
		decodeString(decodeChars("")), //8
		decodeString(decodeChars("")), //9
		decodeString(decodeChars("")), //10
		decodeString(decodeChars("")), //11
		decodeString(decodeChars("")), //12
		decodeString(decodeChars("")), //13
		decodeString(decodeChars("")), //14
		decodeString(decodeChars("")), //15
		decodeString(decodeChars("")), //16
		decodeString(decodeChars("")), //17
	};

	static
	{
		FIRMWARE_VERSION = (NEFMakerNoteMeta) new NEFMakerNoteMeta(names[1], 0x0001, 7).setCount(1);
		ISO = (NEFMakerNoteMeta) new NEFMakerNoteMeta(names[15], 0x0002, 3).setCount(1);
		QUALITY = new NEFMakerNoteMeta(names[7], 0x0004, 2);
		WHITE_BALANCE = new NEFMakerNoteMeta(names[13], 0x0005, 2);
		SHARPENING = new NEFMakerNoteMeta(names[14], 0x0006, 2);
		FOCUS_MODE = new NEFMakerNoteMeta(names[0], 0x0007, 2);
		FLASH_SETTINGS = new NEFMakerNoteMeta(names[6], 0x0008, 2);
		FLASH_MODE = new NEFMakerNoteMeta(names[9], 0x0009, 2);
		WHITE_BALANCE_FINE = (NEFMakerNoteMeta) new NEFMakerNoteMeta(names[4], 0x000b, 8).setCount(1);
		WHITE_BALANCE_RB = (NEFMakerNoteMeta) new NEFMakerNoteMeta(names[12], 0x000c, 5).setCount(4);
		TONE_COMPENSATION = new NEFMakerNoteMeta(names[16], 0x0081, 2);
		// The possible values and the descriptions are matched by position, so both arrays must
		// keep the same length and order: five each here.
		LENS_TYPE = (NEFMakerNoteMeta) new NEFMakerNoteMeta(names[10], 0x0083, 1)
		.setCount(1).setDefaultValue(0)
		.setPossibleValues(new int[]
		                          {
		0,
		1,
		2,
		6,
		10,
		}
		)
		.setDescriptions(new String[]
		                            {
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		}
		);
		LENS = (NEFMakerNoteMeta) new NEFMakerNoteMeta(names[17], 0x0084, 5).setCount(4);
		// Four values paired with four descriptions, in the same order.
		FLASH_USED = (NEFMakerNoteMeta) new NEFMakerNoteMeta(names[8], 0x0087, 1)
		.setCount(1).setDefaultValue(0)
		.setPossibleValues(new int[]
		                          {
		0,
		4,
		7,
		9,
		}
		)
		.setDescriptions(new String[]
		                            {
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		}
		);
		CURVE = new NEFMakerNoteMeta(names[3], 0x008c, 7);
		COLOR_MODE = (NEFMakerNoteMeta) new NEFMakerNoteMeta(names[5], 0x008d, 2).setCount(9);
		LIGHT_TYPE = (NEFMakerNoteMeta) new NEFMakerNoteMeta(names[2], 0x0090, 2).setCount(12);
		HUE = (NEFMakerNoteMeta) new NEFMakerNoteMeta(names[11], 0x0092, 8).setCount(1);
	}

	/** Return IFDEntryMeta with given tag or UNKNOWN */
	public static IFDEntryMeta getMeta(int tag)
	{
		// A tag with no registered entry, such as 0x0003 among the constants here, falls through
		// to UNKNOWN.
		IFDEntryMeta ret = (IFDEntryMeta) byTag2.get(new MutableInteger(tag));
		if (ret == null)
		{
			ret = UNKNOWN;
		}
		return ret;
	}

	/** Return IFDEntryMeta with given name or UNKNOWN */
	public static IFDEntryMeta getMeta(String name)
	{
		IFDEntryMeta ret = (IFDEntryMeta) byName2.get(name);
		if (ret == null)
		{
			ret = UNKNOWN;
		}
		return ret;
	}

	public NEFMakerNoteMeta(String name, int tag, int[] types)
	{
		super(name, tag, types);
		// Both constructors set the same flags value, so every entry made by this class carries
		// it.
		this.flags = 64;
	}

	public NEFMakerNoteMeta(String name, int tag, int type)
	{
		super(name, tag, type);
		this.flags = 64;
	}

	void register(IFDEntryMeta m)
	{
		registerMeta2(m);
	}

	static void registerMeta2(IFDEntryMeta m)
	{
		// A second entry with the same name or tag replaces the first in that table.
		byName2.put(m.name, m);
		byTag2.put(new MutableInteger(m.tag), m);
	}

	private static char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		// single-character strings carry an extra mask
		if (chars.length == 1) {
			// A one-character string is masked twice: 0x15 here and then 0x6e in the loop, 0x7b in
			// all.
			chars[0] ^= 0x15;
		}
		for (int i = 0; i < chars.length; i++) {
			// Each character is XORed with one of five mask values picked by its position modulo
			// 5, so applying the method twice gives back the input.
			chars[i] ^= ( i % 5 == 0 ? 0x6e : (i % 5 == 1? 0x0e : (i % 5 == 2 ? 0x20 : (i % 5 == 3 ? 0x09: 0x15))));
		}
		return chars;
	}

	private static String decodeString(char[] chars) {
		// Interning makes equal results share one String instance.
		return new String(chars).intern();
	}
}
