/*
 * Describes TIFF, EXIF and GPS tags as a catalogue of instances, each holding a tag number, a
 * name, accepted field types, an expected count, a default, flags, optional value-to-text tables
 * or a bit-field description, and an optional XMP property. Each constructor registers its new
 * instance at once. It goes either into the global byName and byTag tables or, when getCategory
 * names a registered category, into that category's NameRegistry, so the public constants at the
 * end fill these tables during class initialization. Lookups by tag or name try a category
 * registry first, then the global tables, and fall back to UNKNOWN. Formatting helpers turn an
 * IFDEntry's value, or the metadata itself, into text built from the shared stringTable pieces.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.xmp.EXIFShema;
import com.cytania.reader.xmp.TIFFShema;
import com.cytania.reader.xmp.XMPShema;
import com.cytania.util.BitField;
import com.cytania.util.MutableInteger;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Holds metadata for IFD entry (actually tag number)
 *
 * @see IFDEntry
 */
public class IFDEntryMeta implements TiffConstants, IFDEntryTagNumbers {

  /**
   * Global map from name to meta for every instance that registerMeta does not file under a
   * category. Hashtable.put overwrites, so when two metas share a name only the one registered
   * later stays reachable here.
   */
  static final Hashtable byName = new Hashtable();
  /**
   * Global map from tag number to meta, keyed by a MutableInteger wrapping the tag as registerMeta
   * builds it. getMeta probes it with a fresh MutableInteger of the same number. When two metas
   * share a tag number, the later registration replaces the earlier one.
   */
  static final Hashtable byTag = new Hashtable();

  /**
   * Maps a category name to its NameRegistry. registerCategory fills it, and the static block
   * below calls registerCategory before any constant is built.
   */
  static Hashtable categories = new Hashtable();

  /**
   * Key in byName and a category's sharedTable, and the text returned by toString().
   */
  String name;
  /**
   * Numeric tag used as the byTag key. UNKNOWN is the only shown constant with a negative value
   * (-1).
   */
  int tag;
  /**
   * Accepted field type codes. It starts empty so that the two-argument constructor followed by
   * addPossibleType calls can build the list one type at a time.
   */
  int[] possibleTypes = new int[]{};
  /**
   * Expected element count. Zero means none was given: toXML then leaves the count out, and
   * UNKNOWN uses -1.
   */
  int count;
  String format;
  /**
   * Default value. toXML omits it when it is 0, so a tag whose real default is 0 looks the same as
   * one with no default.
   */
  int defaultValue;
  /**
   * Flag value chosen by each constant. toXML prints it only when it is non-zero.
   */
  int flags;

  /**
   * possibleValues and descriptions are parallel: descriptions[i] is the text for
   * possibleValues[i]. Both lookup methods scan possibleValues and then index descriptions with
   * the same i, so descriptions must be at least as long as possibleValues.
   */
  int[] possibleValues = emptyValues;
  String[] descriptions = emptyDescriptions;

  /**
   * Set through setPointer by constants whose stored value is an offset into the file rather than
   * the data itself; isPointer reports it.
   */
  boolean pointer;
  boolean ifdPointer;

  /**
   * When set, getDesription hands the whole value to this field set instead of scanning
   * possibleValues; getBitField exposes it as a BitField.
   */
  TagFieldSet bitField;

  /**
   * translates tag value to field in XMP
   */
  XMPShema.Property xmpProperty;

  /**
   * Upper limit on the elements that the array formatters print. For example, a 100-element int
   * array shows its first 20 elements followed by the truncation marker.
   */
  static int maxDisplayCount = 20;

  public static boolean SKIP;

  public static boolean flowFlag;

