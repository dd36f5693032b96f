/*
 * Builds a fixed registry of VKey constants, each a RegisteredKey made once in a single static
 * initializer from a name string, a key type (dictionary or comment) and, for some keys, one or
 * more closing keys they pair with. Most names pass through toScrambledChars and then unscramble,
 * which XOR each character with a repeating five-value mask and intern the result. The brace keys
 * and TIFF header keys are built from literal strings or raw bytes instead. keyTable is a shared
 * Hashtable that keys() exposes as an enumeration, and it is created before the static block runs.
 * Closing keys are passed by reference, so each one is assigned before any key that names it.
 */
package com.cytania.reader.eps;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Holds only static members and is never instantiated here. The first read of any of its
 * non-constant static fields triggers class initialization, so the static block has finished
 * before a caller sees a key.
 */
public class EPSConstants {

	/** Single-character strings get an extra XOR with 0x30 before unscrambling. */
	private static char[] toScrambledChars(String s) {
		// toCharArray always returns a fresh array, so the caller's String is left untouched and
		// unscramble may overwrite this array in place.
		char[] c = s.toCharArray();
		// The body runs at most once, because both paths end in break, so this while acts as an if
		// for inputs shorter than two characters. Inputs of two or more characters skip it and
		// their array is returned unchanged.
		while (c.length < 2) {
			// A zero-length input takes this path and returns at once with its own new zero-length
			// array. Without this check, the c[0] access below would throw
			// ArrayIndexOutOfBoundsException.
			if (c.length == 0) {
				c = s.toCharArray();
				break;
			}
			// A one-character input is XORed here and then XORed again by unscramble at index 0
			// with 77, so the net mask is 0x30 ^ 77 = 0x7D. For example, 'A' (0x41) becomes 0x71
			// here and 0x3C after unscramble.
			c[0] = (char) (c[0] ^ 0x30);
			break;
		}

		// The returned array goes straight into unscramble, which overwrites it. No other
		// reference to it is kept.
		return c;
	}

	/** Unscramble */
	private static String unscramble(char[] v) {
		// Decodes in place. Index j takes its mask from j%5, cycling through 77, 63, 36, 52 and
		// 48, so positions 0 and 5 share a mask, as do 1 and 6. A three-character array, for
		// example, is XORed with 77, 63 and 36 in turn. Because XOR is its own inverse, running
		// the same pattern twice restores the input.
		for (int j = 0; j < v.length; j++) {
			// The chained conditional is the mask lookup. The final 48 covers j%5 == 4, the only
			// case left, because j starts at 0 and never goes negative.
			v[j] = (char) (v[j] ^ (j%5==0 ? 77 : j%5 == 1 ? 63 : j%5 == 2 ? 36 : j%5 == 3 ? 52 : 48));
		}
		// intern() returns the JVM's canonical String for this content, so keys built from equal
		// names share one String instance instead of holding separate copies.
		return new String(v).intern();
	}	
	
	/**
	 * Returns the key set of keyTable as a raw Enumeration. Hashtable gives no ordering guarantee,
	 * so callers must not expect the order in which the fields are declared or built.
	 */
	public static Enumeration keys(){
		
		return keyTable.keys();
		
	}
    
    /**
     * Backs keys(). No code in this class puts entries into it. Its initializer appears above the
     * static block, and Java runs static initializers in textual order, so the table already
     * exists while the RegisteredKey constructors run. Moving this declaration below the block
     * would leave it null during that time. Hashtable methods are synchronized.
     */
    static final Hashtable keyTable =new Hashtable();

	/**
	 * Each public key is a blank static final. The compiler requires every one to be assigned
	 * exactly once in the static block and rejects any read of one there before its assignment.
	 * That rule is what forces the END-before-BEGIN order below.
	 */
	public static final VKey WIDTH;
	
	public static final VKey VMUSAGE;
	
	public static final VKey VMLOCATION;
	
	public static final VKey VIEWING_ORIENTATION;
	
	public static final VKey VERSION;
	
	public static final VKey VMI;
	
	public static final VKey TRAILER;
	
	public static final VKey TITLE;
	
