/*
 * Defines the metadata catalogue for IPTC datasets. Each instance pairs a record number and a
 * field number with a name, a maximum size, a repeatability setting and an optional XMP property.
 * Building an instance with registration on stores it in two static tables, one keyed by name and
 * one by a "record:field" string, and the public constants at the bottom fill those tables as the
 * class initializes. Lookups first scan the registered custom sets in order, then the tables, and
 * the string form falls back to an unregistered PlainEntryMeta when a "record:field" key is
 * unknown. A separate static table maps provider keys to provider names.
 */
package com.cytania.reader.iptc;

import com.cytania.reader.xmp.DublinCore;
import com.cytania.reader.xmp.Iptc4XmpCore;
import com.cytania.reader.xmp.PhotoshopShema;
import com.cytania.reader.xmp.XMPShema;
import com.cytania.util.Vector;

import java.util.Hashtable;

/**
 * The constructors are package-private, so outside code only receives the registered constants,
 * custom entries or plain entries that the lookups return.
 */
public class IPTCEntryMeta {

    /**
     * Parallel arrays: providerKeys[i] is paired with providerNames[i] when the static block fills
     * informationProviders, so both must keep the same length and order.
     */
    private static final String[] providerKeys;
    private static final String[] providerNames;
    /**
     * Its initializer is written before the static block, so the table already exists when the
     * block puts entries into it; if a key is repeated, only the last name put under it is kept.
     */
    static final Hashtable informationProviders = new Hashtable();

