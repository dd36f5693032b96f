package com.cytania.reader.tiff;

import static org.junit.jupiter.api.Assertions.*;

import com.cytania.reader.eps.VKey;
import com.cytania.reader.parser.ParserListener;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.Base64;

import java.nio.ByteOrder;

import org.junit.jupiter.api.Test;

class XmlUtilTest {

	@Test
	void exportAndTheParserOfTheImport() throws Exception {
		ImageFileDirectory exif = new TiffReader(TiffReaderTest.exifTiff(ByteOrder.BIG_ENDIAN, 0)).getIFD(1);
		// the element names are hidden: the export keeps the byte order, then per entry its tag, count, type,
		// type name and value in Base64, a line each
		String xml = XMLUtil.toXML(exif);
		assertTrue(xml.startsWith("\n19789\n"), xml);
		String raw = Base64.base64Encode(exif.getEntry(33434).getRawValue());
		assertTrue(xml.contains("\n33434\n1\n5\n" + exif.getEntry(33434).valueType + "\n" + raw + "\n"), xml);
		assertNotNull(XMLUtil.fromXML(xml));

		// the import's parser and listeners, with element names of this test
		XmlStreamParser parser = new XmlStreamParser(null);
		EntryBuilder[] entry = { new EntryBuilder() };
		String[] names = { "<type>", "<count>", "<raw>" };
		ParserListener[] listeners = { new TypeListener(entry), new EntryIntegerListener(entry), new Base64TokenListener(entry) };
		for (int i = 0; i < names.length; i++) {
			parser.register(new VKey(names[i], VKey.KEY_TYPE_COMMENT));
			parser.addParserListener(names[i], listeners[i]);
		}
		parser.parse(new UIOStreamBuilder("<type>5</type>\n <count>3</count>\n <raw>YWJj\r\nZGVm</raw>\n".getBytes()).create());
		assertEquals(5, entry[0].type);
		assertEquals(3, entry[0].count);
		assertEquals("abcdef", new String(entry[0].data));
	}
}