	public static final VKey SKIP_IMAGE_PROC;
	
	public static final VKey ROUTING;
	
	public static final VKey RGB_CUSTOM_COLOR;
	
	public static final VKey REQUIREMENTS;
	
	public static final VKey RAW_DATA;
	
	public static final VKey PS_ADOBE;
	
	public static final VKey PROOF_MODE;
	
	public static final VKey PAGE_TRAILER;
	
	public static final VKey PAGE_RESOURCES;
	
	public static final VKey PAGE_REQUIREMENTS;
	
	public static final VKey PAGE_PROCESS_COLORS;
	
	public static final VKey PAGE_ORIENTATION;
	
	public static final VKey PAGE_MEDIA;
	
	public static final VKey PAGE_CUSTOM_COLORS;
	
	public static final VKey PAGE_BOUNDING_BOX;
	
	public static final VKey PAGES;
	
	public static final VKey PAGE_FONTS;
	
	public static final VKey PAGE_FILES;
	
	public static final VKey PAGE;
	
	public static final VKey ORIGIN;
	
	public static final VKey ORIENTATION;
	
	public static final VKey OPERATOR_MESSAGE;
	
	public static final VKey OPERATOR_INTERVENTION;
	
	public static final VKey OPERATOR;
	
	public static final VKey NCOMPONENTS;
	
	public static final VKey MULTIPLE_DATA_SOURCES;
	
	public static final VKey LANGUAGE_LEVEL;
	
	public static final VKey INCLUDE_RESOURCE;
	
	public static final VKey INCLUDE_PROCSET;
	
	public static final VKey INCLUDE_FEATURE;
	
	public static final VKey INCLUDE_FILE;
	
	public static final VKey INCLUDE_FONT;
	
	public static final VKey INCLUDE_DOCUMENT;
	
	public static final VKey IMAGE_TYPE;
	
	public static final VKey IMAGE_MATRIX;
	
	public static final VKey IMAGE_DATA;
	
	public static final VKey HOST_SEP_COLOR_IMAGE;
	
	public static final VKey HI_RES_BOUNDING_BOX;
	
	public static final VKey HEIGHT;
	
	
	public static final VKey FOR;
	
	public static final VKey EXTENSIONS;
	
	public static final VKey EOF;
	
	public static final VKey END_VM_STATUS;
	
	public static final VKey END_SETUP;
	
	public static final VKey END_RESOURCE_QUERY;
	
	public static final VKey END_RESOURCE_LIST_QUERY;
	
	public static final VKey END_RESOURCE;
	
	public static final VKey END_QUERY;
	
	public static final VKey END_PROLOG;
	
	public static final VKey END_PROCSET_QUERY;
	
	public static final VKey END_PROCSET;
	
	public static final VKey END_PROCESS_COLOR;
	
	public static final VKey END_PRINTER_QUERY;
	
	public static final VKey END_PREVIEW;
	
	public static final VKey END_PHOTOSHOP;
	
	public static final VKey END_PAGE_SETUP;
	
	public static final VKey END_PAGE_COMMENTS;
	
	public static final VKey END_OBJECT;
	
	public static final VKey END_ICC_PROFILE;
	
	public static final VKey END_FONT_QUERY;
	
	public static final VKey END_FONT_LIST_QUERY;
	
	public static final VKey END_FONT;
	
	public static final VKey END_FILE_QUERY;
	
	public static final VKey END_FILE;
	
	public static final VKey END_FEATURE_QUERY;
	
	public static final VKey END_FEATURE;
	
	public static final VKey END_EXIT_SERVER;
	
	public static final VKey END_EMULATION;
	
	public static final VKey END_DOCUMENT;
	
	public static final VKey END_DICT;
	
	public static final VKey END_DEFAULTS;
	
	public static final VKey END_DATA;
	
	public static final VKey END_CUSTOM_COLOR;
	
	public static final VKey END_COMMENTS;
	
	public static final VKey END_BINARY;
	
	public static final VKey EMULATION;
	
	public static final VKey DOCUMENT_SUPPLIED_RESOURCES;
	