    static {
        providerKeys = new String[]{xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars(""))};
        providerNames = new String[]{xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars(""))};

        // The loop is bounded by providerKeys.length, so a providerNames array shorter than
        // providerKeys would throw ArrayIndexOutOfBoundsException during class initialization and
        // the class would fail to load.
        for (int i = 0; i < providerKeys.length; i++) {
            informationProviders.put(providerKeys[i], providerNames[i]);
        }
    }

    /**
     * Both tables are declared before the constants below, and static initializers run in textual
     * order, so they are non-null when each constant's constructor registers itself; moving them
     * after the constants would make those constructors throw NullPointerException. Keys of
     * metaByRecordField have the form record + ":" + field, e.g. "2:25".
     */
    final static Hashtable metaByName = new Hashtable();
    final static Hashtable metaByRecordField = new Hashtable();

    /**
     * Custom entry sets are consulted before the built-in tables, and their order is the search
     * order, so a set registered earlier shadows a later one for the same name or record and
     * field.
     */
    private static final Vector customMetas = new Vector();

    /**
     * The IPTC record number, combined with field to build the "record:field" lookup key.
     */
    int record;
    int field;
    String name;
    /**
     * Stored as given and never checked here; the constants include -1 and Long.MAX_VALUE as well
     * as ordinary byte counts.
     */
    long maxSize;
    /**
     * Only the constructor taking an int count sets this; entries built through the boolean
     * constructors keep 0.
     */
    int repeatCount;

    /**
     * Only the constructors taking a boolean set this; the repeat-count constructor leaves it
     * false.
     */
    boolean repeatable;

    /**
     * Null unless setProperty was called, which the constants below do for datasets linked to an
     * XMP property.
     */
    XMPShema.Property property;

    /**
     * Returns null for an id with no entry; a null id makes Hashtable.get throw
     * NullPointerException.
     */
    public static String getInformationProvider(String id) {
        return (String) informationProviders.get(id);
    }

    /**
     * Resolves a name or a "record:field" key in this order: custom sets by name, the name table,
     * then the record-field table if the key has a colon after its first character. For example,
     * "2:25" that no earlier step matches is found in metaByRecordField under that exact string
     * and yields KEYWORDS.
     */
    public static IPTCEntryMeta getEntryMeta(final String key) {
        IPTCEntryMeta meta = findCustomByName(key);
        if (meta == null) {
            meta = (IPTCEntryMeta) metaByName.get(key);
        }
        // index > 0 needs at least one character before the colon, so a key such as ":5", or a key
        // with no colon that matched no name, returns null.
        int index = key.indexOf(':');
        if (meta == null && index > 0) {
            // The lookup uses the exact string, so "02:25" misses the "2:25" entry, then parses to
            // record 2 and field 25 and returns a PlainEntryMeta rather than the KEYWORDS
            // constant.
            meta = (IPTCEntryMeta) metaByRecordField.get(key);
            if (meta == null) {
                // A colon key that misses every table is parsed as two integers: "9:99" gives
                // record 9, field 99 and a new PlainEntryMeta. A part that is not a decimal
                // integer, as in "a:b" or "2:25:1", throws NumberFormatException. A new object is
                // created on each miss, so two misses for the same key return distinct instances.
                int record = Integer.parseInt(key.substring(0, index));
                int field = Integer.parseInt(key.substring(index + 1));
                return new PlainEntryMeta(record, field);
            }
        }
        // Null only when nothing matched and the key had no usable colon.
        return meta;
    }

    /**
     * The numeric counterpart of the string lookup. It never returns null, because a miss in both
     * the custom sets and the table produces a fresh PlainEntryMeta.
     */
    public static IPTCEntryMeta getEntryMeta(final int record, final int field) {
        IPTCEntryMeta meta = findCustomByRecord(record, field);
        if (meta == null) {
            // Builds the same key string that the registering constructors use; record 2 and field
            // 25 give "2:25".
            meta = (IPTCEntryMeta) metaByRecordField.get(record + ":" + field);
        }
        if (meta == null) {
            meta = new PlainEntryMeta(record, field);
        }
        return meta;
    }

    /**
     * Scans the custom sets in registration order and returns the first non-null answer from
     * findByName; with the flag clear, an empty list returns null at once.
     */
    static IPTCEntryMeta findCustomByName(final String key) {
        int i = 0;
        // when the flag is set, the first element is read without a bounds check
        boolean go = !IPTCEntryCollection.controlFlag;
        while (true) {
            if (go && i >= customMetas.size()) {
                return null;
            }
            CustomEntryMeta ce = (CustomEntryMeta) customMetas.elementAt(i);
            IPTCEntryMeta meta = ce.findByName(key);
            if (meta != null) {
                return meta;
            }
            i++;
            go = true;
        }
    }

    /**
     * The same scan as findCustomByName, but each set is asked by record and field, so the first
     * registered set that knows the pair wins over the built-in table.
     */
    static IPTCEntryMeta findCustomByRecord(final int record, final int field) {
        int i = 0;
        // when the flag is set, the first element is read without a bounds check
        boolean go = !IPTCEntryCollection.controlFlag;
        while (true) {
            if (go && i >= customMetas.size()) {
                return null;
            }
            CustomEntryMeta ce = (CustomEntryMeta) customMetas.elementAt(i);
            IPTCEntryMeta meta = ce.findByRecordField(record, field);
            if (meta != null) {
                return meta;
            }
            i++;
            go = true;
        }
    }

    /**
     * A set the list already contains is not added again, so it keeps its earlier place in the
     * search order.
     */
    static void registerCustom(final CustomEntryMeta ce) {
        if (customMetas.contains(ce)) {
            return;
        }
        customMetas.add(ce);
    }

    /**
     * After removal, lookups that this set used to answer fall through to later custom sets or to
     * the built-in tables.
     */
    static void unregisterCustom(final CustomEntryMeta ce) {
        customMetas.remove(ce);
    }

    public XMPShema.Property getProperty() {
        return property;
    }

    /**
     * The base class reports 0 and isCustom tests for 2, so an instance whose class does not
     * override this is never custom.
     */
    public int getType() {
        return 0;
    }

    /**
     * Returns this, so a constant can be created and linked to its XMP property in one initializer
     * expression. It changes the same instance that the constructor has already stored in both
     * tables.
     */
    IPTCEntryMeta setProperty(XMPShema.Property prop) {
        this.property = prop;
        return this;
    }

    /**
     * Registers by default; repeatCount stays 0 for entries made this way.
     */
    IPTCEntryMeta(int record, int field, String name, long maxSize,
                  boolean repeatable) {
        this(record, field, name, maxSize, repeatable, true);
    }

    /**
     * With register true, Hashtable.put replaces any entry already stored under the same name or
     * the same "record:field" key, so the last instance registered wins. With register false, the
     * instance is reachable only through the reference its creator holds.
     */
    IPTCEntryMeta(int record, int field, String name, long maxSize,
                  int repeatCount, boolean register) {
        this.record = record;
        this.field = field;
        this.name = name;
        this.maxSize = maxSize;
        this.repeatCount = repeatCount;
        if (register) {
            metaByName.put(name, this);
            metaByRecordField.put(record + ":" + field, this);
        }
    }

    /**
     * Same registration as the repeat-count constructor, but this one sets repeatable and leaves
     * repeatCount at 0.
     */
    IPTCEntryMeta(int record, int field, String name, long maxSize,
                  boolean repeatable, boolean register) {
        this.record = record;
        this.field = field;
        this.name = name;
        this.maxSize = maxSize;
        this.repeatable = repeatable;
        if (register) {
            metaByName.put(name, this);
            metaByRecordField.put(record + ":" + field, this);
        }
    }

    /**
     * Relies on the virtual getType, so a subclass whose getType returns 2 makes this true.
     */
    public boolean isCustom() {
        return getType() == 2;
    }

    public boolean isRepeatable() {
        return repeatable;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public int getField() {
        return field;
    }

    public int getRecord() {
        return record;
    }

    public String getName() {
        return name;
    }

    public long getMaxSize() {
        return maxSize;
    }

    // First step of decoding an obfuscated string constant
    private static char[] xorChars(String s) {
        // toCharArray returns a new array, so the in-place changes made here and in xorString
        // never alter the argument string.
        char[] chars = s.toCharArray();
        // Only a one-character input gets this extra XOR with 0x5c. It is applied before
        // xorString's keyed XOR, so such a character is changed twice; input of any other length
        // passes through unchanged.
        if (chars.length == 1) {
            chars[0] ^= 0x5c;
        }
        return chars;
    }

    // Second step of decoding: xor with a repeating five-value key
    private static String xorString(char[] chars) {
        // Visits each character once and XORs it with a key chosen by its position modulo 5, so
        // the five keys repeat every five characters; for example, index 7 gives 7 % 5 = 2 and key
        // 119.
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        // Interning makes equal results share a single String instance.
        return new String(chars).intern();
    }

    /**
     * Each constant registers itself in both tables as the class initializes, in declaration
     * order. The first argument is the record and the second the field, so this one is keyed
     * "1:0".
     */
    public static final IPTCEntryMeta MODEL_VERSION = new IPTCEntryMeta(1, 0,
            xorString(xorChars("")), 2, false);

    public static final IPTCEntryMeta DESTINATON = new IPTCEntryMeta(1, 5,
            xorString(xorChars("")), 1024, true);

    public static final IPTCEntryMeta FILE_FORMAT = new IPTCEntryMeta(1, 20,
            xorString(xorChars("")), 2, false);

    public static final IPTCEntryMeta FILE_FORMAT_VERSION = new IPTCEntryMeta(
            1, 22, xorString(xorChars("")), 2, false);

    public static final IPTCEntryMeta SERVICE_IDENTIFIER = new IPTCEntryMeta(1,
            30, xorString(xorChars("")), 10, false);

    public static final IPTCEntryMeta ENVELOPE_NUMBER = new IPTCEntryMeta(1,
            40, xorString(xorChars("")), 8, false);

    public static final IPTCEntryMeta PRODUCT_ID = new IPTCEntryMeta(1, 50,
            xorString(xorChars("")), 32, true);

    public static final IPTCEntryMeta ENVELOPE_PRIORITY = new IPTCEntryMeta(1,
            60, xorString(xorChars("")), 1, false);

    public static final IPTCEntryMeta DATE_SENT = new IPTCEntryMeta(1, 70,
            xorString(xorChars("")), 8, false);

    public static final IPTCEntryMeta TIME_SENT = new IPTCEntryMeta(1, 80,
            xorString(xorChars("")), 11, false);

    public static final IPTCEntryMeta CODED_CHARACTER_SET = new IPTCEntryMeta(1,
            90, xorString(xorChars("")), 32, false);

    public static final IPTCEntryMeta UNO = new IPTCEntryMeta(1, 100,
            xorString(xorChars("")), 80, false);

    public static final IPTCEntryMeta ARM_IDENTIFIER = new IPTCEntryMeta(1,
            120, xorString(xorChars("")), 2, false);

    public static final IPTCEntryMeta ARM_VERSION = new IPTCEntryMeta(1, 122,
            xorString(xorChars("")), 2, false);

    public static final IPTCEntryMeta RECORD_VERSION = new IPTCEntryMeta(2, 0,
            xorString(xorChars("")), 2, false);

    /**
     * The size is written as a sum: 64 + 3 stores a maxSize of 67.
     */
    public static final IPTCEntryMeta OBJECT_REFERENCE = new IPTCEntryMeta(2, 3,
            xorString(xorChars("")), 64 + 3, false);


    /**
     * Repeatable and linked to an XMP property through setProperty, which runs after the
     * constructor has already registered the instance.
     */
    public static final IPTCEntryMeta OBJECT_ATTRIBUTE_REFERENCE = new IPTCEntryMeta(
            2, 4, xorString(xorChars("")), 64 + 4, true).setProperty(Iptc4XmpCore.INTELLECTUAL_GENRE);

    /**
     * The XMP property is fetched by name from DublinCore.SHEMA during this class's
     * initialization, and whatever getProperty returns, null included, is stored as is.
     */
    public static final IPTCEntryMeta OBJECT_NAME = new IPTCEntryMeta(2, 5,
            xorString(xorChars("")), 64, false).setProperty(DublinCore.SHEMA.getProperty(xorString(xorChars(""))));

    public static final IPTCEntryMeta EDIT_STATUS = new IPTCEntryMeta(2, 7,
            xorString(xorChars("")), 64, false);

    public static final IPTCEntryMeta EDITORIAL_UPDATE = new IPTCEntryMeta(2,
            8, xorString(xorChars("")), 2, false);

    public static final IPTCEntryMeta URGENCY = new IPTCEntryMeta(2, 10,
            xorString(xorChars("")), 1, false).setProperty(PhotoshopShema.URGENCY);

    /**
     * 3 * 78 + 2 evaluates to 236.
     */
    public static final IPTCEntryMeta SUBJECT_REFERENCE = new IPTCEntryMeta(2,
            12, xorString(xorChars("")), 3 * 78 + 2, true).setProperty(Iptc4XmpCore.SUBJECT_CODE);

    public static final IPTCEntryMeta CATEGORY = new IPTCEntryMeta(2, 15,
            xorString(xorChars("")), 3, false).setProperty(PhotoshopShema.CATEGORY);

    public static final IPTCEntryMeta SUPPLEMENTAL_CATEGORY = new IPTCEntryMeta(
            2, 20, xorString(xorChars("")), 32, true).setProperty(PhotoshopShema.SUPPLEMENTAL_CATEGORIE);

    public static final IPTCEntryMeta FIXTURE_IDENTIFIER = new IPTCEntryMeta(2,
            22, xorString(xorChars("")), 32, false);

    public static final IPTCEntryMeta KEYWORDS = new IPTCEntryMeta(2, 25,
            xorString(xorChars("")), 64, true).setProperty(DublinCore.SHEMA.getProperty(xorString(xorChars(""))));

    public static final IPTCEntryMeta CONTENT_LOCATION_CODE = new IPTCEntryMeta(
            2, 26, xorString(xorChars("")), 3, true);

    /**
     * 6 + 10 + 48 evaluates to 64.
     */
    public static final IPTCEntryMeta CONTENT_LOCATION_NAME = new IPTCEntryMeta(
            2, 27, xorString(xorChars("")), 6 + 10 + 48, true);

    public static final IPTCEntryMeta RELEASE_DATE = new IPTCEntryMeta(2, 30,
            xorString(xorChars("")), 8, false);

    public static final IPTCEntryMeta RELEASE_TIME = new IPTCEntryMeta(2, 35,
            xorString(xorChars("")), 11, false);

    public static final IPTCEntryMeta EXPIRATION_DATE = new IPTCEntryMeta(2,
            37, xorString(xorChars("")), 8, false);

    public static final IPTCEntryMeta EXPIRATION_TIME = new IPTCEntryMeta(2, 38,
            xorString(xorChars("")), 11, false);

    public static final IPTCEntryMeta SPECIAL_INSTRUCTIONS = new IPTCEntryMeta(
            2, 40, xorString(xorChars("")), 256, false).setProperty(PhotoshopShema.INSTRUCTIONS);

    public static final IPTCEntryMeta ACTION_ADVISED = new IPTCEntryMeta(2, 42,
            xorString(xorChars("")), 2, false);

    public static final IPTCEntryMeta REFERENCE_SERVICE = new IPTCEntryMeta(2,
            45, xorString(xorChars("")), 10, true);

    public static final IPTCEntryMeta REFERENCE_DATE = new IPTCEntryMeta(2, 47,
            xorString(xorChars("")), 8, true);

    public static final IPTCEntryMeta REFERENCE_NUMBER = new IPTCEntryMeta(2,
            50, xorString(xorChars("")), 8, true);

    public static final IPTCEntryMeta DATE_CREATED = new IPTCEntryMeta(2, 55,
            xorString(xorChars("")), 8, false).setProperty(PhotoshopShema.DATE_CREATED);

    public static final IPTCEntryMeta TIME_CREATED = new IPTCEntryMeta(2, 60,
            xorString(xorChars("")), 11, false);

    public static final IPTCEntryMeta DIGITAL_CREATION_DATE = new IPTCEntryMeta(
            2, 62, xorString(xorChars("")), 8, false);

    public static final IPTCEntryMeta DIGITAL_CREATION_TIME = new IPTCEntryMeta(
            2, 63, xorString(xorChars("")), 11, false);

    public static final IPTCEntryMeta ORIGINATING_PROGRAM = new IPTCEntryMeta(
            2, 65, xorString(xorChars("")), 32, false);

    public static final IPTCEntryMeta PROGRAM_VERSION = new IPTCEntryMeta(2, 70,
            xorString(xorChars("")), 10, false);

    public static final IPTCEntryMeta OBJECT_CYCLE = new IPTCEntryMeta(2, 75,
            xorString(xorChars("")), 1, false);

    public static final IPTCEntryMeta BYLINE = new IPTCEntryMeta(2, 80,
            xorString(xorChars("")), 32, true).setProperty(DublinCore.SHEMA.getProperty(xorString(xorChars(""))));

    public static final IPTCEntryMeta BYLINE_TITLE = new IPTCEntryMeta(2, 85,
            xorString(xorChars("")), 32, true).setProperty(PhotoshopShema.AUTHORS_POSITION);

    public static final IPTCEntryMeta CITY = new IPTCEntryMeta(2, 90,
            xorString(xorChars("")), 32, false).setProperty(PhotoshopShema.CITY);

    public static final IPTCEntryMeta SUBLOCATION = new IPTCEntryMeta(2, 92,
            xorString(xorChars("")), 32, false).setProperty(Iptc4XmpCore.LOCATION);

    public static final IPTCEntryMeta PROVINCE_STATE = new IPTCEntryMeta(2, 95,
            xorString(xorChars("")), 32, false).setProperty(PhotoshopShema.STATE);

    public static final IPTCEntryMeta COUNTRY_PRIMARY_LOCATION_CODE = new IPTCEntryMeta(
            2, 100, xorString(xorChars("")), 3, false).setProperty(Iptc4XmpCore.COUNTRY_CODE);

    public static final IPTCEntryMeta COUNTRY_PRIMARY_LOCATION_NAME = new IPTCEntryMeta(
            2, 101, xorString(xorChars("")), 64, false).setProperty(PhotoshopShema.COUNTRY);

    public static final IPTCEntryMeta ORIGINAL_TRANSMISSION_REFERENCE = new IPTCEntryMeta(
            2, 103, xorString(xorChars("")), 32, false).setProperty(PhotoshopShema.TRANSMISSION_REFERENCE);

    public static final IPTCEntryMeta HEADLINE = new IPTCEntryMeta(2, 105,
            xorString(xorChars("")), 256, false).setProperty(PhotoshopShema.HEADLINE);

    public static final IPTCEntryMeta CREDIT = new IPTCEntryMeta(2, 110,
            xorString(xorChars("")), 32, false).setProperty(PhotoshopShema.CREDIT);

    public static final IPTCEntryMeta SOURCE = new IPTCEntryMeta(2, 115,
            xorString(xorChars("")), 32, false).setProperty(PhotoshopShema.SOURCE);

    public static final IPTCEntryMeta COPYRIGHT_NOTICE = new IPTCEntryMeta(2,
            116, xorString(xorChars("")), 128, false).setProperty(DublinCore.SHEMA.getProperty(xorString(xorChars(""))));

    public static final IPTCEntryMeta CONTACT = new IPTCEntryMeta(2, 118,
            xorString(xorChars("")), 128, true);

    public static final IPTCEntryMeta CAPTION_ABSTRACT = new IPTCEntryMeta(2,
            120, xorString(xorChars("")), 2000, false).setProperty(DublinCore.SHEMA.getProperty(xorString(xorChars(""))));

    public static final IPTCEntryMeta WRITER_EDITOR = new IPTCEntryMeta(2, 122,
            xorString(xorChars("")), 32, true).setProperty(PhotoshopShema.CAPTION_WRITER);

    /**
     * 32 * 230 evaluates to 7360.
     */
    public static final IPTCEntryMeta RASTERIZED_CAPTION = new IPTCEntryMeta(2,
            125, xorString(xorChars("")), 32 * 230, false);

    public static final IPTCEntryMeta IMAGE_TYPE = new IPTCEntryMeta(2, 130,
            xorString(xorChars("")), 2, false);

    public static final IPTCEntryMeta IMAGE_ORIENTATION = new IPTCEntryMeta(2,
            131, xorString(xorChars("")), 1, false);

    public static final IPTCEntryMeta LANGUAGE_IDENTIFIER = new IPTCEntryMeta(2,
            135, xorString(xorChars("")), 3, false);

    public static final IPTCEntryMeta AUDIO_TYPE = new IPTCEntryMeta(2, 150,
            xorString(xorChars("")), 2, false);

    public static final IPTCEntryMeta AUDIO_SAMPLING_RATE = new IPTCEntryMeta(
            2, 151, xorString(xorChars("")), 6, false);

    public static final IPTCEntryMeta AUDIO_SAMPLING_RESOLUTION = new IPTCEntryMeta(
            2, 152, xorString(xorChars("")), 2, false);

    public static final IPTCEntryMeta AUDIO_DURATION = new IPTCEntryMeta(2,
            153, xorString(xorChars("")), 6, false);

    public static final IPTCEntryMeta AUDIO_OUTCUE = new IPTCEntryMeta(2, 154,
            xorString(xorChars("")), 64, false);

    public static final IPTCEntryMeta OBJECTDATA_PREVIEW_FILE_FORMAT = new IPTCEntryMeta(
            2, 200, xorString(xorChars("")), 2, false);

    public static final IPTCEntryMeta OBJECTDATA_PREVIEW_FILE_FORMAT_VERSION = new IPTCEntryMeta(
            2, 201, xorString(xorChars("")), 2, false);

    public static final IPTCEntryMeta OBJECTDATA_PREVIEW = new IPTCEntryMeta(2,
            202, xorString(xorChars("")), 256000, false);

    public static final IPTCEntryMeta NEWS_PHOTO_VERSION = new IPTCEntryMeta(3,
            0, xorString(xorChars("")), 2, false);

    public static final IPTCEntryMeta IPTC_PICTURE_NUMBER = new IPTCEntryMeta(
            3, 10, xorString(xorChars("")), 16, false);

    public static final IPTCEntryMeta PIXELS_PER_LINE = new IPTCEntryMeta(3,
            20, xorString(xorChars("")), 2, false);

    public static final IPTCEntryMeta NUMBER_OF_LINES = new IPTCEntryMeta(3,
            30, xorString(xorChars("")), 2, false);

    public static final IPTCEntryMeta PIXEL_WIDTH = new IPTCEntryMeta(3, 40,
            xorString(xorChars("")), 2, false);

    public static final IPTCEntryMeta PIXEL_HEIGHT = new IPTCEntryMeta(3, 50,
            xorString(xorChars("")), 2, false);

    public static final IPTCEntryMeta SUPPLEMENTAL_TYPE = new IPTCEntryMeta(3,
            55, xorString(xorChars("")), 1, false);

    public static final IPTCEntryMeta COLOR_REPRESENTATION = new IPTCEntryMeta(
            3, 60, xorString(xorChars("")), 2, false);

    public static final IPTCEntryMeta INTERCHANGE_COLOR_SPACE = new IPTCEntryMeta(
            3, 64, xorString(xorChars("")), 1, false);

    public static final IPTCEntryMeta COLOR_SEQUENCE = new IPTCEntryMeta(3, 65,
            xorString(xorChars("")), 4, false);

    public static final IPTCEntryMeta ICC_PROFILE = new IPTCEntryMeta(3, 66,
            xorString(xorChars("")), 512000, false);

    /**
     * The maxSize of -1 is stored unchanged, and nothing in this class treats it specially, so any
     * meaning is left to callers of getMaxSize.
     */
    public static final IPTCEntryMeta COLOR_CALIBRATION_MATRIX = new IPTCEntryMeta(
            3, 70, xorString(xorChars("")), -1, false);

    /**
     * 256 * 256 * 2 evaluates to 131072 as an int before it is widened to long.
     */
    public static final IPTCEntryMeta LOOKUP_TABLE = new IPTCEntryMeta(3, 80,
            xorString(xorChars("")), 256 * 256 * 2, false);

    public static final IPTCEntryMeta NUM_INDEX_ENTRIES = new IPTCEntryMeta(3,
            84, xorString(xorChars("")), 2, false);

    public static final IPTCEntryMeta COLOR_PALETTE = new IPTCEntryMeta(3, 85,
            xorString(xorChars("")), 524288, false);

    public static final IPTCEntryMeta BITS_PER_SAMPLE = new IPTCEntryMeta(3, 86,
            xorString(xorChars("")), 1, false);

    public static final IPTCEntryMeta SAMPLING_STRUCTURE = new IPTCEntryMeta(3,
            90, xorString(xorChars("")), 1, false);

    public static final IPTCEntryMeta SCANNING_DIRECTION = new IPTCEntryMeta(3,
            100, xorString(xorChars("")), 1, false);

    public static final IPTCEntryMeta IMAGE_ROTATION = new IPTCEntryMeta(3, 102,
            xorString(xorChars("")), 1, false);

    public static final IPTCEntryMeta DATA_COMPRESSION_METHOD = new IPTCEntryMeta(
            3, 110, xorString(xorChars("")), 4, false);

    public static final IPTCEntryMeta QUANTIZATION_METHOD = new IPTCEntryMeta(3,
            120, xorString(xorChars("")), 1, false);

    /**
     * 10 * 2 gives 20; BITS_PER_COMPONENT below uses 5 * 2, giving 10.
     */
    public static final IPTCEntryMeta END_POINTS = new IPTCEntryMeta(3, 125,
            xorString(xorChars("")), 10 * 2, false);

    public static final IPTCEntryMeta EXCURSION_TOLERANCE = new IPTCEntryMeta(
            3, 130, xorString(xorChars("")), 1, false);

    public static final IPTCEntryMeta BITS_PER_COMPONENT = new IPTCEntryMeta(3,
            135, xorString(xorChars("")), 5 * 2, false);

    public static final IPTCEntryMeta MAXIMUM_DENSITY_RANGE = new IPTCEntryMeta(
            3, 140, xorString(xorChars("")), 2, false);

    public static final IPTCEntryMeta GAMMA_COMPENSATED_VALUE = new IPTCEntryMeta(
            3, 145, xorString(xorChars("")), 2, false);

    public static final IPTCEntryMeta SIZE_MODE = new IPTCEntryMeta(7, 10,
            xorString(xorChars("")), 1, false);

    public static final IPTCEntryMeta MAX_SUBFILE_SIZE = new IPTCEntryMeta(7,
            20, xorString(xorChars("")), 10, false);

    public static final IPTCEntryMeta OBJECT_DATA_SIZE_ANNOUNCED = new IPTCEntryMeta(
            7, 90, xorString(xorChars("")), 10, false);

    public static final IPTCEntryMeta MAXIMUM_OBJECT_DATA_SIZE = new IPTCEntryMeta(
            7, 95, xorString(xorChars("")), 10, false);

    /**
     * Repeatable, with Long.MAX_VALUE as its limit, the largest size any constant here declares.
     * As the last constant declared, its registration completes the built-in tables.
     */
    public static final IPTCEntryMeta SUBFILE = new IPTCEntryMeta(8, 10,
            xorString(xorChars("")), Long.MAX_VALUE, true);

    public static final IPTCEntryMeta OBJECT_DATA_SIZE_CONFIRMED = new IPTCEntryMeta(
            9, 10, xorString(xorChars("")), 10, false);

}
