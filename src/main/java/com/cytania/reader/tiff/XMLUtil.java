/*
 * Converts TIFF image file directories to a tagged text form and back. toXML writes each directory
 * as its byte order, then one block per entry holding the tag id, count, type, value type and
 * Base64 raw bytes. fromXML runs the text through an XmlStreamParser. Listeners keyed by the same
 * tag strings fill builders through shared holder arrays and collect finished directories. The tag
 * strings must be set before the VKey constants and the keys list are built from them. Each
 * XMLUtil instance registers those keys with its own parser.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.eps.VKey;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.Base64;
import com.cytania.util.Vector;

import java.io.File;
import java.io.IOException;

public class XMLUtil {

	/**
	 * These strings are computed once at class load, and every VKey below and both toXML methods
	 * read them, so they must stay declared above the key constants.
	 */
	static String indent = fromXorChars(toXorChars(""));
	static String directoryStartTag = fromXorChars(toXorChars(""));
	static String directoryEndTag = fromXorChars(toXorChars(""));
	static String entryStartTag = fromXorChars(toXorChars(""));
	static String footer = fromXorChars(toXorChars(""));
	static String byteOrderStartTag = fromXorChars(toXorChars(""));
	static String byteOrderEndTag = fromXorChars(toXorChars(""));
	static String tagIdStartTag = fromXorChars(toXorChars(""));
	static String tagIdEndTag = fromXorChars(toXorChars(""));
	static String countStartTag = fromXorChars(toXorChars(""));
	static String countEndTag = fromXorChars(toXorChars(""));
	static String typeStartTag = fromXorChars(toXorChars(""));
	static String typeEndTag = fromXorChars(toXorChars(""));
	static String valueTypeStartTag = fromXorChars(toXorChars(""));
	static String valueTypeEndTag = fromXorChars(toXorChars(""));
	static String rawValueStartTag = fromXorChars(toXorChars(""));
	static String rawValueEndTag = fromXorChars(toXorChars(""));

	/**
	 * Builds one entry block: the start tag, five child lines indented at depth 1, then the footer
	 * line, which fromXML hands to IfdEntryListener along with both holders.
	 */
	public static String toXML(IFDEntry e)
			throws IOException {
		StringBuffer sb = new StringBuffer();
		int depth = 0;
		sb.append(entryStartTag);
		sb.append('\n');
		depth++;

		appendIndent(sb, depth);
		sb.append(tagIdStartTag);
		sb.append(e.tag);
		sb.append(tagIdEndTag);
		sb.append('\n');
		appendIndent(sb, depth);
		sb.append(countStartTag);
		sb.append(e.count);
		sb.append(countEndTag);
		sb.append('\n');
		appendIndent(sb, depth);
		sb.append(typeStartTag);
		sb.append(e.type);
		sb.append(typeEndTag);
		sb.append('\n');
		appendIndent(sb, depth);
		sb.append(valueTypeStartTag);
		sb.append(e.valueType);
		sb.append(valueTypeEndTag);
		sb.append('\n');
		appendIndent(sb, depth);
		// Base64 lets arbitrary binary raw values sit as text between the raw value tags.
		String base64 = Base64.base64Encode(e.getRawValue());
		sb.append(rawValueStartTag);
		sb.append(base64);
		sb.append(rawValueEndTag);
		sb.append('\n');
		sb.append(footer);
		sb.append('\n');
		sb.setLength(sb.length());
		return sb.toString();
	}

	/**
	 * Emits the start tag, the byte order line, each entry block in array order, then the end tag
	 * with no trailing newline; main concatenates several such results before passing them to
	 * fromXML.
	 */
	public static String toXML(ImageFileDirectory ifd)
			throws IOException {
		StringBuffer sb = new StringBuffer();
		sb.append(directoryStartTag);
		sb.append('\n');
		sb.append(byteOrderStartTag);
		sb.append(ifd.getByteOrder());
		sb.append(byteOrderEndTag);
		sb.append('\n');
		
		// An empty entries array still yields the start tag, the byte order line and the end tag.
		IFDEntry entries[] = ifd.getEntries();
		for (int i = 0; i < entries.length; i++)
		{
			sb.append(toXML(entries[i]));
		}
		
		sb.append(directoryEndTag);
		sb.setLength(sb.length());
		return sb.toString();
	}

	public static ImageFileDirectory[] fromXML(String xml)
			throws IOException {
		// A fresh instance is needed because the parser is an instance field, and the constructor
		// registers every key before any listener is attached.
		XMLUtil u = new XMLUtil();
		RandomAccessInput rai = new UIOStreamBuilder(xml.getBytes()).create();
		Vector v = new Vector();
		// One-element arrays serve as mutable holders, so the listeners created below share the
		// current directory builder and the current entry builder during parsing.
		IfdBuilder tags[] = new IfdBuilder[1];
		EntryBuilder entry[] = new EntryBuilder[1];
		// The directory end listener receives v, the only collection read after parsing.
		u.parser.addParserListener(directoryEndTag, new CollectingParserListener(
				tags, v));
		u.parser.addParserListener(directoryStartTag,
				new NewTagCollectionListener(tags));
		u.parser.addParserListener(entryStartTag,
				new NewIfdEntryListener(entry));
		u.parser.addParserListener(tagIdStartTag,
				new TagIdListener(entry));
		u.parser.addParserListener(byteOrderStartTag,
				new ByteOrderListener(tags));
		u.parser.addParserListener(typeStartTag,
				new TypeListener(entry));
		u.parser.addParserListener(countStartTag,
				new EntryIntegerListener(entry));
		u.parser.addParserListener(rawValueStartTag,
				new Base64TokenListener(entry));
		u.parser.addParserListener(footer,
				new IfdEntryListener(tags, entry));
		u.parser.parse(rai);
		// Each collected builder becomes one ImageFileDirectory; if nothing was collected, the
		// result is an empty array.
		ImageFileDirectory ifd[] = new ImageFileDirectory[v.size()];
		for (int i = 0; i < ifd.length; i++)
		{
			ifd[i] = ((IfdBuilder) v.elementAt(i)).entries.createIFD();
		}
		return ifd;
	}

	private static String labels[] = { fromXorChars(toXorChars("")),
									fromXorChars(toXorChars("")),
									fromXorChars(toXorChars("")) };

	/**
	 * Round trip check: reads the top-level directories of the file named by labels[1], prints
	 * their text form, parses it back, then debugs both sets under a label plus the index.
	 */
	public static void main(String args[]) throws IOException {
		String file = labels[1];
		TiffReader reader = new TiffReader(new File(file));
		ImageFileDirectory ii[] = reader.getTopLevelIFDs();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < ii.length; i++)
		{
			ii[i].debug(labels[2] + i);
			sb.append(toXML(ii[i]));
		}
		String s = sb.toString();
		System.out.println(s);
		ImageFileDirectory xi[] = fromXML(s);
		for (int i = 0; i < xi.length; i++)
		{
			xi[i].debug(labels[0] + i);
		}
	}

	private final XmlStreamParser parser = new XmlStreamParser(this);

	/**
	 * By the time any constructor runs, class initialization has finished and the static block has
	 * filled keys, so every key reaches this parser.
	 */
	XMLUtil() {
		for (int i = 0; i < keys.size(); i++)
		{
			VKey k = (VKey) keys.elementAt(i);
			parser.register(k);
		}
	}

	static final VKey directoryEndKey = new VKey(directoryEndTag, VKey.KEY_TYPE_NO_ARGS);
	static final VKey directoryKey = new VKey(directoryStartTag, VKey.KEY_TYPE_NO_ARGS);
	static final VKey footerKey = new VKey(footer, VKey.KEY_TYPE_NO_ARGS);
	static final VKey entryKey = new VKey(entryStartTag, VKey.KEY_TYPE_NO_ARGS);
	static final VKey byteOrderEndKey = new VKey(byteOrderEndTag, VKey.KEY_TYPE_NO_ARGS);

	static final VKey byteOrderKey = new VKey(byteOrderStartTag, VKey.KEY_TYPE_COMMENT);

	static final VKey tagIdEndKey = new VKey(tagIdEndTag, VKey.KEY_TYPE_NO_ARGS);

	static final VKey tagIdKey = new VKey(tagIdStartTag, VKey.KEY_TYPE_COMMENT);

	static final VKey countEndKey = new VKey(countEndTag, VKey.KEY_TYPE_NO_ARGS);

	static final VKey countKey = new VKey(countStartTag, VKey.KEY_TYPE_COMMENT);

	static final VKey typeEndKey = new VKey(typeEndTag, VKey.KEY_TYPE_NO_ARGS);

	static final VKey typeKey = new VKey(typeStartTag, VKey.KEY_TYPE_COMMENT);

	static final VKey valueTypeEndKey = new VKey(valueTypeEndTag, VKey.KEY_TYPE_NO_ARGS);

	static final VKey valueTypeKey = new VKey(valueTypeStartTag, VKey.KEY_TYPE_COMMENT);

	static final VKey rawValueEndKey = new VKey(rawValueEndTag, VKey.KEY_TYPE_NO_ARGS);

	static final VKey rawValueKey = new VKey(rawValueStartTag, VKey.KEY_TYPE_COMMENT);

	/**
	 * Static initializers run in textual order, so the block below sees every key constant above
	 * already built; moving it above them would add nulls.
	 */
	static Vector keys = new Vector();

	static {
		XMLUtil.addKey(directoryEndKey);
		XMLUtil.addKey(footerKey);
		XMLUtil.addKey(byteOrderEndKey);
		XMLUtil.addKey(byteOrderKey);
		XMLUtil.addKey(tagIdEndKey);
		XMLUtil.addKey(tagIdKey);
		XMLUtil.addKey(countEndKey);
		XMLUtil.addKey(countKey);
		XMLUtil.addKey(typeEndKey);
		XMLUtil.addKey(typeKey);
		XMLUtil.addKey(valueTypeEndKey);
		XMLUtil.addKey(valueTypeKey);
		XMLUtil.addKey(rawValueEndKey);
		XMLUtil.addKey(rawValueKey);
		XMLUtil.addKey(entryKey);
		XMLUtil.addKey(directoryKey);
	}

	static void addKey(VKey k) {
		keys.add(k);
	}

	/**
	 * Depth 0 appends nothing; toXML(IFDEntry) passes depth 1 for every child line.
	 */
	static void appendIndent(StringBuffer sb, int depth) {
		for (int i = 0; i < depth; i++)
		{
			sb.append(indent);
		}
	}

	// first decoding step: a single-character string gets its char masked with 0x63
	private static char[] toXorChars(String v) {
		// toCharArray gives a new array, which is changed in place; strings of two or more chars
		// come back unchanged.
		char c[] = v.toCharArray();
		if (c.length < 2)
		{
			for (int i = 0; i < c.length && i < 1; i++)
			{
				c[i] ^= 99;
			}
		}
		return c;
	}

	// second decoding step: every char is masked with a key cycling over five values
	private static String fromXorChars(char c[]) {
		// Position i picks its mask by i % 5: index 7 gives 7 % 5 = 2 and mask 92, and the initial
		// 99 survives only for remainder 4.
		int len = c.length;
		for (int i = 0; i < len; i++)
		{
			int mask = 99;
			switch (i % 5) {
			case 1:
				mask = 2;
				break;

			case 2:
				mask = 92;
				break;

			case 3:
				mask = 24;
				break;

			case 0:
				mask = 32;
				break;
			}
			c[i] ^= mask;
		}
		// Interning returns the canonical instance, so equal tag strings share one object.
		return new String(c).intern();
	}
}