	public static final VKey DOCUMENT_SUPPLIED_PROCSETS;
	
	public static final VKey DOCUMENT_SUPPLIED_FONTS;
	
	public static final VKey DOCUMENT_SUPPLIED_FILES;
	
	public static final VKey DOCUMENT_SUPPLIED_FEATURES;
	
	public static final VKey DOCUMENT_PROCSETS;
	
	public static final VKey DOCUMENT_PROCESS_COLORS;
	
	public static final VKey DOCUMENT_PRINTER_REQUIRED;
	
	public static final VKey DOCUMENT_NEEDED_RESOURCES;
	
	public static final VKey DOCUMENT_NEEDED_PROCSETS;
	
	public static final VKey DOCUMENT_NEEDED_FONTS;
	
	public static final VKey DOCUMENT_NEEDED_FILES;
	
	public static final VKey DOCUMENT_NEEDED_FEATURES;
	
	public static final VKey DOCUMENT_MEDIA;
	
	public static final VKey DOCUMENT_FONTS;
	
	public static final VKey DOCUMENT_DATA;
	
	public static final VKey DOCUMENT_CUSTOM_COLORS;
	
	public static final VKey DEVICE_RGB;
	
	public static final VKey DECODE;
	
	public static final VKey DCT_DECODE;
	
	public static final VKey DATA_SOURCE;
	
	public static final VKey CROP_BOX;
	
	public static final VKey CREATOR;
	
	public static final VKey CREATION_DATE;
	
	public static final VKey COPYRIGHT;
	
	public static final VKey CONTINUE;
	
	public static final VKey COLOR_USAGE;
	
	public static final VKey CMYK_CUSTOM_COLOR;
	
	public static final VKey BOUNDING_BOX;
	
	public static final VKey BITS_PER_COMPONENT;
	
	/**
	 * The BEGIN_ fields from here mirror the END_ fields above. The static block links many of
	 * them to their END_ counterpart, but not all.
	 */
	public static final VKey BEGIN_VM_STATUS;
	
	public static final VKey BEGIN_SETUP;
	
	public static final VKey BEGIN_RESOURCE_QUERY;
	
	public static final VKey BEGIN_RESOURCE_LIST_QUERY;
	
	public static final VKey BEGIN_RESOURCE;
	
	public static final VKey BEGIN_QUERY;
	
	public static final VKey BEGIN_PROLOG;
	
	public static final VKey BEGIN_PROCSET_QUERY;
	
	public static final VKey BEGIN_PROCSET;
	
	public static final VKey BEGIN_PROCESS_COLOR;
	
	public static final VKey BEGIN_PRINTER_QUERY;
	
	public static final VKey BEGIN_PREVIEW;
	
	public static final VKey BEGIN_PHOTOSHOP;
	
	public static final VKey BEGIN_PAGE_SETUP;
	
	public static final VKey BEGIN_OBJECT;
	
	public static final VKey BEGIN_ICC_PROFILE;
	
	public static final VKey BEGIN_FONT_QUERY;
	
	public static final VKey BEGIN_FONT_LIST_QUERY;
	
	public static final VKey BEGIN_FONT;
	
	public static final VKey BEGIN_FILE_QUERY;
	
	public static final VKey BEGIN_FILE;
	
	public static final VKey BEGIN_FEATURE_QUERY;
	
	public static final VKey BEGIN_FEATURE;
	
	public static final VKey BEGIN_EXIT_SERVER;
	
	public static final VKey BEGIN_EMULATION;
	
	public static final VKey BEGIN_DOCUMENT;
	
	public static final VKey BEGIN_DICT;
	
	public static final VKey BEGIN_DEFAULTS;
	
	public static final VKey BEGIN_DATA;
	
	public static final VKey BEGIN_CUSTOM_COLOR;
	
	public static final VKey BEGIN_BINARY;
	
	public static final VKey ASCII_HEX_DECODE;
	
	/**
	 * These keys are declared like the rest, and all but the last of them are given the comment
	 * type in the static block.
	 */
	public static final VKey AI7_THUMBNAIL;

	public static final VKey AI3_COLOR_USAGE;
	
