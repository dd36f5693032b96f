package com.cytania.reader.tiff;

/**
 * Field types of TIFF 6 IFD entries and the sets of them that tags allow.
 */
public interface TiffConstants {
	/**
	 * Codes as stored in an entry's type field. They index TYPES and TYPE_SIZES, whose slot 0 is
	 * unused so that code and index match.
	 */
	int BYTE = 1;
	int ASCII = 2;
	int SHORT = 3;
	int LONG = 4;
	int RATIONAL = 5;
	int SBYTE = 6;
	int UNDEFINED = 7;
	int SSHORT = 8;
	int SLONG = 9;
	int SRATIONAL = 10;
	int FLOAT = 11;
	int DOUBLE = 12;
	/**
	 * IFD (13) holds 4-byte offsets, the same size as LONG in TYPE_SIZES.
	 */
	int IFD = 13;

	int[] SHORT_LONG = { SHORT, LONG };
	int[] BYTE_SHORT = { BYTE, SHORT };
	int[] SHORT_LONG_RATIONAL = { SHORT, LONG, RATIONAL };
	int[] SHORT_RATIONAL = { SHORT, RATIONAL };
	int[] LONG_IFD = { LONG, IFD };

	/**
	 * names of the field types, indexed by type code
	 */
	String[] TYPES = { "", "BYTE", "ASCII", "SHORT", "LONG", "RATIONAL", "SBYTE", "UNDEFINED", "SSHORT", "SLONG",
			"SRATIONAL", "FLOAT", "DOUBLE", "IFD" };

	/**
	 * bytes of one value, indexed by type code
	 */
	int[] TYPE_SIZES = { 0, 1, 1, 2, 4, 8, 1, 1, 2, 4, 8, 4, 8, 4 };

	int[] emptyValues = {};
	String[] emptyDescriptions = {};
}
