package com.cytania.reader.tiff.type;

import java.util.Hashtable;

/**
 * The image compression scheme used on the image data.
 */
public final class Compression {

	public final int value;
	/** no compression */
	public static final int uncompressed = 1;
	/** CCITT modified Huffman RLE */
	public static final int ccitt_1d = 2;
	/** Facsimile-compatible CCITT 1D */
	public static final int group_3_fax = 3;
	/** Facsimile-compatible CCITT 2D */
	public static final int group_4_fax = 4;
	/** Lempel-Ziv & Welch */
	public static final int lzw = 5;
	/** Original jpeg */
	public static final int jpeg_old = 6;
	/** Jpeg  */
	public static final int jpeg = 7;

	/** Deflate */
	public static final int adobe_deflate = 8;

	/** JBIG B&W*/
	public static final int jbig_bw = 9;

	/** JBIG Color */
	public static final int jbig_color = 10;

	public static final int next = 32766;

	public static final int erf = 32769;

	/** CCIR RLE */
	public static final int ccirlew = 32771;    /* CCIRLEW */

	/** Macintosh RLE */
	public static final int pack_bits = 32773;   /* Macintosh RLE */

	/** ThunderScan RLE */
	public static final int thunderscan = 32809; /* ThunderScan RLE */

	/** IT8 CT w/padding */
	public static final int it8ctpad = 32895;    /* IT8 CT w/padding */

	/** IT8 Linework RLE */
	public static final int it8lw = 32896;       /* IT8 Linework RLE */

	/** IT8 Monochrome picture */
	public static final int it8mp = 32897;       /* IT8 Monochrome picture */

	/** IT8 Binary line art */
	public static final int it8bl = 32898;        /* IT8 Binary line art */

	/** Pixar companded 10bit LZW */
	public static final int pixar_film = 32908;   /* Pixar companded 10bit LZW */

	/** Pixar companded 11bit ZIP */
	public static final int pixar_log = 32909;    /* Pixar companded 11bit ZIP */

	/** Deflate compression */
	public static final int deflate = 32946;   /* Deflate compression */

	/** Kodak DCS encoding */
	public static final int dcs = 32947;       /* Kodak DCS encoding */

	/** ISO JBIG */
	public static final int jbig = 34661;      /* ISO JBIG */

	/** SGI Log Luminance RLE */
	public static final int sgilog = 34676;    /* SGI Log Luminance RLE */

	/** SGI Log 24-bit packed */
	public static final int sgilog24 = 34677;  /* SGI Log 24-bit packed */

	/** Leadtools JPEG2000 */
	public static final int jpeg2000 = 34712;    /* Leadtools JPEG2000 */
	/** Nikon EF compression */
	public static final int nikon_nef = 34713;   /* Nikon EF compression */


	/** Kodak DCR compression */
	public static final int kodak_dcr =  0xfde8;

	/** Pentax PEF compression */
	public static final int pentax_pef =  0xffff;



	public static final Compression UNCOMPRESSED = new Compression(1);
	public static final Compression CCITT_1D = new Compression(2);
	public static final Compression GROUP_3_FAX = new Compression(3);
	public static final Compression GROUP_4_FAX = new Compression(4);
	public static final Compression LZW = new Compression(5);
	public static final Compression JPEG_OLD = new Compression(6);
	public static final Compression JPEG = new Compression(7);
	public static final Compression ADOBE_DEFLATE = new Compression(8);
	public static final Compression JBIG_BW = new Compression(9);
	public static final Compression JBIG_COLOR = new Compression(10);
	public static final Compression NEXT = new Compression(32766);
	public static final Compression ERF = new Compression(32769);
	public static final Compression CCIRLEW = new Compression(32771);
	public static final Compression PACK_BITS = new Compression(32773);
	public static final Compression THUNDERSCAN = new Compression(32809);
	public static final Compression IT8CTPAD = new Compression(32895);
	public static final Compression IT8LW = new Compression(32896);
	public static final Compression IT8MP = new Compression(32897);
	public static final Compression IT8BL = new Compression(32898);
	public static final Compression PIXAR_FILM = new Compression(32908);
	public static final Compression PIXAR_LOG = new Compression(32909);
	public static final Compression DEFLATE = new Compression(32946);
	public static final Compression DCS = new Compression(32947);
	public static final Compression JBIG = new Compression(34661);
	public static final Compression SGILog = new Compression(34676);
	public static final Compression SGILog24 = new Compression(34677);
	public static final Compression JPEG2000 = new Compression(34712);
	public static final Compression NIKON_NEF = new Compression(34713);

	public static final Compression KODAK_DCR = new Compression(0xfde8);

	public static final Compression PENTAX_PEF = new Compression(0xffff);


	public static Compression get(int value){
		return (Compression)getRegistry().get(new Integer(value));
	}

	private static Hashtable registry;

	private static Hashtable getRegistry(){
		if(registry == null){
			registry = new Hashtable();
		}
		return registry;
	}

	private Compression(int v){
		value = v;
		getRegistry().put(new Integer(v), this);
	}
}
