/*
 * Builds image resource blocks in three ways. A raw block is made from an id, data and name. IPTC
 * blocks serialize entries into a byte buffer under id 1028. An XMP block is made under id 1060:
 * the text is wrapped with two strings decoded in the static initializer unless a third is already
 * present, then encoded with the first two bytes dropped.
 */
package com.cytania.reader.ps6;

import com.cytania.reader.MetadataUtils;
import com.cytania.reader.iptc.IPTCEntry;
import com.cytania.reader.iptc.IPTCEntryCollection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class IRBFactory
{

	public static ImageResourceBlock createIRB(int id, byte[] data, String name)
	{
		return new PsdImageResourceBlock(id, data, name);
	}

	public static ImageResourceBlock createIRB(IPTCEntry[] entries) throws IOException
	{
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		for (int i = 0; i < entries.length; i++)
		{
			// Entries are written in array order, and an IOException from any entry aborts the
			// whole block.
			entries[i].writeEntry(stream);
		}
		return new PsdImageResourceBlock(1028, stream.toByteArray(), null);
	}

	public static ImageResourceBlock createIRB(IPTCEntryCollection metadata) throws IOException
	{
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		metadata.writeFields(stream);
		return new PsdImageResourceBlock(1028, stream.toByteArray(), null);
	}

	/**
	 * Creates an XMP image resource block from the given metadata.
	 */
	public static ImageResourceBlock createXMP_IRB(String metadata) throws IOException
	{
		String xmlStr = metadata;
        // Wrapping happens only when strings[2] occurs nowhere in the text; in that case
        // strings[1] goes in front and strings[0] at the end.
        if (xmlStr.indexOf(strings[2]) == -1)
		{
			StringBuffer sb = new StringBuffer(strings[1]);
			sb.append(metadata);
			sb.append(strings[0]);
			xmlStr = sb.toString();
		}
		byte[] bytes = MetadataUtils.encodeXMP(xmlStr);
		// skip the first two bytes of the encoded data
		byte[] bytes2 = new byte[bytes.length - 2];
		// Copies everything from index 2 onward, so the block holds two bytes fewer than the
		// encoder produced.
		System.arraycopy(bytes, 2, bytes2, 0, bytes2.length);
		return new PsdImageResourceBlock(1060, bytes2, "");
	}

	private static String[] strings = new String[3];
	static
	{
		// Runs once when the class is initialized, before any createXMP_IRB call can read strings.
		for (int i = 0; i < strings.length; i++)
			strings[i] = decode(i);
	}

	private static String decode(int i)
	{
        char[] wr = new String[] { "", "", "" }[i].toCharArray();
        for (int k = 0; k < wr.length; k++)
        {
			// Each char is XORed with one of five keys, chosen by its position modulo 5.
			wr[k] ^= (k % 5 == 0 ? 0x16 : k % 5 == 1 ? 0x25 : k % 5 == 2 ? 0x17 : k % 5 == 3 ? 0x51 : 0x63);
        }
		String tmp = new String(wr);
		// intern returns the canonical pooled instance of the resulting string.
		return tmp.intern();
	}
}