	public static final VKey AI3_TEMPLATE_BOX;
	
	public static final VKey TEMPLATE_BOX;
	
	public static final VKey AI3_TEMPLATE_FILE;
	
	public static final VKey AI3_TILE_BOX;
	
	public static final VKey TILE_BOX;
	
	public static final VKey AI3_SUBSCRIBER;
	
	public static final VKey AI3_END_ENCODING;
	
	public static final VKey AI3_BEGIN_ENCODING;
	
	public static final VKey END_ENCODING;
	
	public static final VKey BEGIN_ENCODING;
	
	public static final VKey AI8_CREATOR_VERSION;
	
	public static final VKey ADO_CONTAINS_XMP;
	
	public static final VKey PAGE_ORIGIN;
	
	public static final VKey PRINTER_NAME;
	
	public static final VKey PRINTER_RECT;
	
	public static final VKey TEMPLATE;
	
	public static final VKey AI3_GRID;
	
	public static final VKey AI3_NOTE;
	
	public static final VKey NOTE;
	
	public static final VKey AI3_DOCUMENT_PREVIEW;
	
	public static final VKey AI5_ART_SIZE;
	
	public static final VKey AI5_ART_FLAGS;
	
	public static final VKey AI5_RULER_UNITS;
	
	public static final VKey AI9_COLOR_MODEL;
	
	public static final VKey AI5_TARGET_RESOLUTION;
	
	public static final VKey AI5_NUM_LAYERS;
	
	public static final VKey AI9_OPEN_TO_VIEW;
	
	public static final VKey AI5_OPEN_VIEW_LAYERS;
	
	public static final VKey AI7_GRID_SETTINGS;
	
	public static final VKey AI9_FLATTEN;
	
	public static final VKey AI12_CM_SETTINGS;
	
	public static final VKey AI5_FILE_FORMAT;
	
	public static final VKey AI12_BUILD_NUMBER;
	
	public static final VKey AI7_IMAGE_SETTINGS;
	
	public static final VKey AI12_COMPRESSED_DATA;
	
	public static final VKey END_PATTERN;
	
	public static final VKey BEGIN_PATTERN;
	
	public static final VKey AI3_END_PATTERN;
	
	public static final VKey AI3_BEGIN_PATTERN;
	
	/**
	 * The XML-related keys are not paired one to one. Four of them are collected into the array
	 * that BEGIN_XML_CODE receives.
	 */
	public static final VKey X_PACKET_END;
	
	public static final VKey X_PACKET_BEGIN;
	
	public static final VKey END_XML_PACKET;
	
	public static final VKey END_XML_CODE;
	
	public static final VKey BEGIN_XML_PACKET;
	
	public static final VKey BEGIN_XML_CODE;
	
	/**
	 * The AI9 private-data end and stream keys are handed together to AI9_PRIVATE_DATA_BEGIN as a
	 * two-element array.
	 */
	public static final VKey AI9_PRIVATE_DATA_END;
	
	public static final VKey AI9_DATA_STREAM;
	
	public static final VKey AI9_PRIVATE_DATA_BEGIN;
	
	/**
	 * The two brace keys take literal names rather than unscrambled ones, and both are dictionary
	 * keys.
	 */
	public static final VKey RIGHT_CURLY_BRACE;
	
	public static final VKey LEFT_CURLY_BRACE;
	
	/**
	 * Package-private, unlike the public keys, so only code in this package can reach the TIFF
	 * header keys by name.
	 */
	static final VKey tiffLittleEndianHeader;
	
	static final VKey tiffBigEndianHeader;
	
	/**
	 * Distinct from NCOMPONENTS above. Each has its own RegisteredKey, both are dictionary keys,
	 * and this one is built last in the static block.
	 */
	public static final VKey N_COMPONENTS;
	