  /**
   * Holds 32 shared text pieces, indexed 0 to 31, used by the formatters, toXML, printTagTable and
   * getDescription. Each entry passes through decodeChars and then decodeString once, at class
   * initialization. It is declared above the constants because FLASH reads stringTable[31] while
   * it is being built; statics initialize in textual order, so a later declaration would still be
   * null at that point.
   */
  private static String[] stringTable = {
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars(""))
  };

  static {
    // Runs before any constant is constructed, because static initializers run top to bottom.
    // Constants register themselves inside their constructors, and registerMeta falls back to the
    // global tables when the category is not yet in categories. Without this block, categorized
    // metas would land in byName and byTag instead.
    registerCategory(decodeString(decodeChars("")));
    registerCategory(decodeString(decodeChars("")));
    registerCategory(decodeString(decodeChars("")));
  }

  /**
   * Indexes TiffConstants.TYPES directly with no range check, so an index outside that array
   * throws ArrayIndexOutOfBoundsException.
   */
  public static String getType(int index) {
    return TYPES[index];
  }

  /**
   * Idempotent. A second call with the same name keeps the first NameRegistry, so metas already
   * filed under that category are not lost.
   */
  public static void registerCategory(String cat) {
    if (categories.get(cat) == null) {
      NameRegistry nr = new NameRegistry(cat);
      categories.put(cat, nr);
    }
  }

  public XMPShema.Property getProperty() {
    return xmpProperty;
  }

  /**
   * Public counterpart of the package-level setXmpProperty. Both assign the same field and return
   * this so calls can be chained.
   */
  public IFDEntryMeta setProperty(XMPShema.Property xmpProperty) {
    this.xmpProperty = xmpProperty;
    return this;
  }

  public String getName() {
    return name;
  }

  /**
   * Grows the array by one and appends, so the order of calls is the order of types. For IPTC,
   * which starts from the empty array, two calls give {UNDEFINED, BYTE}. Each call copies the
   * whole array.
   */
  IFDEntryMeta addPossibleType(int pt) {
    int[] tmp = new int[possibleTypes.length + 1];
    for (int i = 0; i < possibleTypes.length; i++)
      tmp[i] = possibleTypes[i];
    tmp[possibleTypes.length] = pt;
    possibleTypes = tmp;
    return this;
  }

  /**
   * This setter and the ones after it return this, so each constant is built in a single chained
   * expression. The constructor has already registered the object, and because the chain modifies
   * that same instance, everything set here is visible through later lookups.
   */
  IFDEntryMeta setFlags(int flg) {
    flags = flg;
    return this;
  }

  IFDEntryMeta setPointer(boolean b) {
    pointer = b;
    return this;
  }

  IFDEntryMeta setCount(int c) {
    count = c;
    return this;
  }

  IFDEntryMeta setDefaultValue(int dv) {
    defaultValue = dv;
    return this;
  }

  /**
   * Stores the caller's array itself, not a copy. Pair it with a setDescriptions call of the same
   * length, because lookups index descriptions with positions found in this array.
   */
  IFDEntryMeta setPossibleValues(int[] v) {
    possibleValues = v;
    return this;
  }

  /**
   * Turns the builder's two parallel lists into possibleValues and descriptions of equal length,
   * which keeps the parallel-array rule by construction. For COMPRESSION, the pair added first
   * becomes index 0, so getDescription(1) returns the name given with 1. Each number element is
   * cast to Integer; any other element type throws ClassCastException.
   */
  IFDEntryMeta setValueMap(PairListBuilder plb) {
    possibleValues = new int[PairListBuilder.getNumbers(plb).size()];
    descriptions = new String[PairListBuilder.getNumbers(plb).size()];
    for (int i = 0; i < possibleValues.length; i++) {
      possibleValues[i] = ((Integer) PairListBuilder.getNumbers(plb).elementAt(i)).intValue();
      descriptions[i] = (String) PairListBuilder.getNames(plb).elementAt(i);
    }
    return this;
  }

  /**
   * Stores the array reference as given. Its entries must line up index by index with
   * possibleValues.
   */
  IFDEntryMeta setDescriptions(String[] s) {
    descriptions = s;
    return this;
  }

  IFDEntryMeta setFormat(String f) {
    format = f;
    return this;
  }

  IFDEntryMeta setXmpProperty(XMPShema.Property property) {
    xmpProperty = property;
    return this;
  }

  /**
   * Once set, this description takes precedence over possibleValues in getDesription, though not
   * in getDescription.
   */
  IFDEntryMeta setBitField(TagFieldSet field) {
    bitField = field;
    return this;
  }

  /**
   * Linear scan that returns the text for the first matching value, ignoring bitField. When
   * nothing matches it returns stringTable[31]. For ORIENTATION, value 3 finds index 2 and returns
   * the third description, while value 9 finds nothing and yields the stringTable[31] text.
   */
  public String getDescription(int value) {
    for (int i = 0; i < possibleValues.length; i++) {
      if (possibleValues[i] == value) {
        return descriptions[i];
      }
    }
    return stringTable[31];
  }


  /**
   * Always null for this class, so registerMeta sends plain IFDEntryMeta instances to the global
   * tables. Because register runs inside the constructor, an overriding method's answer is what
   * decides where a subclass instance is filed.
   */
  public String getCategory() {
    return null;
  }

  public String toString() {
    return name;
  }

  /**
   * Leaves possibleTypes empty; IPTC adds its types afterwards. register is called last because
   * registerMeta keys on both name and tag, which must already be assigned.
   */
  IFDEntryMeta(String name, int tag) {
    this.name = name;
    this.tag = tag;
    register(this);
  }

  /**
   * Accepts a single type code, which may itself be a combined code such as SHORT_LONG.
   */
  IFDEntryMeta(String name, int tag, int type) {
    this.name = name;
    this.tag = tag;
    possibleTypes = new int[]{type};
    register(this);
  }

  /**
   * Copies types element by element, so later writes to the caller's array do not change this
   * meta.
   */
  IFDEntryMeta(String name, int tag, int[] types) {
    this.name = name;
    this.tag = tag;
    this.possibleTypes = new int[types.length];
    for (int i = 0; i < types.length; i++) {
      possibleTypes[i] = types[i];
    }
    register(this);
  }

  /**
   * Sets both type and count before registering. The constants that pass 0 as the count end up
   * with the same state as if count had been left unset.
   */
  IFDEntryMeta(String name, int tag, int type, int count) {
    this.name = name;
    this.tag = tag;
    possibleTypes = new int[]{type};
    this.count = count;
    register(this);
  }

  public int getTag() {
    return tag;
  }

  public boolean isPointer() {
    return pointer;
  }

  public boolean isIfdPointer() {
    return ifdPointer;
  }

  /**
   * Returns 0 when no default was set. This cannot be told apart from an explicit default of 0
   * (PHOTOMETRIC_INTERPRETATION, CONTRAST).
   */
  public int getDefaultValue() {
    return defaultValue;
  }

  /**
   * Returns 0 when no count was given and -1 for UNKNOWN.
   */
  public int getCount() {
    return count;
  }

  public String getFormat() {
    return format;
  }

  public int getFlags() {
    return flags;
  }

  /**
   * Returns the TagFieldSet stored by setBitField, which the return type shows is a BitField, or
   * null when the tag has none.
   */
  public BitField getBitField() {
    return bitField;
  }

  /**
   * Returns a fresh copy, so callers cannot alter the stored type list. When no types are present,
   * the result is an empty array, never null.
   */
  public int[] getPossibleTypes() {
    if (possibleTypes != null) {
      int[] res = new int[possibleTypes.length];
      for (int i = 0; i < res.length; i++) {
        res[i] = possibleTypes[i];
      }
      return res;
    }
    return new int[]{};
  }

  /**
   * Gives bitField precedence: when one is set, its describeValue result is returned even if
   * possibleValues also match. Otherwise it scans like getDescription but returns an empty string
   * on no match instead of stringTable[31].
   */
  public String getDesription(int value) {
    if (bitField != null) {
      return bitField.describeValue(value);
    }

    for (int i = 0; i < possibleValues.length; i++) {
      if (value == possibleValues[i]) {
        return descriptions[i];
      }
    }
    return "";
  }

  /**
   * Picks display text for an entry in priority order: the entry's own description, then its value
   * shown according to its class, then its raw value offset. It returns early at the first case
   * that applies.
   */
  public String toString(IFDEntry entry) {
    String desc = entry.getDescription();
    if (desc != null && desc.length() > 0) {
      return desc;
    }

    Object value = null;
    // getValue may read from the underlying source. On IOException the trace goes to stderr and
    // the exception message becomes the display text, so the caller still gets a result.
    try {
      value = entry.getValue();
    }
    catch (IOException e) {
      e.printStackTrace();
      return e.getMessage();
    }
    if (value instanceof String) {
      return (String) value;
    }
    else if (entry.getType() == TiffConstants.RATIONAL) {
      // Uses only the first two ints, which TIFF stores as numerator then denominator. For a
      // count-3 rational such as GPS_LATITUDE, the remaining pairs are not shown.
      int[] l = (int[]) value;
      return Long.toString(l[0]) + "" + Long.toString(l[1]);
    }
    else if (value instanceof byte[]) {
      return bytesToString((byte[]) value);
    }
    else if (value instanceof short[]) {
      return shortsToString((short[]) value);
    }
    else if (value instanceof int[]) {
      return intsToString((int[]) value);
    }
    // Reached when the value is none of the handled classes, for example null. The raw offset is
    // narrowed to int for display.
    return Integer.toString((int) entry.getValueOffset());
  }

  /**
   * @return String which contains no more than maxDisplayCount elements
   */
  private static String bytesToString(byte[] value) {
    // Bytes are printed as signed Java values, so 0xFF shows as -1. shortsToString masks its
    // input; this method does not.
    StringBuffer sb = new StringBuffer();
    int len = Math.min(value.length, maxDisplayCount);
    // A single element is printed bare, with no separators or surrounding pieces. An empty array
    // skips the loop and prints no elements.
    if (len == 1) {
      sb.append(value[0]);
      return sb.toString();
    }
    sb.append("");
    // Puts the separator stringTable[0] between elements but not after the last one, so 3 elements
    // give 2 separators.
    for (int i = 0; i < len; i++) {
      sb.append(value[i]);
      if (i < len - 1)
        sb.append(stringTable[0]);
    }
    // Adds the truncation marker only when elements were dropped. For 25 bytes, len is 20, so 20
    // values, 19 separators and the marker are printed.
    if (len < value.length)
      sb.append(stringTable[1]);
    sb.append("");
    return sb.toString();
  }

  private static String shortsToString(short[] value) {
    StringBuffer sb = new StringBuffer();
    int len = Math.min(value.length, maxDisplayCount);
    if (len == 1) {
      // Masking with 0xffff prints the short as an unsigned 16-bit number, so a stored -1 shows as
      // 65535.
      sb.append(value[0] & 0xffff);
      return sb.toString();
    }
    sb.append("");
    for (int i = 0; i < len; i++) {
      sb.append(value[i] & 0xffff);
      if (i < len - 1)
        sb.append(stringTable[0]);
    }
    if (len < value.length)
      sb.append(stringTable[1]);
    sb.append("");
    return sb.toString();
  }

  /**
   * Same layout as bytesToString, but values are printed as signed Java ints with no masking, so a
   * value with the top bit set shows as negative.
   */
  private static String intsToString(int[] value) {
    StringBuffer sb = new StringBuffer();
    int len = Math.min(value.length, maxDisplayCount);
    if (len == 1) {
      sb.append(value[0]);
      return sb.toString();
    }
    sb.append("");
    for (int i = 0; i < len; i++) {
      sb.append(value[i]);
      if (i < len - 1)
        sb.append(stringTable[0]);
    }
    if (len < value.length)
      sb.append(stringTable[1]);
    sb.append("");
    return sb.toString();
  }

  /**
   * Builds a newline followed by depth tabs. For example, indent(3) gives a four-character string:
   * a newline and three tabs. Depth 0 gives just the newline.
   */
  static String indent(int depth) {
    char[] c = new char[depth + 1];
    c[0] = "\n".charAt(0);
    for (int i = 1; i < c.length; i++) {
      c[i] = "\t".charAt(0);
    }
    return new String(c);
  }

  /**
   * Writes this meta as nested markup assembled from stringTable pieces. Each piece starts on a
   * new line indented by the current depth d, which starts at 1. d goes up before child pieces and
   * back down after them, so it returns to 1 for the closing piece.
   */
  public String toXML() {
    int d = 1;
    StringBuffer sb = new StringBuffer();
    sb.append(indent(d));
    sb.append(stringTable[23]);

    d++;
    sb.append(indent(d));
    sb.append(stringTable[8]);
    sb.append(name);
    sb.append(stringTable[5]);

    sb.append(indent(d));
    sb.append(stringTable[27]);
    sb.append(stringTable[11]);
    // The tag is written in lowercase hex without padding; for example, COMPRESSION's 259 becomes
    // 103.
    sb.append(Integer.toHexString(tag));
    sb.append(stringTable[18]);
    // count, defaultValue and flags are written only when non-zero, and format only when
    // non-empty, so absent and zero values produce the same output.
    if (count != 0) {
      sb.append(indent(d));
      sb.append(stringTable[16]);
      sb.append(count);
      sb.append(stringTable[12]);
    }

    if (defaultValue != 0) {
      sb.append(indent(d));
      sb.append(stringTable[19]);
      sb.append(defaultValue);
      sb.append(stringTable[22]);
    }

    if (format != null && format.length() > 0) {
      sb.append(indent(d));
      sb.append(stringTable[14]);
      sb.append(format);
      sb.append(stringTable[6]);
    }

    if (flags != 0) {
      sb.append(indent(d));
      sb.append(stringTable[10]);
      sb.append(flags);
      sb.append(stringTable[15]);
    }

    sb.append(indent(d));
    sb.append(stringTable[7]);

    // Type entries sit one level deeper than their enclosing pieces. The d-- afterwards restores
    // the level before the closing piece.
    d++;
    for (int i = 0; i < possibleTypes.length; i++) {
      sb.append(indent(d));
      sb.append(stringTable[4]);
      sb.append(possibleTypes[i]);
      sb.append(stringTable[28]);
    }

    d--;
    sb.append(indent(d));
    sb.append(stringTable[20]);

    // The value table is skipped when there are no possible values. Each pair goes two levels
    // deeper: value and description lines at d+2, inside per-pair pieces at d+1.
    if (possibleValues != null && possibleValues.length > 0) {
      sb.append(indent(d));
      sb.append(stringTable[2]);
      d++;
      for (int i = 0; i < possibleValues.length; i++) {
        sb.append(indent(d));
        sb.append(stringTable[17]);
        d++;
        sb.append(indent(d));
        sb.append(stringTable[21]);
        sb.append(possibleValues[i]);
        sb.append(stringTable[24]);

        sb.append(indent(d));
        sb.append(stringTable[13]);
        // Reads descriptions at the same index as possibleValues, so a shorter descriptions array
        // throws ArrayIndexOutOfBoundsException here.
        sb.append(descriptions[i]);
        sb.append(stringTable[9]);

        d--;
        sb.append(indent(d));
        sb.append(stringTable[26]);
      }

      d--;
      sb.append(indent(d));
      sb.append(stringTable[3]);
    }

    // Returns to depth 1 for the outermost closing piece. A final indent(1) leaves the output
    // ending with a newline and one tab.
    d--;
    sb.append(indent(d));
    sb.append(stringTable[25]);
    sb.append(indent(d));
    return sb.toString();
  }

  /**
   * Orders the global tags numerically by using an array as a direct-address table: slot t holds t
   * when a meta with tag t exists. Walking slots 0 to 65535 then visits the tags in ascending
   * order without a sort.
   */
  static final void printTagTable() {
    int[] tags = new int[65536];
    // sort tags (by number: the names may all be the same)
    for (Enumeration e = byTag.keys(); e.hasMoreElements();) {
      Object key = e.nextElement();
      IFDEntryMeta de = (IFDEntryMeta) byTag.get(key);

      int t = de.getTag();
      // Only positive tags are placed, which excludes UNKNOWN (-1) and GPS_VERSION_ID (0). Zero
      // marks an empty slot in the second loop, so tag 0 could not be told apart from an empty
      // slot anyway.
      if (t > 0) {
        tags[t] = t;
      }
    }
    for (int i = 0; i < tags.length; i++) {
      // Prints one line per occupied slot: a prefix piece, then the name, a separator piece and
      // the tag in hex.
      if (tags[i] != 0) {
        IFDEntryMeta imd = (IFDEntryMeta) byTag.get(new Integer(tags[i]));
        System.out.print(stringTable[30]);
        System.out.print(imd.getName() + stringTable[29] + Integer.toHexString(imd.getTag()));
        System.out.println("");
      }
    }
  }

  /**
   * Command-line entry point. Loading the class builds and registers every constant first, then
   * the global tag table is printed.
   */
  public static void main(String[] args) {
    printTagTable();
  }

  /**
   * Instance hook called from each constructor, once per meta. It delegates to the static
   * registerMeta with this object.
   */
  void register(IFDEntryMeta that){
    registerMeta(that);
  }
  
  /**
   * Files a meta by name and by tag. If getCategory returns a name that categories knows, the meta
   * goes only into that NameRegistry's sharedTable and sharedCache, and the global tables never
   * see it. A null category, or one never passed to registerCategory, falls through to byName and
   * byTag.
   */
  static void registerMeta(IFDEntryMeta that) {
    String cat = that.getCategory();
    if (cat != null) {
      NameRegistry nr = (NameRegistry) categories.get(cat);
      if (nr != null) {
        nr.sharedTable.put(that.name, that);
        nr.sharedCache.put(new MutableInteger(that.tag), that);
        return;
      }
    }

    byName.put(that.name, that);
    byTag.put(new MutableInteger(that.tag), that);
  }

  /**
   * Packs the string's bytes, in the platform default charset, into an int, most significant byte
   * first. For example, a string whose bytes are 0x41 0x42 gives 0x4142 = 16706. With more than
   * four bytes, the earliest ones are shifted out of the 32 bits.
   */
  protected static final int str2int(String s) {
    byte[] b = s.getBytes();
    int i = 0;
    for (int j = 0; j < b.length; j++) {
      i = i << 8 | b[j] & 0xff;
    }
    return i;
  }

  /**
   * Reverses str2int for four-byte values, taking the bytes most significant first. For example,
   * 0x41424344 becomes the bytes 0x41 0x42 0x43 0x44, which new String turns into text with the
   * platform default charset. Values built from fewer than four bytes come back with leading zero
   * bytes.
   */
  protected static String int2str(int i) {
    byte[] b = new byte[4];
    for (int j = 0; j < b.length; j++) {
      b[j] = (byte) (i >> (8 * (3 - j)) & 0xFF);
    }
    return new String(b);
  }

  /**
   * Searches only the global byTag table, so metas filed under a category are not found here and
   * the result is UNKNOWN. The caller therefore never receives null.
   */
  public static IFDEntryMeta getMeta(int tag) {
    MutableInteger tagKey = new MutableInteger(tag);
    Object obj = byTag.get(tagKey);
    if (obj != null) {
      return (IFDEntryMeta) obj;
    }
    return UNKNOWN;
  }

  /**
   * @param category name of category
   */
  public static IFDEntryMeta getMeta(String category, int tag) {
    // Tries the named category's sharedCache first, then byTag, then falls back to UNKNOWN. A null
    // or unregistered category goes straight to the global table, and a miss in the category also
    // falls through. For example, looking up tag 0x1 under the GPS category name returns the GPS
    // meta when it is filed there, even though another group reuses tag 0x1.
    MutableInteger tagKey = new MutableInteger(tag);
    if (category != null) {
      NameRegistry nr = (NameRegistry) categories.get(category);
      if (nr != null) {
        IFDEntryMeta de = (IFDEntryMeta) nr.sharedCache.get(tagKey);
        if (de != null)
          return de;
      }
    }
    Object obj = byTag.get(tagKey);
    if (obj != null) {
      return (IFDEntryMeta) obj;
    }

    return UNKNOWN;
  }

  /**
   * Name lookup in byName only. Names filed solely in a category's sharedTable need the
   * two-argument form below.
   */
  public static IFDEntryMeta getMeta(String name) {
    Object obj = byName.get(name);
    if (obj != null) {
      return (IFDEntryMeta) obj;
    }
    return UNKNOWN;
  }

  /**
   * Same order as the tag variant: category sharedTable, then byName, then UNKNOWN, so the result
   * is never null.
   */
  public static IFDEntryMeta getMeta(String category, String name) {
    if (category != null) {
      NameRegistry nr = (NameRegistry) categories.get(category);
      if (nr != null) {
        IFDEntryMeta de = (IFDEntryMeta) nr.sharedTable.get(name);
        if (de != null)
          return de;
      }
    }

    Object obj = byName.get(name);
    if (obj != null) {
      return (IFDEntryMeta) obj;
    }

    return UNKNOWN;
  }

  /**
   * Sentinel that every getMeta variant returns on a miss, with tag -1 and count -1. Like any
   * other meta it registers itself, under tag -1 and its own name.
   */
  public static final IFDEntryMeta UNKNOWN = new IFDEntryMeta(decodeString(decodeChars("")), -1).setCount(-1);

  /**
   * A single LONG value whose meaning is given by a TagFieldSet of three addField entries rather
   * than by a value table. getDesription therefore describes it through the field set.
   */
  public static final IFDEntryMeta NEW_SUBFILE_TYPE = new IFDEntryMeta(decodeString(decodeChars("")), 254, TiffConstants.LONG, 1).setBitField(new TagFieldSet().addField(0, 1, decodeString(decodeChars("")), new int[]{1}, new String[]{decodeString(decodeChars(""))}).addField(1, 1, decodeString(decodeChars("")), new int[]{1}, new String[]{decodeString(decodeChars(""))}).addField(2, 1, decodeString(decodeChars("")), new int[]{1}, new String[]{decodeString(decodeChars(""))}));

  /**
   * Three possible values paired with three descriptions of the same length, which keeps the
   * parallel-array rule.
   */
  public static final IFDEntryMeta SUBFILE_TYPE = new IFDEntryMeta(decodeString(decodeChars("")), 255, TiffConstants.SHORT, 1).setPossibleValues(new int[]{1, 2, 3}).setDescriptions(new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))});

  /**
   * Takes a combined SHORT_LONG type code and sets the count afterwards through the chain rather
   * than through the four-argument constructor.
   */
  public static final IFDEntryMeta IMAGE_WIDTH = new IFDEntryMeta(decodeString(decodeChars("")), 256, TiffConstants.SHORT_LONG).setCount(1).setFlags(2).setXmpProperty(TIFFShema.IMAGE_WIDTH);

  public static final IFDEntryMeta IMAGE_LENGTH = new IFDEntryMeta(decodeString(decodeChars("")), 257, TiffConstants.SHORT_LONG).setCount(1).setFlags(2).setXmpProperty(TIFFShema.IMAGE_LENGTH);

  public static final IFDEntryMeta BITS_PER_SAMPLE = new IFDEntryMeta(decodeString(decodeChars("")), 258, TiffConstants.SHORT).setFlags(2).setXmpProperty(TIFFShema.BITS_PER_SAMPLE);

  /**
   * Default 1, plus a value table given as pairs. setValueMap turns the 30 pairs into parallel
   * arrays in the order they were added.
   */
  public static final IFDEntryMeta COMPRESSION = new IFDEntryMeta(decodeString(decodeChars("")), 259, TiffConstants.SHORT, 1).setDefaultValue(1).setFlags(2).setXmpProperty(TIFFShema.COMPRESSION).setValueMap(new PairListBuilder().addEntry(1, decodeString(decodeChars(""))).addEntry(2, decodeString(decodeChars(""))).addEntry(3, decodeString(decodeChars(""))).addEntry(4, decodeString(decodeChars(""))).addEntry(5, decodeString(decodeChars(""))).addEntry(6, decodeString(decodeChars(""))).addEntry(7, decodeString(decodeChars(""))).addEntry(8, decodeString(decodeChars(""))).addEntry(9, decodeString(decodeChars(""))).addEntry(10, decodeString(decodeChars(""))).addEntry(32766, decodeString(decodeChars(""))).addEntry(32769, decodeString(decodeChars(""))).addEntry(32771, decodeString(decodeChars(""))).addEntry(32773, decodeString(decodeChars(""))).addEntry(32809, decodeString(decodeChars(""))).addEntry(32895, decodeString(decodeChars(""))).addEntry(32896, decodeString(decodeChars(""))).addEntry(32897, decodeString(decodeChars(""))).addEntry(32898, decodeString(decodeChars(""))).addEntry(32908, decodeString(decodeChars(""))).addEntry(32909, decodeString(decodeChars(""))).addEntry(32946, decodeString(decodeChars(""))).addEntry(32947, decodeString(decodeChars(""))).addEntry(34661, decodeString(decodeChars(""))).addEntry(34676, decodeString(decodeChars(""))).addEntry(34677, decodeString(decodeChars(""))).addEntry(34712, decodeString(decodeChars(""))).addEntry(34713, decodeString(decodeChars(""))).addEntry(65000, decodeString(decodeChars(""))).addEntry(65535, decodeString(decodeChars(""))));

  /**
   * setDefaultValue(0) leaves the field unchanged, because 0 is already its initial value.
   */
  public static final IFDEntryMeta PHOTOMETRIC_INTERPRETATION = new IFDEntryMeta(decodeString(decodeChars("")), 262, TiffConstants.SHORT, 1).setXmpProperty(TIFFShema.PHOTOMETRIC_INTERPRETATION).setDefaultValue(0).setFlags(2).setValueMap(new PairListBuilder().addEntry(0, decodeString(decodeChars(""))).addEntry(1, decodeString(decodeChars(""))).addEntry(2, decodeString(decodeChars(""))).addEntry(3, decodeString(decodeChars(""))).addEntry(4, decodeString(decodeChars(""))).addEntry(5, decodeString(decodeChars(""))).addEntry(6, decodeString(decodeChars(""))).addEntry(8, decodeString(decodeChars(""))).addEntry(9, decodeString(decodeChars(""))).addEntry(10, decodeString(decodeChars(""))).addEntry(32803, decodeString(decodeChars(""))).addEntry(32844, decodeString(decodeChars(""))).addEntry(32845, decodeString(decodeChars(""))).addEntry(34892, decodeString(decodeChars(""))));

  public static final IFDEntryMeta TRESHHOLDING = new IFDEntryMeta(decodeString(decodeChars("")), 263, TiffConstants.SHORT, 1).setDefaultValue(1).setPossibleValues(new int[]{1, 2, 3}).setDescriptions(new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))});

  public static final IFDEntryMeta CELL_WIDTH = new IFDEntryMeta(decodeString(decodeChars("")), 264, TiffConstants.SHORT, 1);

  public static final IFDEntryMeta CELL_LENGTH = new IFDEntryMeta(decodeString(decodeChars("")), 265, TiffConstants.SHORT, 1);

  public static final IFDEntryMeta FILL_ORDER = new IFDEntryMeta(decodeString(decodeChars("")), 266, TiffConstants.SHORT, 1).setDefaultValue(1).setPossibleValues(new int[]{1, 2}).setDescriptions(new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))});

  public static final IFDEntryMeta IMAGE_DESCRIPTION = new IFDEntryMeta(decodeString(decodeChars("")), 270, TiffConstants.ASCII).setFlags(1).setXmpProperty(TIFFShema.IMAGE_DESCRIPTION);

  public static final IFDEntryMeta MAKE = new IFDEntryMeta(decodeString(decodeChars("")), 271, TiffConstants.ASCII).setFlags(1).setXmpProperty(TIFFShema.MAKE);

  public static final IFDEntryMeta MODEL = new IFDEntryMeta(decodeString(decodeChars("")), 272, TiffConstants.ASCII).setFlags(1).setXmpProperty(TIFFShema.MODEL);

  /**
   * Marked as a pointer because its values are offsets rather than the image data itself.
   */
  public static final IFDEntryMeta STRIP_OFFSETS = new IFDEntryMeta(decodeString(decodeChars("")), 273, TiffConstants.SHORT_LONG).setPointer(true);

  public static final IFDEntryMeta ORIENTATION = new IFDEntryMeta(decodeString(decodeChars("")), 274, TiffConstants.SHORT, 1).setDefaultValue(1).setXmpProperty(TIFFShema.ORIENTATION).setPossibleValues(new int[]{1, 2, 3, 4, 5, 6, 7, 8}).setDescriptions(new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))});

  public static final IFDEntryMeta SAMPLES_PER_PIXEL = new IFDEntryMeta(decodeString(decodeChars("")), 277, TiffConstants.SHORT, 1).setDefaultValue(1).setXmpProperty(TIFFShema.SAMPLES_PER_PIXEL);

  public static final IFDEntryMeta ROWS_PER_STRIP = new IFDEntryMeta(decodeString(decodeChars("")), 278, TiffConstants.SHORT_LONG).setCount(1);

  public static final IFDEntryMeta STRIP_BYTE_COUNTS = new IFDEntryMeta(decodeString(decodeChars("")), 279, TiffConstants.SHORT_LONG);

  public static final IFDEntryMeta MIN_SAMPLE_VALUE = new IFDEntryMeta(decodeString(decodeChars("")), 280, TiffConstants.SHORT);

  public static final IFDEntryMeta MAX_SAMPLE_VALUE = new IFDEntryMeta(decodeString(decodeChars("")), 281, TiffConstants.SHORT);

  public static final IFDEntryMeta X_RESOLUTION = new IFDEntryMeta(decodeString(decodeChars("")), 282, TiffConstants.RATIONAL, 1).setFlags(2).setXmpProperty(TIFFShema.X_RESOLUTION);

  public static final IFDEntryMeta Y_RESOLUTION = new IFDEntryMeta(decodeString(decodeChars("")), 283, TiffConstants.RATIONAL, 1).setFlags(2).setXmpProperty(TIFFShema.Y_RESOLUTION);

  public static final IFDEntryMeta PLANAR_CONFIGURATION = new IFDEntryMeta(decodeString(decodeChars("")), 284, TiffConstants.SHORT, 1).setDefaultValue(1).setFlags(2).setPossibleValues(new int[]{1, 2}).setDescriptions(new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))}).setXmpProperty(TIFFShema.PLANAR_CONFIGURATION);

  public static final IFDEntryMeta FREE_OFFSETS = new IFDEntryMeta(decodeString(decodeChars("")), 288, TiffConstants.LONG).setPointer(true);

  public static final IFDEntryMeta FREE_BYTE_COUNTS = new IFDEntryMeta(decodeString(decodeChars("")), 289, TiffConstants.LONG).setPointer(true);

  public static final IFDEntryMeta GRAY_RESPONSE_UNIT = new IFDEntryMeta(decodeString(decodeChars("")), 290, TiffConstants.SHORT, 1).setDefaultValue(2).setPossibleValues(new int[]{1, 2, 3, 4, 5}).setDescriptions(new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))});

  public static final IFDEntryMeta GRAY_RESPONSE_CURVE = new IFDEntryMeta(decodeString(decodeChars("")), 291, TiffConstants.SHORT);

  public static final IFDEntryMeta RESOLUTION_UNIT = new IFDEntryMeta(decodeString(decodeChars("")), 296, TiffConstants.SHORT, 1).setDefaultValue(2).setFlags(2).setXmpProperty(TIFFShema.RESOLUTION_UNIT).setPossibleValues(new int[]{1, 2, 3}).setDescriptions(new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))});

  public static final IFDEntryMeta SOFTWARE = new IFDEntryMeta(decodeString(decodeChars("")), 305, TiffConstants.ASCII).setFlags(1).setXmpProperty(TIFFShema.SOFTWARE);

  public static final IFDEntryMeta DATE_TIME = new IFDEntryMeta(decodeString(decodeChars("")), 306, TiffConstants.ASCII, 20).setFlags(1).setFormat(decodeString(decodeChars(""))).setXmpProperty(TIFFShema.DATE_TIME);

  public static final IFDEntryMeta ARTIST = new IFDEntryMeta(decodeString(decodeChars("")), 315, TiffConstants.ASCII).setFlags(1).setXmpProperty(TIFFShema.ARTIST);

  public static final IFDEntryMeta HOST_COMPUTER = new IFDEntryMeta(decodeString(decodeChars("")), 316, TiffConstants.ASCII).setFlags(1);

  public static final IFDEntryMeta PREDICTOR = new IFDEntryMeta(decodeString(decodeChars("")), 317, TiffConstants.SHORT, 1).setDefaultValue(1).setPossibleValues(new int[]{1, 2}).setDescriptions(new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))});

  public static final IFDEntryMeta WHITE_POINT = new IFDEntryMeta(decodeString(decodeChars("")), 318, TiffConstants.RATIONAL, 2).setXmpProperty(TIFFShema.WHITE_POINT);

  public static final IFDEntryMeta PRIMARY_CHROMATICITIES = new IFDEntryMeta(decodeString(decodeChars("")), 319, TiffConstants.RATIONAL, 6).setXmpProperty(TIFFShema.PRIMARY_CHROMATICITIES);

  public static final IFDEntryMeta TRANSFER_FUNCTION = new IFDEntryMeta(decodeString(decodeChars("")), 301, TiffConstants.SHORT).setXmpProperty(TIFFShema.TRANSFER_FUNCTION);

  public static final IFDEntryMeta COLOR_MAP = new IFDEntryMeta(decodeString(decodeChars("")), 320, TiffConstants.SHORT);

  public static final IFDEntryMeta TILE_WIDTH = new IFDEntryMeta(decodeString(decodeChars("")), 322, TiffConstants.SHORT_LONG).setCount(1);

  public static final IFDEntryMeta TILE_LENGTH = new IFDEntryMeta(decodeString(decodeChars("")), 323, TiffConstants.SHORT_LONG).setCount(1);

  public static final IFDEntryMeta TILE_OFFSETS = new IFDEntryMeta(decodeString(decodeChars("")), 324, TiffConstants.LONG).setPointer(true);

  public static final IFDEntryMeta TILE_BYTE_COUNTS = new IFDEntryMeta(decodeString(decodeChars("")), 325, TiffConstants.SHORT_LONG).setPointer(true);

  public static final IFDEntryMeta BAD_FAX_LINES = new IFDEntryMeta(decodeString(decodeChars("")), 326, TiffConstants.SHORT_LONG).setCount(1);

  public static final IFDEntryMeta CLEAN_FAX_DATA = new IFDEntryMeta(decodeString(decodeChars("")), 327, TiffConstants.SHORT).setCount(1).setPossibleValues(new int[]{0, 1, 2}).setDescriptions(new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))});

  public static final IFDEntryMeta CONSECUTIVE_BAD_FAX_LINES = new IFDEntryMeta(decodeString(decodeChars("")), 328, TiffConstants.SHORT_LONG).setCount(1);

  public static final IFDEntryMeta SUB_IFDS = new IFDEntryMeta(decodeString(decodeChars("")), 330, TiffConstants.LONG_IFD).setPointer(true);

  public static final IFDEntryMeta INK_SET = new IFDEntryMeta(decodeString(decodeChars("")), 332, TiffConstants.SHORT, 1);

  public static final IFDEntryMeta INK_NAMES = new IFDEntryMeta(decodeString(decodeChars("")), 333, TiffConstants.ASCII);

  public static final IFDEntryMeta NUMBER_OF_INKS = new IFDEntryMeta(decodeString(decodeChars("")), 334, TiffConstants.SHORT, 1);

  public static final IFDEntryMeta DOT_RANGE = new IFDEntryMeta(decodeString(decodeChars("")), 336, TiffConstants.BYTE_SHORT);

  public static final IFDEntryMeta TARGET_PRINTER = new IFDEntryMeta(decodeString(decodeChars("")), 337, TiffConstants.ASCII);

  public static final IFDEntryMeta EXTRA_SAMPLES = new IFDEntryMeta(decodeString(decodeChars("")), 338, TiffConstants.SHORT).setPossibleValues(new int[]{0, 1, 2}).setDescriptions(new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))});

  public static final IFDEntryMeta SAMPLE_FORMAT = new IFDEntryMeta(decodeString(decodeChars("")), 339, TiffConstants.SHORT).setPossibleValues(new int[]{1, 2, 3, 4, 5, 6}).setDescriptions(new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))});

  /**
   * Passes 0 as the type code, so possibleTypes becomes {0}, not an empty array.
   */
  public static final IFDEntryMeta S_MIN_SAMPLE_VALUE = new IFDEntryMeta(decodeString(decodeChars("")), 340, 0);

  public static final IFDEntryMeta S_MAX_SAMPLE_VALUE = new IFDEntryMeta(decodeString(decodeChars("")), 341, 0);

  public static final IFDEntryMeta TRANSFER_RANGE = new IFDEntryMeta(decodeString(decodeChars("")), 342, TiffConstants.SHORT, 6);

  // JPEG
  public static final IFDEntryMeta JPEG_SOI = new IFDEntryMeta(decodeString(decodeChars("")), 0x201, TiffConstants.LONG, 1).setPointer(true);

  public static final IFDEntryMeta JPEG_DATA_LENGTH = new IFDEntryMeta(decodeString(decodeChars("")), 0x202, TiffConstants.LONG, 1);

  public static final IFDEntryMeta YCC_COEFFICIENTS = new IFDEntryMeta(decodeString(decodeChars("")), 0x211, TiffConstants.RATIONAL, 3).setXmpProperty(TIFFShema.YCC_COEFFICIENTS);

  public static final IFDEntryMeta YCC_SUBSAMPLING = new IFDEntryMeta(decodeString(decodeChars("")), 0x212, TiffConstants.SHORT, 2).setXmpProperty(TIFFShema.YCC_SUBSAMPLING);

  public static final IFDEntryMeta YCC_POSITIONING = new IFDEntryMeta(decodeString(decodeChars("")), 0x213, TiffConstants.SHORT, 1).setDefaultValue(1).setXmpProperty(TIFFShema.YCC_POSITIONING).setPossibleValues(new int[]{1, 2}).setDescriptions(new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))});

  /**
   * Built as an IntArrayMeta, but the declared type is IFDEntryMeta because the setter chain
   * returns IFDEntryMeta.
   */
  public static final IFDEntryMeta REFERENCE_BLACK_WHITE = new IntArrayMeta(decodeString(decodeChars("")), 0x214, TiffConstants.RATIONAL, 6).setXmpProperty(TIFFShema.REFERENCE_BLACK_WHITE);

  public static final IFDEntryMeta XMP = new IFDEntryMeta(decodeString(decodeChars("")), 700, TiffConstants.BYTE).setFlags(5);

  public static final IFDEntryMeta COPYRIGHT = new IFDEntryMeta(decodeString(decodeChars("")), 33432, TiffConstants.ASCII).setXmpProperty(TIFFShema.COPYRIGHT);

  public static final IFDEntryMeta APP13 = new IFDEntryMeta(decodeString(decodeChars("")), 34377, TiffConstants.UNDEFINED).setFlags(5);

  /**
   * Uses the two-argument constructor, then adds two accepted types in order, giving {UNDEFINED,
   * BYTE}.
   */
  public static final IFDEntryMeta IPTC = new IFDEntryMeta(decodeString(decodeChars("")), 33723).addPossibleType(TiffConstants.UNDEFINED).addPossibleType(TiffConstants.BYTE).setFlags(5);
  public static final IFDEntryMeta IPTC2 = new IFDEntryMeta(decodeString(decodeChars("")), 34152, TiffConstants.UNDEFINED).setFlags(5);

  /**
   * A HexOffsetMeta pointing at another directory; setPointer marks its value as an offset.
   */
  public static final IFDEntryMeta EXIF_POINTER = new HexOffsetMeta(decodeString(decodeChars("")), 34665, TiffConstants.LONG, 1).setPointer(true);

  public static final IFDEntryMeta GPSInfo_IFD_POINTER = new IFDEntryMeta(decodeString(decodeChars("")), 34853, TiffConstants.LONG, 1).setPointer(true);
  public static final IFDEntryMeta INTEROPERABILITY_IFD_POINTER = new IFDEntryMeta(decodeString(decodeChars("")), 40965, TiffConstants.LONG, 1).setPointer(true);

  /**
   * Packs a four-character string into an int with str2int to use as the default.
   */
  public static final IFDEntryMeta FLASHPIX_VERSION = new OffsetStringMeta(decodeString(decodeChars("")), 40960, TiffConstants.UNDEFINED, 4).setDefaultValue(str2int(decodeString(decodeChars("")))).setXmpProperty(EXIFShema.getShemaProperty(decodeString(decodeChars(""))));

  public static final IFDEntryMeta EXIF_VERSION = new OffsetTextMeta(decodeString(decodeChars("")), 36864, TiffConstants.UNDEFINED, 4).setDefaultValue(str2int(decodeString(decodeChars("")))).setXmpProperty(EXIFShema.getShemaProperty(decodeString(decodeChars(""))));

  public static final IFDEntryMeta COLOR_SPACE = new IFDEntryMeta(decodeString(decodeChars("")), 40961, TiffConstants.UNDEFINED, 4).setDefaultValue(1).setXmpProperty(EXIFShema.getShemaProperty(decodeString(decodeChars("")))).setPossibleValues(new int[]{1, 0xffff}).setDescriptions(new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))});

  public static final IFDEntryMeta COMPONENTS_CONFIGURATION = new CharCodeMeta(decodeString(decodeChars("")), 0x9101, TiffConstants.UNDEFINED, 4).setXmpProperty(EXIFShema.COMPONENTS_CONFIGURATION);

  public static final IFDEntryMeta COMPRESSED_BITS_PER_PIXEL = new IFDEntryMeta(decodeString(decodeChars("")), 0x9102, TiffConstants.RATIONAL, 1).setXmpProperty(EXIFShema.COMPRESSED_BITS_PER_PIXEL);

  public static final IFDEntryMeta PIXEL_X_DIMENSION = new IFDEntryMeta(decodeString(decodeChars("")), 40962, TiffConstants.SHORT_LONG).setCount(1).setXmpProperty(EXIFShema.PIXEL_X_DIMENSION);
  public static final IFDEntryMeta PIXEL_Y_DIMENSION = new IFDEntryMeta(decodeString(decodeChars("")), 40963, TiffConstants.SHORT_LONG).setCount(1).setXmpProperty(EXIFShema.PIXEL_Y_DIMENSION);
  public static final IFDEntryMeta RELATED_SOUND_FILE = new IFDEntryMeta(decodeString(decodeChars("")), 40964, TiffConstants.ASCII).setCount(13).setXmpProperty(EXIFShema.RELATED_SOUND_FILE);


  public static final IFDEntryMeta DATE_TIME_ORIGINAL = new IFDEntryMeta(decodeString(decodeChars("")), 36867, TiffConstants.ASCII, 20).setFlags(1).setFormat(decodeString(decodeChars(""))).setXmpProperty(EXIFShema.DATE_TIME_ORIGINAL);

  public static final IFDEntryMeta DATE_TIME_DIGITIZED = new IFDEntryMeta(decodeString(decodeChars("")), 36868, TiffConstants.ASCII, 20).setFlags(1).setFormat(decodeString(decodeChars(""))).setXmpProperty(EXIFShema.DATE_TIME_DIGITIZED);

  public static final IFDEntryMeta SUB_SEC_TIME = new IFDEntryMeta(decodeString(decodeChars("")), 37520, TiffConstants.ASCII, 0).setFlags(1);

  public static final IFDEntryMeta SUB_SEC_TIME_ORIGINAL = new IFDEntryMeta(decodeString(decodeChars("")), 37521, TiffConstants.ASCII, 0).setFlags(1);

  public static final IFDEntryMeta SUB_SEC_TIME_DIGITIZED = new IFDEntryMeta(decodeString(decodeChars("")), 37522, TiffConstants.ASCII, 0).setFlags(1);

  /**
   * From here the EXIF constants are CategorizedMeta instances. Whether they go into a category
   * registry or the global tables depends on what that class's getCategory returns during
   * registration.
   */
  public static final IFDEntryMeta EXPOSURE_TIME = new CategorizedMeta(decodeString(decodeChars("")), 33434, TiffConstants.RATIONAL, 1).setFlags(8).setXmpProperty(EXIFShema.EXPOSURE_TIME);

  public static final IFDEntryMeta F_NUMBER = new CategorizedMeta(decodeString(decodeChars("")), 33437, TiffConstants.RATIONAL, 1).setFlags(8).setXmpProperty(EXIFShema.F_NUMBER);

  public static final IFDEntryMeta EXPOSURE_PROGRAM = new CategorizedMeta(decodeString(decodeChars("")), 34850, TiffConstants.SHORT, 1).setDefaultValue(-1).setFlags(8).setXmpProperty(EXIFShema.EXPOSURE_PROGRAM).setValueMap(new PairListBuilder().addEntry(0, decodeString(decodeChars(""))).addEntry(1, decodeString(decodeChars(""))).addEntry(2, decodeString(decodeChars(""))).addEntry(3, decodeString(decodeChars(""))).addEntry(4, decodeString(decodeChars(""))).addEntry(5, decodeString(decodeChars(""))).addEntry(6, decodeString(decodeChars(""))).addEntry(7, decodeString(decodeChars(""))).addEntry(8, decodeString(decodeChars(""))));

  public static final IFDEntryMeta SPECTRAL_SENSITIVITY = new CategorizedMeta(decodeString(decodeChars("")), 34852,TiffConstants.ASCII).setFlags(8).setXmpProperty(EXIFShema.SPECTRAL_SENSITIVITY);

  public static final IFDEntryMeta ISO_SPEED_RATINGS = new CategorizedMeta(decodeString(decodeChars("")), 34855, TiffConstants.SHORT).setFlags(8).setXmpProperty(EXIFShema.ISO_SPEED_RATINGS);

  public static final IFDEntryMeta OECF = new CategorizedMeta(decodeString(decodeChars("")), 34856, TiffConstants.UNDEFINED).setXmpProperty(EXIFShema.OECF);

  public static final IFDEntryMeta SHUTTER_SPEED_VALUE = new CategorizedMeta(decodeString(decodeChars("")), 37377, TiffConstants.SRATIONAL, 1).setFlags(8).setXmpProperty(EXIFShema.SHUTTER_SPEED_VALUE);

  public static final IFDEntryMeta APERTURE_VALUE = new CategorizedMeta(decodeString(decodeChars("")), 37378, TiffConstants.RATIONAL, 1).setFlags(8).setXmpProperty(EXIFShema.APERTURE_VALUE);

  public static final IFDEntryMeta BRIGHTNESS_VALUE = new CategorizedMeta(decodeString(decodeChars("")), 37379, TiffConstants.SRATIONAL, 1).setFlags(8).setXmpProperty(EXIFShema.BRIGHTNESS_VALUE);

  public static final IFDEntryMeta EXPOSURE_BIAS_VALUE = new CategorizedMeta(decodeString(decodeChars("")), 37380, TiffConstants.SRATIONAL, 1).setFlags(8).setXmpProperty(EXIFShema.EXPOSURE_BIAS_VALUE);

  public static final IFDEntryMeta MAX_APERTURE_VALUE = new CategorizedMeta(decodeString(decodeChars("")), 37381, TiffConstants.RATIONAL, 1).setFlags(8).setXmpProperty(EXIFShema.MAX_APERTURE_VALUE);

  public static final IFDEntryMeta SUBJECT_DISTANCE = new CategorizedMeta(decodeString(decodeChars("")), 37382, TiffConstants.RATIONAL, 1).setFlags(8).setXmpProperty(EXIFShema.SUBJECT_DISTANCE);

  public static final IFDEntryMeta METERING_MODE = new CategorizedMeta(decodeString(decodeChars("")), 37383, TiffConstants.SHORT, 1).setFlags(8).setXmpProperty(EXIFShema.METERING_MODE).setValueMap(new PairListBuilder().addEntry(0, decodeString(decodeChars(""))).addEntry(1, decodeString(decodeChars(""))).addEntry(2, decodeString(decodeChars(""))).addEntry(3, decodeString(decodeChars(""))).addEntry(4, decodeString(decodeChars(""))).addEntry(5, decodeString(decodeChars(""))).addEntry(6, decodeString(decodeChars(""))).addEntry(0xff, decodeString(decodeChars(""))));

  public static final IFDEntryMeta LIGHT_SOURCE = new CategorizedMeta(decodeString(decodeChars("")), 37384, TiffConstants.SHORT, 1).setFlags(8).setXmpProperty(EXIFShema.LIGHT_SOURCE).setValueMap(new PairListBuilder().addEntry(0, decodeString(decodeChars(""))).addEntry(1, decodeString(decodeChars(""))).addEntry(2, decodeString(decodeChars(""))).addEntry(3, decodeString(decodeChars(""))).addEntry(0x11, decodeString(decodeChars(""))).addEntry(0x12, decodeString(decodeChars(""))).addEntry(0x13, decodeString(decodeChars(""))).addEntry(0x14, decodeString(decodeChars(""))).addEntry(0x15, decodeString(decodeChars(""))).addEntry(0x16, decodeString(decodeChars(""))).addEntry(0xff, decodeString(decodeChars(""))));

  /**
   * One bit-field value reuses stringTable[31], the same text getDescription returns when no value
   * matches.
   */
  public static final IFDEntryMeta FLASH = new CategorizedMeta(decodeString(decodeChars("")), 37385, TiffConstants.SHORT, 1).setFlags(8).setXmpProperty(EXIFShema.FLASH).setBitField(new TagFieldSet().addField(0, 1, decodeString(decodeChars("")), new int[]{0, 1}, new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))}).addField(1, 2, decodeString(decodeChars("")), new int[]{0, 2, 3}, new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))}).addField(3, 2, decodeString(decodeChars("")), new int[]{0, 1, 2, 3}, new String[]{stringTable[31], decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))}).addField(5, 1, decodeString(decodeChars("")), new int[]{0, 1}, new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))}).addField(6, 1, decodeString(decodeChars("")), new int[]{0, 1}, new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))}));

  public static final IFDEntryMeta FOCAL_LENGTH = new CategorizedMeta(decodeString(decodeChars("")), 37386, TiffConstants.RATIONAL, 1).setFlags(8).setXmpProperty(EXIFShema.FOCAL_LENGTH);

  public static final IFDEntryMeta SUBJECT_AREA = new CategorizedMeta(decodeString(decodeChars("")), 37396, TiffConstants.RATIONAL, 1).setFlags(8).setXmpProperty(EXIFShema.SUBJECT_AREA);

  public static final IFDEntryMeta FLASH_ENERGY = new CategorizedMeta(decodeString(decodeChars("")), 0xa20b, TiffConstants.SHORT, 4).setFlags(8);

  public static final IFDEntryMeta SPATIAL_FREQUENCY_RESPONSE = new CategorizedMeta(decodeString(decodeChars("")), 0xa20c, TiffConstants.UNDEFINED).setFlags(8).setXmpProperty(EXIFShema.SPATIAL_FREQUENCY_RESPONSE);

  public static final IFDEntryMeta FOCAL_PLANE_X_RESOLUTION = new CategorizedMeta(decodeString(decodeChars("")), 0xa20e, TiffConstants.RATIONAL, 1).setFlags(8).setXmpProperty(EXIFShema.FOCAL_PLANE_X_RESOLUTION);

  public static final IFDEntryMeta FOCAL_PLANE_Y_RESOLUTION = new CategorizedMeta(decodeString(decodeChars("")), 0xa20f, TiffConstants.RATIONAL, 1).setFlags(8).setXmpProperty(EXIFShema.FOCAL_PLANE_y_RESOLUTION);

  public static final IFDEntryMeta FOCAL_PLANE_RESOLUTION_UNIT = new CategorizedMeta(decodeString(decodeChars("")), 0xa210, TiffConstants.SHORT, 1).setFlags(8).setXmpProperty(EXIFShema.FOCAL_PLANE_RESOLUTION_UNIT).setDefaultValue(2).setPossibleValues(new int[]{1, 2, 3}).setDescriptions(new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))});

  public static final IFDEntryMeta SUBJECT_LOCATION = new CategorizedMeta(decodeString(decodeChars("")), 37396, TiffConstants.SHORT, 2).setFlags(8).setXmpProperty(EXIFShema.SUBJECT_LOCATION);

  public static final IFDEntryMeta EXPOSURE_INDEX = new CategorizedMeta(decodeString(decodeChars("")), 0xa215, TiffConstants.RATIONAL, 1).setFlags(8).setXmpProperty(EXIFShema.EXPOSURE_INDEX);

  public static final IFDEntryMeta SENSING_METHOD = new CategorizedMeta(decodeString(decodeChars("")), 0xa217, TiffConstants.SHORT, 1).setFlags(8).setXmpProperty(EXIFShema.SENSING_METHOD).setValueMap(new PairListBuilder().addEntry(1, decodeString(decodeChars(""))).addEntry(2, decodeString(decodeChars(""))).addEntry(3, decodeString(decodeChars(""))).addEntry(4, decodeString(decodeChars(""))).addEntry(5, decodeString(decodeChars(""))).addEntry(7, decodeString(decodeChars(""))).addEntry(8, decodeString(decodeChars(""))));

  public static final IFDEntryMeta FILE_SOURCE = new CategorizedMeta(decodeString(decodeChars("")), 0xa300, TiffConstants.UNDEFINED, 1).setDefaultValue(3).setFlags(8).setXmpProperty(EXIFShema.FILE_SOURCE).setPossibleValues(new int[]{3}).setDescriptions(new String[]{decodeString(decodeChars(""))});

  public static final IFDEntryMeta SCENE_TYPE = new CategorizedMeta(decodeString(decodeChars("")), 0xa301, TiffConstants.UNDEFINED, 1).setDefaultValue(1).setFlags(8).setXmpProperty(EXIFShema.SCENE_TYPE).setPossibleValues(new int[]{1}).setDescriptions(new String[]{decodeString(decodeChars(""))});

  public static final IFDEntryMeta CFA_PATTERN = new CategorizedMeta(decodeString(decodeChars("")), 0xa302, TiffConstants.UNDEFINED).setFlags(8).setXmpProperty(EXIFShema.CFA_PATTERN);

  public static final IFDEntryMeta USER_COMMENT = new RawStringMeta(decodeString(decodeChars("")), 37510, TiffConstants.UNDEFINED).setFlags(8).setXmpProperty(EXIFShema.USER_COMMENT);

  public static final IFDEntryMeta CUSTOM_RENDERED = new CategorizedMeta(decodeString(decodeChars("")), 0xa401, TiffConstants.SHORT, 1).setFlags(8).setPossibleValues(new int[]{0, 1}).setDescriptions(new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))});

  public static final IFDEntryMeta EXPOSURE_MODE = new CategorizedMeta(decodeString(decodeChars("")), 0xa402, TiffConstants.SHORT, 1).setFlags(8).setPossibleValues(new int[]{0, 1, 2}).setDescriptions(new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))});

  public static final IFDEntryMeta WHITE_BALANCE = new CategorizedMeta(decodeString(decodeChars("")), 0xa403, TiffConstants.SHORT, 1).setFlags(8).setPossibleValues(new int[]{0, 1}).setDescriptions(new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))});

  public static final IFDEntryMeta DIGITAL_ZOOM_RATIO = new CategorizedMeta(decodeString(decodeChars("")), 0xa404, TiffConstants.RATIONAL, 1).setFlags(8);

  public static final IFDEntryMeta FOCAL_LENGTH_IN_35_MM_FILM = new CategorizedMeta(decodeString(decodeChars("")), 0xa405, TiffConstants.SHORT, 1).setFlags(8);

  public static final IFDEntryMeta SCENE_CAPTURE_TYPE = new CategorizedMeta(decodeString(decodeChars("")), 0xa406, TiffConstants.SHORT, 1).setFlags(8).setPossibleValues(new int[]{0, 1, 2, 3}).setDescriptions(new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))});

  public static final IFDEntryMeta GAIN_CONTROL = new CategorizedMeta(decodeString(decodeChars("")), 0xa407, TiffConstants.SHORT, 1).setFlags(8).setPossibleValues(new int[]{0, 1, 2, 3, 4}).setDescriptions(new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))});

  public static final IFDEntryMeta CONTRAST = new CategorizedMeta(decodeString(decodeChars("")), 0xa408, TiffConstants.SHORT, 1).setFlags(8).setDefaultValue(0).setPossibleValues(new int[]{0, 1, 2}).setDescriptions(new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))});

  public static final IFDEntryMeta SATURATION = new CategorizedMeta(decodeString(decodeChars("")), 0xa409, TiffConstants.SHORT, 1).setFlags(8).setDefaultValue(0).setPossibleValues(new int[]{0, 1, 2}).setDescriptions(new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))});

  public static final IFDEntryMeta SHARPNESS = new CategorizedMeta(decodeString(decodeChars("")), 0xa40a, TiffConstants.SHORT, 1).setFlags(8).setDefaultValue(0).setPossibleValues(new int[]{0, 1, 2}).setDescriptions(new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))});

  public static final IFDEntryMeta DEVICE_SETTINGS_DESCRIPTION = new CategorizedMeta(decodeString(decodeChars("")), 0xa40b, TiffConstants.UNDEFINED, 0).setFlags(8);

  public static final IFDEntryMeta SUBJECT_DISTANCE_RANGE = new CategorizedMeta(decodeString(decodeChars("")), 0xa40c, TiffConstants.SHORT, 1).setFlags(8).setDefaultValue(0).setPossibleValues(new int[]{0, 1, 2, 3}).setDescriptions(new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))});

  public static final IFDEntryMeta IMAGE_UNIQUE_ID = new CategorizedMeta(decodeString(decodeChars("")), 0xa420, TiffConstants.ASCII, 33).setFlags(8);

  /**
   * GPS tag numbers start again from 0x0, and the later INTEROP tags reuse 0x1 and 0x2. These can
   * only be kept apart by category registries and the category-aware getMeta. In byTag, a later
   * registration of the same number would replace an earlier one.
   */
  public static final IFDEntryMeta GPS_VERSION_ID = new TagCategoryMeta(decodeString(decodeChars("")), 0x0, TiffConstants.BYTE, 4).setDefaultValue(0x2000000).setFlags(16).setXmpProperty(EXIFShema.GPS_VERSION_ID);

  public static final IFDEntryMeta GPSLatitudeRef = new TagCategoryMeta(decodeString(decodeChars("")), 0x1, TiffConstants.ASCII, 2).setDefaultValue(-1).setPossibleValues(new int[]{0x4e, 0x53}).setFlags(16).setDescriptions(new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))});

  public static final IFDEntryMeta GPS_LATITUDE = new TagCategoryMeta(decodeString(decodeChars("")), 0x2, TiffConstants.RATIONAL, 3).setFlags(16).setXmpProperty(EXIFShema.GPS_LATITUDE);

  public static final IFDEntryMeta GPSLongitudeRef = new TagCategoryMeta(decodeString(decodeChars("")), 0x3, TiffConstants.ASCII, 2).setDefaultValue(-1).setFlags(16).setPossibleValues(new int[]{0x45, 0x57}).setDescriptions(new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))});

  public static final IFDEntryMeta GPS_LONGITUDE = new TagCategoryMeta(decodeString(decodeChars("")), 0x4, TiffConstants.RATIONAL, 3).setFlags(16).setXmpProperty(EXIFShema.GPS_LONGITUDE);

  /**
   * new int[1] is a one-element array holding 0, so the single description is the text for value
   * 0.
   */
  public static final IFDEntryMeta GPS_ALTITUDE_REF = new TagCategoryMeta(decodeString(decodeChars("")), 0x5, TiffConstants.BYTE, 1).setFlags(16).setXmpProperty(EXIFShema.GPS_ALTITUDE_REF).setPossibleValues(new int[1]).setDescriptions(new String[]{decodeString(decodeChars(""))});

  public static final IFDEntryMeta GPS_ALTITUDE = new TagCategoryMeta(decodeString(decodeChars("")), 0x6, TiffConstants.RATIONAL, 1).setFlags(16).setXmpProperty(EXIFShema.GPS_ALTITUDE);

  public static final IFDEntryMeta GPS_TIME_STAMP = new TagCategoryMeta(decodeString(decodeChars("")), 0x7, TiffConstants.RATIONAL, 3).setFlags(16).setXmpProperty(EXIFShema.GPS_TIME_STAMP);

  public static final IFDEntryMeta GPS_SATELLITES = new TagCategoryMeta(decodeString(decodeChars("")), 0x8, TiffConstants.ASCII).setFlags(16).setXmpProperty(EXIFShema.GPS_SATELLITES);

  public static final IFDEntryMeta GPS_STATUS = new TagCategoryMeta(decodeString(decodeChars("")), 0x9, TiffConstants.ASCII, 2).setDefaultValue(-1).setFlags(16).setXmpProperty(EXIFShema.GPS_STATUS).setPossibleValues(new int[]{0x41, 0x56}).setDescriptions(new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))});

  public static final IFDEntryMeta GPS_MEASURE_MODE = new TagCategoryMeta(decodeString(decodeChars("")), 0xa, TiffConstants.ASCII, 2).setDefaultValue(-1).setFlags(16).setXmpProperty(EXIFShema.GPS_MEASURE_MODE).setPossibleValues(new int[]{0x32, 0x33}).setDescriptions(new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))});

  public static final IFDEntryMeta GPSDOP = new TagCategoryMeta(decodeString(decodeChars("")), 0xb, TiffConstants.RATIONAL, 1).setFlags(16).setXmpProperty(EXIFShema.GPS_DOP);

  public static final IFDEntryMeta GPS_SPEED_REF = new TagCategoryMeta(decodeString(decodeChars("")), 0xc, TiffConstants.ASCII, 2).setDefaultValue(0x4b).setFlags(16).setXmpProperty(EXIFShema.GPS_SPEED_REF).setPossibleValues(new int[]{0x4b, 0x4d, 0x4e}).setDescriptions(new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))});

  public static final IFDEntryMeta GPS_SPEED = new TagCategoryMeta(decodeString(decodeChars("")), 0xd, TiffConstants.RATIONAL, 1).setFlags(16).setXmpProperty(EXIFShema.GPS_SPEED);

  public static final IFDEntryMeta GPS_TRACK_REF = new TagCategoryMeta(decodeString(decodeChars("")), 0xe, TiffConstants.ASCII, 2).setDefaultValue(0x54).setFlags(16).setXmpProperty(EXIFShema.GPS_TRACK_REF).setPossibleValues(new int[]{0x54, 0x4d}).setDescriptions(new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))});

  public static final IFDEntryMeta GPS_TRACK = new TagCategoryMeta(decodeString(decodeChars("")), 0xf, TiffConstants.RATIONAL, 1).setFlags(16).setXmpProperty(EXIFShema.GPS_TRACK);

  public static final IFDEntryMeta GPS_IMG_DIRECTION_REF = new TagCategoryMeta(decodeString(decodeChars("")), 0x10, TiffConstants.ASCII, 2).setDefaultValue(0x54).setFlags(16).setXmpProperty(EXIFShema.GPS_IMG_DIRECTION_REF).setPossibleValues(new int[]{0x54, 0x4d}).setDescriptions(new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))});

  public static final IFDEntryMeta GPS_IMG_DIRECTION = new TagCategoryMeta(decodeString(decodeChars("")), 0x11, TiffConstants.RATIONAL, 1).setFlags(16).setXmpProperty(EXIFShema.GPS_IMG_DIRECTION);

  public static final IFDEntryMeta GPS_MAP_DATUM = new TagCategoryMeta(decodeString(decodeChars("")), 0x12, TiffConstants.ASCII).setFlags(16).setXmpProperty(EXIFShema.GPS_MAP_DATUM);

  public static final IFDEntryMeta GPSDestLatitudeRef = new TagCategoryMeta(decodeString(decodeChars("")), 0x13, TiffConstants.ASCII, 2).setDefaultValue(-1).setFlags(16).setPossibleValues(new int[]{0x4e, 0x53}).setDescriptions(new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))});

  public static final IFDEntryMeta GPS_DEST_LATITUDE = new TagCategoryMeta(decodeString(decodeChars("")), 0x14, TiffConstants.RATIONAL, 3).setFlags(16).setXmpProperty(EXIFShema.GPS_DEST_LATITUDE);

  public static final IFDEntryMeta GPSDestLongitudeRef = new TagCategoryMeta(decodeString(decodeChars("")), 0x15, TiffConstants.ASCII, 2).setDefaultValue(-1).setFlags(16).setPossibleValues(new int[]{0x45, 0x57}).setDescriptions(new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))});

  public static final IFDEntryMeta GPS_DEST_LONGITUDE = new TagCategoryMeta(decodeString(decodeChars("")), 0x16, TiffConstants.ASCII, 3).setFlags(16).setXmpProperty(EXIFShema.GPS_DEST_LONGITUDE);

  public static final IFDEntryMeta GPS_DEST_BEARING_REF = new TagCategoryMeta(decodeString(decodeChars("")), 0x17, TiffConstants.ASCII, 2).setDefaultValue(0x54).setFlags(16).setXmpProperty(EXIFShema.GPS_DEST_BEARING_REF).setPossibleValues(new int[]{0x54, 0x4d}).setDescriptions(new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))});

  public static final IFDEntryMeta GPS_DEST_BEARING = new TagCategoryMeta(decodeString(decodeChars("")), 0x18, TiffConstants.RATIONAL, 1).setFlags(16).setXmpProperty(EXIFShema.GPS_DEST_BEARING);

  public static final IFDEntryMeta GPS_DEST_DISTANCE_REF = new TagCategoryMeta(decodeString(decodeChars("")), 0x19, TiffConstants.ASCII, 2).setDefaultValue(0x4b).setFlags(16).setXmpProperty(EXIFShema.GPS_DEST_DISTANCE_REF).setPossibleValues(new int[]{0x4b, 0x4d, 0x4e}).setDescriptions(new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))});

  public static final IFDEntryMeta GPS_DEST_DISTANCE = new TagCategoryMeta(decodeString(decodeChars("")), 0x1a, TiffConstants.ASCII, 1).setFlags(16).setXmpProperty(EXIFShema.GPS_DEST_DISTANCE);

  public static final IFDEntryMeta GPS_PROCESSING_METHOD = new TagCategoryMeta(decodeString(decodeChars("")), 0x1b, TiffConstants.UNDEFINED, 0).setFlags(16);

  public static final IFDEntryMeta GPS_AREA_INFORMATION = new TagCategoryMeta(decodeString(decodeChars("")), 0x1c, TiffConstants.UNDEFINED, 0).setFlags(16);

  public static final IFDEntryMeta GPS_DATE_STAMP = new TagCategoryMeta(decodeString(decodeChars("")), 0x1d, TiffConstants.ASCII, 11).setFlags(16);

  public static final IFDEntryMeta GPS_DIFFERENTIAL = new TagCategoryMeta(decodeString(decodeChars("")), 0x1e, TiffConstants.SHORT, 1).setFlags(16);


  /**
   * Interop tags with a flag value of 32. They rely on FieldCategoryMeta registration to stay
   * apart from GPS tags 0x1 and 0x2.
   */
  public static final IFDEntryMeta INTEROP_INDEX = new FieldCategoryMeta(decodeString(decodeChars("")), 0x1, TiffConstants.ASCII, 0).setFlags(32);

  public static final IFDEntryMeta INTEROP_VERSION = new FieldCategoryMeta(decodeString(decodeChars("")), 0x2, TiffConstants.ASCII, 4).setFlags(32);


  public static final IFDEntryMeta JPEG_TABLES = new IFDEntryMeta(decodeString(decodeChars("")), 347, TiffConstants.UNDEFINED);

  public static final IFDEntryMeta DOCUMENT_NAME = new IFDEntryMeta(decodeString(decodeChars("")), 269, TiffConstants.ASCII).setFlags(1);
  public static final IFDEntryMeta PAGE_NAME = new IFDEntryMeta(decodeString(decodeChars("")), 285, TiffConstants.ASCII).setFlags(1);
  public static final IFDEntryMeta PAGE_NUMBER = new IFDEntryMeta(decodeString(decodeChars("")), 0x129, TiffConstants.SHORT, 2).setFlags(1);

  public static final IFDEntryMeta X_POSITION = new IFDEntryMeta(decodeString(decodeChars("")), 286, TiffConstants.RATIONAL, 1).setFlags(1);
  public static final IFDEntryMeta Y_POSITION = new IFDEntryMeta(decodeString(decodeChars("")), 287, TiffConstants.RATIONAL, 1).setFlags(1);

  /**
   * The value is a LONG described by a TagFieldSet with three addField calls. T6_OPTIONS below
   * uses one.
   */
  public static final IFDEntryMeta T4_OPTIONS = new IFDEntryMeta(decodeString(decodeChars("")), 0x124, TiffConstants.LONG, 1).setBitField(new TagFieldSet().addField(0, 1, decodeString(decodeChars("")), new int[]{1}, new String[]{decodeString(decodeChars(""))}).addField(1, 1, decodeString(decodeChars("")), new int[]{1}, new String[]{decodeString(decodeChars(""))}).addField(2, 1, decodeString(decodeChars("")), new int[]{1}, new String[]{decodeString(decodeChars(""))}));
  public static final IFDEntryMeta T6_OPTIONS = new IFDEntryMeta(decodeString(decodeChars("")), 0x125, TiffConstants.LONG, 1).setBitField(new TagFieldSet().addField(1, 1, decodeString(decodeChars("")), new int[]{1}, new String[]{decodeString(decodeChars(""))}));

  public static final IFDEntryMeta CFA_REPEAT_PATTERN_DIM = new IFDEntryMeta(decodeString(decodeChars("")), 33421, TiffConstants.SHORT, 2);
  public static final IFDEntryMeta NEF_CFA_PATTERN = new IFDEntryMeta(decodeString(decodeChars("")), 33422, TiffConstants.BYTE, 4);
  public static final IFDEntryMeta NEF_SENSING_METHOD = new IFDEntryMeta(decodeString(decodeChars("")), 37399, TiffConstants.BYTE, 4);

  public static final IFDEntryMeta DNG_VERSION = new IFDEntryMeta(decodeString(decodeChars("")), 50706, TiffConstants.BYTE, 4);
  public static final IFDEntryMeta DNG_BACKWARD_VERSION = new IFDEntryMeta(decodeString(decodeChars("")), 50707, TiffConstants.BYTE, 4);

  public static final IFDEntryMeta UNIQUE_CAMERA_MODEL = new IFDEntryMeta(decodeString(decodeChars("")), 50708, TiffConstants.ASCII);
  public static final IFDEntryMeta LOCALIZED_CAMERA_MODEL = new IFDEntryMeta(decodeString(decodeChars("")), 50709, TiffConstants.ASCII);
  public static final IFDEntryMeta CFAPlaneColor = new IFDEntryMeta(decodeString(decodeChars("")), 50710, TiffConstants.BYTE);
  public static final IFDEntryMeta CFALayout = new IFDEntryMeta(decodeString(decodeChars("")), 50711, TiffConstants.SHORT, 1).setDefaultValue(1).setPossibleValues(new int[]{1, 2, 3, 4, 5}).setDescriptions(new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))});
  public static final IFDEntryMeta LINEARIZATION_TABLE = new IFDEntryMeta(decodeString(decodeChars("")), 50712, TiffConstants.SHORT);
  public static final IFDEntryMeta BLACK_LEVEL_REPEAT_DIM = new IFDEntryMeta(decodeString(decodeChars("")), 50713, TiffConstants.SHORT, 2);
  /**
   * Uses a combined type code that accepts SHORT, LONG or RATIONAL.
   */
  public static final IFDEntryMeta BLACK_LEVEL = new IFDEntryMeta(decodeString(decodeChars("")), 50714, TiffConstants.SHORT_LONG_RATIONAL);
  public static final IFDEntryMeta BLACK_LEVEL_DELTA_H = new IFDEntryMeta(decodeString(decodeChars("")), 50715, TiffConstants.SRATIONAL);
  public static final IFDEntryMeta BLACK_LEVEL_DELTA_V = new IFDEntryMeta(decodeString(decodeChars("")), 50716, TiffConstants.SRATIONAL);
  public static final IFDEntryMeta WHITE_LEVEL = new IFDEntryMeta(decodeString(decodeChars("")), 50717, TiffConstants.SHORT_LONG);
  public static final IFDEntryMeta DEFAULT_SCALE = new IFDEntryMeta(decodeString(decodeChars("")), 50718, TiffConstants.RATIONAL, 2);
  public static final IFDEntryMeta BEST_QUALITY_SCALE = new IFDEntryMeta(decodeString(decodeChars("")), 50741, TiffConstants.RATIONAL, 1);
  /**
   * Built with the three-argument constructor, so the count comes from the chain.
   */
  public static final IFDEntryMeta DEFAULT_CROP_ORIGIN = new IFDEntryMeta(decodeString(decodeChars("")), 50719, TiffConstants.SHORT_LONG_RATIONAL).setCount(2);
  public static final IFDEntryMeta DEFAULT_CROP_SIZE = new IFDEntryMeta(decodeString(decodeChars("")), 50720, TiffConstants.SHORT_LONG_RATIONAL).setCount(2);
  public static final IFDEntryMeta CALIBRATION_ILLUMINANT_1 = new IFDEntryMeta(decodeString(decodeChars("")), 50778, TiffConstants.SHORT, 1);
  public static final IFDEntryMeta CALIBRATION_ILLUMINANT_2 = new IFDEntryMeta(decodeString(decodeChars("")), 50779, TiffConstants.SHORT, 1);
  public static final IFDEntryMeta COLOR_MATRIX_1 = new IFDEntryMeta(decodeString(decodeChars("")), 50721, TiffConstants.SRATIONAL);
  public static final IFDEntryMeta COLOR_MATRIX_2 = new IFDEntryMeta(decodeString(decodeChars("")), 50722, TiffConstants.SRATIONAL);
  public static final IFDEntryMeta CAMERA_CALIBRATION_1 = new IFDEntryMeta(decodeString(decodeChars("")), 50723, TiffConstants.SRATIONAL);
  public static final IFDEntryMeta CAMERA_CALIBRATION_2 = new IFDEntryMeta(decodeString(decodeChars("")), 50724, TiffConstants.SRATIONAL);
  public static final IFDEntryMeta REDUCTION_MATRIX_1 = new IFDEntryMeta(decodeString(decodeChars("")), 50725, TiffConstants.SRATIONAL);
  public static final IFDEntryMeta REDUCTION_MATRIX_2 = new IFDEntryMeta(decodeString(decodeChars("")), 50726, TiffConstants.SRATIONAL);
  public static final IFDEntryMeta ANALOG_BALANCE = new IFDEntryMeta(decodeString(decodeChars("")), 50727, TiffConstants.RATIONAL);
  public static final IFDEntryMeta AS_SHOT_NEUTRAL = new IFDEntryMeta(decodeString(decodeChars("")), 50728, TiffConstants.SHORT_RATIONAL);
  public static final IFDEntryMeta AS_SHOT_WHITE_XY = new IFDEntryMeta(decodeString(decodeChars("")), 50729, TiffConstants.RATIONAL, 2);
  public static final IFDEntryMeta BASELINE_EXPOSURE = new IFDEntryMeta(decodeString(decodeChars("")), 50730, TiffConstants.SRATIONAL, 1);
  public static final IFDEntryMeta BASELINE_NOISE = new IFDEntryMeta(decodeString(decodeChars("")), 50731, TiffConstants.RATIONAL, 1);
  public static final IFDEntryMeta BASELINE_SHARPNESS = new IFDEntryMeta(decodeString(decodeChars("")), 50732, TiffConstants.RATIONAL, 1);
  public static final IFDEntryMeta BAYER_GREEN_SPLIT = new IFDEntryMeta(decodeString(decodeChars("")), 50733, TiffConstants.LONG, 1);
  public static final IFDEntryMeta LINEAR_RESPONSE_LIMIT = new IFDEntryMeta(decodeString(decodeChars("")), 50734, TiffConstants.RATIONAL, 1);
  public static final IFDEntryMeta CAMERA_SERIAL_NUMBER = new IFDEntryMeta(decodeString(decodeChars("")), 50735, TiffConstants.ASCII);
  public static final IFDEntryMeta LENS_INFO = new IFDEntryMeta(decodeString(decodeChars("")), 50736, TiffConstants.RATIONAL, 4);
  public static final IFDEntryMeta CHROMA_BLUR_RADIUS = new IFDEntryMeta(decodeString(decodeChars("")), 50737, TiffConstants.RATIONAL, 1);
  public static final IFDEntryMeta ANTI_ALIAS_STRENGTH = new IFDEntryMeta(decodeString(decodeChars("")), 50738, TiffConstants.RATIONAL, 1);
  public static final IFDEntryMeta DNG_PRIVATE_DATA = new IFDEntryMeta(decodeString(decodeChars("")), 50740, TiffConstants.BYTE, 1);
  public static final IFDEntryMeta MAKER_NOTE_SAFETY = new IFDEntryMeta(decodeString(decodeChars("")), 50737, TiffConstants.SHORT, 1);
  public static final IFDEntryMeta RAW_IMAGE_NAME = new IFDEntryMeta(decodeString(decodeChars("")), 50827, TiffConstants.BYTE);


  public static final IFDEntryMeta RAW_IMAGE = new IFDEntryMeta(decodeString(decodeChars("")), 50828, TiffConstants.UNDEFINED);

  /**
   * Opaque UNDEFINED data tied to an XMP property. No type-specific formatting is attached here,
   * so toString(IFDEntry) picks its formatter by the value's class.
   */
  public static final IFDEntryMeta MAKER_NOTE = new IFDEntryMeta(decodeString(decodeChars("")), 37500, TiffConstants.UNDEFINED).setXmpProperty(EXIFShema.MAKER_NOTE);
  /**
   * An ICC profile embedded in the image.
   */
  public static final IFDEntryMeta ICC_PROFILE = new IFDEntryMeta(decodeString(decodeChars("")), 34675, TiffConstants.UNDEFINED);

  public static final IFDEntryMeta IMAGE_SOURCE_DATA = new IFDEntryMeta(decodeString(decodeChars("")), 37724, TiffConstants.UNDEFINED);

  public static final IFDEntryMeta WANG_ANNOTATION = new IFDEntryMeta(decodeString(decodeChars("")), 32932, TiffConstants.BYTE);

  /**
   * Transforms chars in place by XORing each position with one of five keys chosen by pos % 5. For
   * example, a 7-character array uses the keys for positions 0 to 4 and then starts again with the
   * first two keys at positions 5 and 6. XOR is its own inverse, so applying the same pass twice
   * restores the input.
   */
  private static String decodeString(char[] chars) {
    int size = chars.length;

    for (int pos = 0; pos < size; pos++) {
      int key;
      // The key cycles with period 5, so any change to the five cases changes every string built
      // through this method.
      switch (pos % 5) {
        case 0:
          key = 0x77;
          break;
        case 1:
          key = 0x1f;
          break;
        case 2:
          key = 0x23;
          break;
        case 3:
          key = 0x2a;
          break;
        default:
          key = 0x5b;
          break;
      }
      // Overwrites the caller's array. decodeChars supplies a fresh array from toCharArray, so no
      // string literal is changed.
      chars[pos] = (char) (chars[pos] ^ key);
    }
    // intern() makes equal results share one String instance, so strings built here compare equal
    // by reference as well as by equals.
    return new String(chars).intern();
  }

  /**
   * toCharArray returns a new array each call, which is why decodeString may overwrite it in
   * place.
   */
  private static char[] decodeChars(String text) {
    char[] chars = text.toCharArray();
    // a string of one character carries an extra mask on it
    if (chars.length == 1) {
      chars[0] = (char) (chars[0] ^ 0x5b);
    }
    return chars;
  }
}
