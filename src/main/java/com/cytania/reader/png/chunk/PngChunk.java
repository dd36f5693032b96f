/*
 * Defines the contract for PNG, JNG and MNG chunks, together with the type codes and IHDR
 * color-type bits that the chunk classes switch on. Each type code is the chunk's four ASCII
 * letters packed big-endian into an int, as ChunkCompression.string2int builds them, so a type
 * read from a file can be compared directly with these constants.
 */
package com.cytania.reader.png.chunk;

import java.io.DataOutput;
import java.io.IOException;

public interface PngChunk {
	/**
	 * Each mask picks bit 5 (the ASCII case bit, 0x20) of one type byte: 1 << 29 the first letter,
	 * 1 << 21 the second, 1 << 13 the third and 1 << 5 the fourth. In PNG the bit is clear for
	 * critical, public and reserved-conforming chunks and set for safe-to-copy ones.
	 */
	public static final int CRITICAL_MASK = 1 << 29;
	public static final int PUBLIC_MASK = 1 << 21;
	public static final int RESERVED_MASK = 1 << 13;
	public static final int SAVE_TO_COPY_MASK = 1 << 5;
	public static final int TYPE_MASK = CRITICAL_MASK | PUBLIC_MASK | RESERVED_MASK | SAVE_TO_COPY_MASK;
	/**
	 * Color-type bits from IHDR: 2 means color, 4 an alpha channel and 3 a palette, so 6 is color
	 * with alpha and 4 alone is grayscale with alpha.
	 */
	public static final int GRAYSCALE = 0;
	public static final int COLOR = 2;
	public static final int PALETTE = 3;
	public static final int HAS_ALPHA = 4;
	public static final int IHDR = 1229472850;
	public static final int PLTE = 1347179589;
	public static final int IDAT = 1229209940;
	public static final int IEND = 1229278788;
	// Ancillary chunks
	public static final int cHRM = 1665684045;
	public static final int gAMA = 1732332865;
	public static final int iCCP = 1766015824;
	public static final int sBIT = 1933723988;
	public static final int sRGB = 1934772034;
	public static final int bKGD = 1649100612;
	public static final int hIST = 1749635924;
	public static final int tRNS = 1951551059;
	public static final int pHYs = 1883789683;
	public static final int sPLT = 1934642260;
	public static final int tIME = 1950960965;
	// Textual information
	public static final int tEXt = 1950701684;
	public static final int iTXt = 1767135348;
	public static final int zTXt = 2052348020;
	public static final int tXMP = 1951944016;
	// JNG
	public static final int JHDR = 1246250066;
	public static final int JDAT = 1245987156;
	public static final int JDAA = 1245987137;
	public static final int JSEP = 1246971216;
	// MNG
	public static final int BACK = 1111573323;
	public static final int BASI = 1111577417;
	public static final int CLIP = 1129072976;
	public static final int CLON = 1129074510;
	public static final int DBYK = 1145198923;
	public static final int DEFI = 1145390665;
	public static final int DHDR = 1145586770;
	public static final int DISC = 1145656131;
	public static final int DROP = 1146244944;
	public static final int ENDL = 1162757196;
	public static final int FRAM = 1179795789;
	public static final int IJNG = 1229606471;
	public static final int IPNG = 1229999687;
	public static final int LOOP = 1280266064;
	public static final int MAGN = 1296123726;
	public static final int MEND = 1296387652;
	public static final int MHDR = 1296581714;
	public static final int MOVE = 1297045061;
	public static final int ORDR = 1330791506;
	public static final int PAST = 1346458452;
	public static final int PPLT = 1347439700;
	public static final int PROM = 1347571533;
	public static final int SAVE = 1396790853;
	public static final int SEEK = 1397048651;
	public static final int SHOW = 1397247831;
	public static final int TERM = 1413829197;
	// Misc
	public static final int eXPI = 1700286537;
	public static final int fPRI = 1716539977;
	public static final int nEED = 1850033476;
	public static final int pHYg = 1883789671;

	public String getTypeAsString();

	public boolean isCritical();

	public boolean isPublic();

	public boolean isSaveToCopy();

	public boolean cacheData();

	public byte[] getData();

	public int length();

	public int getType();

	public void write(DataOutput out) throws IOException;
}