	/**
	 * Runs once during class initialization and builds every key. A key with one closing partner
	 * uses the three-argument constructor, a key with several uses the VKey[] form with 0 as the
	 * last argument, and the rest use the two-argument form. An exception thrown by any
	 * constructor here would abort class initialization: the first access then fails with
	 * ExceptionInInitializerError and later accesses with NoClassDefFoundError.
	 */
	static
	{

		// Each name goes through toScrambledChars and then unscramble before it reaches the
		// constructor. The second argument is either KEY_TYPE_DICTIONARY or KEY_TYPE_COMMENT, and
		// WIDTH gets the dictionary type.
		WIDTH = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_DICTIONARY); //$NON-NLS-1$
		
		VMUSAGE = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
		
		VMLOCATION = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
			
		VIEWING_ORIENTATION = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
	 	
		VERSION = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
			
		VMI = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		TRAILER = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
				
		TITLE = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
			
		// SKIP_IMAGE_PROC, like RAW_DATA below, is a dictionary key placed between comment keys.
		// The type is set per key and does not follow declaration order.
		SKIP_IMAGE_PROC = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_DICTIONARY); //$NON-NLS-1$

		ROUTING = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
			
		RGB_CUSTOM_COLOR = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		REQUIREMENTS = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
			
		RAW_DATA = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_DICTIONARY); //$NON-NLS-1$

		PS_ADOBE = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		PROOF_MODE = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		PAGE_TRAILER = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		PAGE_RESOURCES = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		PAGE_REQUIREMENTS = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
					
		PAGE_PROCESS_COLORS = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		PAGE_ORIENTATION = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		PAGE_MEDIA = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
		
		PAGE_CUSTOM_COLORS = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		PAGE_BOUNDING_BOX= new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		PAGES = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		PAGE_FONTS = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		PAGE_FILES = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
			
		PAGE = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
			
		ORIGIN = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		ORIENTATION = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		OPERATOR_MESSAGE = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		OPERATOR_INTERVENTION = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		// OPERATOR is a dictionary key, while OPERATOR_MESSAGE and OPERATOR_INTERVENTION just
		// above are comment keys, so a shared name prefix does not decide the type.
		OPERATOR = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_DICTIONARY); //$NON-NLS-1$
			
		NCOMPONENTS = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_DICTIONARY); //$NON-NLS-1$
			
		MULTIPLE_DATA_SOURCES  = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_DICTIONARY); //$NON-NLS-1$
			
		LANGUAGE_LEVEL  = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		INCLUDE_RESOURCE = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
			
		INCLUDE_PROCSET = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		INCLUDE_FEATURE = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		INCLUDE_FILE = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		INCLUDE_FONT= new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		INCLUDE_DOCUMENT = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		IMAGE_TYPE = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_DICTIONARY); //$NON-NLS-1$

		IMAGE_MATRIX = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_DICTIONARY); //$NON-NLS-1$

		IMAGE_DATA = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
				
		HOST_SEP_COLOR_IMAGE = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_DICTIONARY); //$NON-NLS-1$

		HI_RES_BOUNDING_BOX = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		HEIGHT= new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_DICTIONARY); //$NON-NLS-1$

		FOR = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		EXTENSIONS = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		EOF = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		// The END_ keys are built first and given no partner of their own, so the BEGIN_ keys
		// further down can refer to them as already-assigned finals.
		END_VM_STATUS = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		END_SETUP = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		END_RESOURCE_QUERY = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
		
		END_RESOURCE_LIST_QUERY = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		END_RESOURCE = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
			
		END_QUERY = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		END_PROLOG = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		END_PROCSET_QUERY = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
			
		END_PROCSET = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
			
		END_PROCESS_COLOR = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
			
		END_PRINTER_QUERY = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		END_PREVIEW = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		END_PHOTOSHOP = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		END_PAGE_SETUP = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		END_PAGE_COMMENTS = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		END_OBJECT = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
			
		END_ICC_PROFILE = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		END_FONT_QUERY = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		END_FONT_LIST_QUERY = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		END_FONT = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
			
		END_FILE_QUERY = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
			
		END_FILE = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		END_FEATURE_QUERY = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
			
		END_FEATURE = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		END_EXIT_SERVER = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		END_EMULATION = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
			
		END_DOCUMENT = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		// END_DICT is the only END_ key built here with the dictionary type. The END_ keys around
		// it are comment keys.
		END_DICT = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_DICTIONARY); //$NON-NLS-1$

		END_DEFAULTS = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		END_DATA = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
			
		END_CUSTOM_COLOR = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		END_COMMENTS = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
			
		END_BINARY = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
		
		EMULATION = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		DOCUMENT_SUPPLIED_RESOURCES = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
		
		DOCUMENT_SUPPLIED_PROCSETS = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		DOCUMENT_SUPPLIED_FONTS = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		DOCUMENT_SUPPLIED_FILES = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
			
		DOCUMENT_SUPPLIED_FEATURES = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		DOCUMENT_PROCSETS = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
			
		DOCUMENT_PROCESS_COLORS = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		DOCUMENT_PRINTER_REQUIRED = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
		
		DOCUMENT_NEEDED_RESOURCES = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
			
		DOCUMENT_NEEDED_PROCSETS = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		DOCUMENT_NEEDED_FONTS = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
			
		DOCUMENT_NEEDED_FILES = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		DOCUMENT_NEEDED_FEATURES = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		DOCUMENT_MEDIA = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		DOCUMENT_FONTS = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		DOCUMENT_DATA = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		DOCUMENT_CUSTOM_COLORS = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		// DEVICE_RGB through DATA_SOURCE are all dictionary keys. CROP_BOX after them returns to
		// the comment type.
		DEVICE_RGB = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_DICTIONARY); //$NON-NLS-1$

		DECODE = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_DICTIONARY); //$NON-NLS-1$
			
		DCT_DECODE = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_DICTIONARY); //$NON-NLS-1$

		DATA_SOURCE = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_DICTIONARY); //$NON-NLS-1$

		CROP_BOX = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		CREATOR = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		CREATION_DATE = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		COPYRIGHT = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
		
		CONTINUE = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		COLOR_USAGE = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
		
		CMYK_CUSTOM_COLOR = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		BOUNDING_BOX = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		BITS_PER_COMPONENT = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_DICTIONARY); //$NON-NLS-1$

		// This is the first BEGIN_ key. The third argument hands over the already-built
		// END_VM_STATUS as its closing partner, and moving this line above END_VM_STATUS's
		// assignment would not compile.
		BEGIN_VM_STATUS = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT,END_VM_STATUS); //$NON-NLS-1$

		// Built with the two-argument form, so no END_ partner is attached here even though
		// END_SETUP exists. BEGIN_RESOURCE, BEGIN_PROLOG, BEGIN_PAGE_SETUP and BEGIN_DEFAULTS are
		// built the same way.
		BEGIN_SETUP = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
			
		BEGIN_RESOURCE_QUERY  = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT,END_RESOURCE_QUERY); //$NON-NLS-1$

		BEGIN_RESOURCE_LIST_QUERY  = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT,END_RESOURCE_LIST_QUERY); //$NON-NLS-1$
			
		BEGIN_RESOURCE = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		BEGIN_QUERY = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT,END_QUERY); //$NON-NLS-1$

		BEGIN_PROLOG = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		BEGIN_PROCSET_QUERY  = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT,END_PROCSET_QUERY); //$NON-NLS-1$
			
		BEGIN_PROCSET  = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT,END_PROCSET); //$NON-NLS-1$
			
		BEGIN_PROCESS_COLOR  = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT,END_PROCESS_COLOR); //$NON-NLS-1$

		BEGIN_PRINTER_QUERY  = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT,END_PRINTER_QUERY); //$NON-NLS-1$
			
		BEGIN_PREVIEW  = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT,END_PREVIEW); //$NON-NLS-1$
	
		BEGIN_PHOTOSHOP  = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT,END_PHOTOSHOP); //$NON-NLS-1$
			
		BEGIN_PAGE_SETUP = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
	
		BEGIN_OBJECT  = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_COMMENT,END_OBJECT); //$NON-NLS-1$

		// From here the partnered BEGIN_ keys follow the same three-argument pattern, each
		// receiving the END_ key of the same suffix that was built earlier in this block.
		BEGIN_ICC_PROFILE  = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT, END_ICC_PROFILE); //$NON-NLS-1$

		BEGIN_FONT_QUERY  = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT, END_FONT_QUERY); //$NON-NLS-1$

		BEGIN_FONT_LIST_QUERY  = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT, END_FONT_LIST_QUERY); //$NON-NLS-1$

		BEGIN_FONT  = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT, END_FONT); //$NON-NLS-1$
			
		BEGIN_FILE_QUERY  = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT, END_FILE_QUERY); //$NON-NLS-1$
			
		BEGIN_FILE  = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT, END_FILE); //$NON-NLS-1$
		
		BEGIN_FEATURE_QUERY  = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT, END_FEATURE_QUERY); //$NON-NLS-1$

		BEGIN_FEATURE  = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT, END_FEATURE); //$NON-NLS-1$

		BEGIN_EXIT_SERVER  = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT, END_EXIT_SERVER); //$NON-NLS-1$

		BEGIN_EMULATION  = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT, END_EMULATION); //$NON-NLS-1$

		BEGIN_DOCUMENT  = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT, END_DOCUMENT); //$NON-NLS-1$

		// BEGIN_DICT is a dictionary key like END_DICT, but it uses the two-argument form and is
		// not linked to END_DICT here.
		BEGIN_DICT = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_DICTIONARY); //$NON-NLS-1$
			
		BEGIN_DEFAULTS  = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		BEGIN_DATA  = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT, END_DATA); //$NON-NLS-1$

		BEGIN_CUSTOM_COLOR  = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT, END_CUSTOM_COLOR); //$NON-NLS-1$

		BEGIN_BINARY  = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT, END_BINARY); //$NON-NLS-1$

		// ASCII_HEX_DECODE is a dictionary key, and the keys that follow it are comment keys.
		ASCII_HEX_DECODE = new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_DICTIONARY); //$NON-NLS-1$
		
		AI7_THUMBNAIL = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		AI3_COLOR_USAGE = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
		
		AI3_TEMPLATE_BOX = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		TEMPLATE_BOX = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		AI3_TEMPLATE_FILE = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		AI3_TILE_BOX = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT);		 //$NON-NLS-1$

		TILE_BOX = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		AI3_SUBSCRIBER = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		// AI3_END_ENCODING is built before AI3_BEGIN_ENCODING, and END_ENCODING before
		// BEGIN_ENCODING, so each BEGIN can take its own END. The AI3_ and plain variants are
		// separate objects with separate partners.
		AI3_END_ENCODING = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
		
		AI3_BEGIN_ENCODING = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT,AI3_END_ENCODING); //$NON-NLS-1$
		
		END_ENCODING = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT);		 //$NON-NLS-1$

		BEGIN_ENCODING = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT,END_ENCODING);		 //$NON-NLS-1$

		AI8_CREATOR_VERSION = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		ADO_CONTAINS_XMP= new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT);		 //$NON-NLS-1$
		
		PAGE_ORIGIN = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
		
		PRINTER_NAME = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		PRINTER_RECT = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
		
		TEMPLATE= new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT);		 //$NON-NLS-1$

		AI3_GRID = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT);		 //$NON-NLS-1$

			
		AI3_NOTE = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		NOTE = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
			
		AI3_DOCUMENT_PREVIEW = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		AI5_ART_SIZE = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		AI5_ART_FLAGS = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
		
		AI5_RULER_UNITS = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		AI9_COLOR_MODEL = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		AI5_TARGET_RESOLUTION = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT);		 //$NON-NLS-1$

		AI5_NUM_LAYERS = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
		
		AI9_OPEN_TO_VIEW = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
		
		AI5_OPEN_VIEW_LAYERS = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT);		 //$NON-NLS-1$

		AI7_GRID_SETTINGS = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
		
		AI9_FLATTEN = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
		
		AI12_CM_SETTINGS = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		AI5_FILE_FORMAT = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		AI12_BUILD_NUMBER = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		AI7_IMAGE_SETTINGS = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		AI12_COMPRESSED_DATA = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		// The pattern keys follow the same order: END_PATTERN precedes BEGIN_PATTERN, and
		// AI3_END_PATTERN precedes AI3_BEGIN_PATTERN.
		END_PATTERN = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		BEGIN_PATTERN = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT, END_PATTERN); //$NON-NLS-1$

		AI3_END_PATTERN = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		AI3_BEGIN_PATTERN = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT, AI3_END_PATTERN); //$NON-NLS-1$

		// The four XML closing and packet keys are built first, with no partners, so the array
		// given to BEGIN_XML_CODE can list them.
		X_PACKET_END = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$		
		
		X_PACKET_BEGIN = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		END_XML_PACKET = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$		
		
		END_XML_CODE = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
		
		BEGIN_XML_PACKET = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
		
		// Instead of a single partner, BEGIN_XML_CODE receives a VKey[] of five keys, with
		// END_XML_CODE first, followed by the packet begin and end keys in both spellings, and 0
		// as the last argument. BEGIN_XML_PACKET appears only inside this array and is given no
		// partner of its own.
		BEGIN_XML_CODE = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT,
                new VKey[]{END_XML_CODE, BEGIN_XML_PACKET,END_XML_PACKET,X_PACKET_BEGIN,X_PACKET_END}, 0);

		// AI9_PRIVATE_DATA_END and AI9_DATA_STREAM must both exist before the next-but-one line,
		// which lists them in an array.
		AI9_PRIVATE_DATA_END = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		AI9_DATA_STREAM = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
		
		// Uses the same array form as BEGIN_XML_CODE, here with two keys, the end key first and
		// the data-stream key second, and 0 as the last argument.
		AI9_PRIVATE_DATA_BEGIN = new RegisteredKey(unscramble(toScrambledChars("")), VKey.KEY_TYPE_COMMENT,new VKey[]{AI9_PRIVATE_DATA_END,AI9_DATA_STREAM}, 0); //$NON-NLS-1$

		//  'Code for handling curly braces'
		RIGHT_CURLY_BRACE = new RegisteredKey("",VKey.KEY_TYPE_DICTIONARY); //$NON-NLS-1$
			
		// The left brace is built with the right brace as its single partner. The next line then
		// replaces its keys field.
		LEFT_CURLY_BRACE = new RegisteredKey("",VKey.KEY_TYPE_DICTIONARY,RIGHT_CURLY_BRACE); //$NON-NLS-1$
		// Assigning keys after construction compiles only because keys is a non-final field
		// visible from this package. The new array holds the right brace first and the left brace
		// itself second, so LEFT_CURLY_BRACE lists itself among its own keys.
		LEFT_CURLY_BRACE.keys = new VKey[]{RIGHT_CURLY_BRACE,LEFT_CURLY_BRACE};
		//  TIFF byte-order headers
		byte[] le = new byte[4];
		// le[3] keeps Java's default of 0, so the four bytes are 'I', 'I', 42, 0. This is the
		// little-endian TIFF header, where 42 is stored low byte first.
		le[0] = 'I'; // LittleEndian
		le[1] = 'I';
		le[2] = 42;
		// new String(byte[]) decodes with the platform default charset. All four bytes are ASCII,
		// so in any ASCII-compatible charset the name is four characters with the same values.
		tiffLittleEndianHeader = new RegisteredKey(new String(le),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$

		byte[] be = new byte[4];
		// be[2] keeps its default 0, so the bytes are 'M', 'M', 0, 42. This is the big-endian TIFF
		// header, where 42 is stored high byte first.
		be[0] = 'M'; // BigEndian
		be[1] = 'M';
		be[3] = 42;
		// Like the little-endian header, this key gets the comment type and is built from raw
		// bytes rather than through unscramble.
		tiffBigEndianHeader = new RegisteredKey(new String(be),VKey.KEY_TYPE_COMMENT); //$NON-NLS-1$
		
		// Built last, after the TIFF keys. It is a dictionary key, and its name takes the same
		// toScrambledChars and unscramble path as most of the others.
		N_COMPONENTS =  new RegisteredKey(unscramble(toScrambledChars("")),VKey.KEY_TYPE_DICTIONARY); //$NON-NLS-1$
	}
}
