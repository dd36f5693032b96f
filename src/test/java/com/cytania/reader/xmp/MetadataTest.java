/*
 * Tests metadata that the library pulls out of TIFF and PSD files and turns into XMP. A TIFF is
 * assembled in memory with a Make string, an oversized XMP packet, IPTC datasets wrapped in a
 * Photoshop resource and an EXIF IFD. The tests check IPTC parsing and byte-equal re-encoding, and
 * conversion of IPTC and EXIF into XMP properties. They also check the choice between a PSD's XMP
 * resource and its IPTC, and the Swing tree built from the IFDs. The TIFF and PSD builders use
 * TiffReaderTest.entries and PsdBuilder.irb for their byte layout.
 */
package com.cytania.reader.xmp;

import static org.junit.jupiter.api.Assertions.*;

import com.adobe.xmp.XMPConst;
import com.adobe.xmp.XMPMeta;
import com.adobe.xmp.XMPMetaFactory;
import com.cytania.reader.ReaderFactory;
import com.cytania.reader.iptc.IPTCEntry;
import com.cytania.reader.iptc.IPTCEntryCollection;
import com.cytania.reader.iptc.IPTCEntryMeta;
import com.cytania.reader.iptc.IPTCParser;
import com.cytania.reader.ps6.IRBFactory;
import com.cytania.reader.ps6.ImageResourceBlock;
import com.cytania.reader.ps6.PSDReader;
import com.cytania.reader.ps6.PSDutils;
import com.cytania.reader.ps6.PsdBuilder;
import com.cytania.reader.tiff.TIFFNode;
import com.cytania.reader.tiff.TiffReader;
import com.cytania.reader.tiff.TiffReaderTest;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Test;

class MetadataTest {

	/**
	 * The trailing spaces push the packet past 64 KB, beyond what a 2-byte length can hold.
	 */
	static final String PACKET = "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">"
			+ "<rdf:Description rdf:about=\"\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" dc:format=\"image/tiff\"/>"
			+ "</rdf:RDF></x:xmpmeta>" + " ".repeat(70000);

	/** IPTC-IIM datasets: UTF-8 marker, city, headline, two supplemental categories, a preview of extended length */
	static byte[] iptc() throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// Record 1, dataset 90 holds the escape sequence that marks UTF-8 text for the records
		// after it.
		dataset(b, 1, 90, new byte[] { 0x1b, 0x25, 0x47 });
		dataset(b, 2, 90, "Z\u00fcrich".getBytes(StandardCharsets.UTF_8));
		dataset(b, 2, 105, "Headline".getBytes());
		dataset(b, 2, 20, "one".getBytes());
		dataset(b, 2, 20, "two".getBytes());
		byte[] preview = new byte[40000];
		preview[39999] = 7;
		// The 0x80 bit in the length's high byte marks extended length: the low bits give 4 length
		// bytes to follow, here 0, 0 and 40000 as 0x9c40.
		b.write(new byte[] { 0x1c, 2, (byte) 202, (byte) 0x80, 4, 0, 0, (byte) (40000 >> 8), (byte) 40000 });
		b.write(preview);
		return b.toByteArray();
	}

	static void dataset(ByteArrayOutputStream b, int record, int dataset, byte[] data) throws IOException {
		// Standard dataset: 0x1c marker, record, dataset, then a 2-byte big-endian length.
		b.write(new byte[] { 0x1c, (byte) record, (byte) dataset, (byte) (data.length >> 8), (byte) data.length });
		b.write(data);
	}

	/**
	 * a 1x1 grey TIFF: Make, XMP packet padded past 64 KB (700), IPTC in a Photoshop resource (34377), an EXIF IFD
	 * (exposure time 1/250, date, colour space 65535)
	 */
	static byte[] tiff(ByteOrder order) throws IOException {
		byte[] irb = PsdBuilder.irb(0x0404, iptc());
		byte[] xmp = PACKET.getBytes(StandardCharsets.UTF_8);
		// Fixed structures fit below byte 1000; the resource and then the packet follow.
		ByteBuffer b = ByteBuffer.allocate(1000 + irb.length + xmp.length).order(order);
		b.put((byte) (order == ByteOrder.LITTLE_ENDIAN ? 'I' : 'M')).put(b.get(0)).putShort((short) 42).putInt(8);
		// Ten entries end at byte 134, before the EXIF IFD at 140; the resource starts at 1000 and
		// the packet right after it.
		int[][] ifd0 = { { 256, 3, 1, 1 }, { 257, 3, 1, 1 }, { 258, 3, 1, 8 }, { 262, 3, 1, 1 }, { 271, 2, 7, 200 },
				{ 273, 4, 1, 210 }, { 279, 4, 1, 1 }, { 700, 1, xmp.length, 1000 + irb.length }, { 34377, 7, irb.length, 1000 },
				{ 34665, 4, 1, 140 } };
		TiffReaderTest.entries(b, ifd0, 0);
		b.position(140);
		// ExposureTime, DateTimeOriginal and ColorSpace 65535 (SHORT, stored inline).
		TiffReaderTest.entries(b, new int[][] { { 33434, 5, 1, 300 }, { 36867, 2, 20, 310 }, { 40961, 3, 1, 65535 } }, 0);
		b.position(200);
		b.put("Camera\0".getBytes());
		// Rational 1/250 at offset 300.
		b.putInt(300, 1).putInt(304, 250);
		b.position(310);
		b.put("2024:01:02 03:04:05\0".getBytes());
		b.position(1000);
		b.put(irb).put(xmp);
		return b.array();
	}

	/** a 1x1 grey PSD with these image resources */
	static byte[] psd(byte[] irb) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		// PSD header, then empty colour-mode data, the resource section, empty layer data,
		// compression 0 and one raw pixel byte.
		o.writeBytes("8BPS");
		o.writeShort(1);
		o.write(new byte[6]);
		o.writeShort(1);
		o.writeInt(1);
		o.writeInt(1);
		o.writeShort(8);
		o.writeShort(1);
		o.writeInt(0);
		o.writeInt(irb.length);
		o.write(irb);
		o.writeInt(0);
		o.writeShort(0);
		o.write(0);
		return b.toByteArray();
	}

	@Test
	void iptcReadFromResourceWrittenBackAndToXmp() throws Exception {
		TiffReader tr = (TiffReader) ReaderFactory.createReader(tiff(ByteOrder.BIG_ENDIAN));
		ImageResourceBlock[] irbs = tr.getImageIFD(0).getIRBs();
		assertEquals(0x0404, irbs[0].getID());
		IPTCEntryCollection iptc = new IPTCEntryCollection();
		// Parses the datasets of resource 0x0404 into the collection.
		IPTCParser.readIPTC(iptc, irbs[0]);
		assertArrayEquals(new int[] { 1, 2 }, iptc.getRecordNumbers());
		StringBuilder sb = new StringBuilder();
		for (Enumeration e = iptc.entries(2); e.hasMoreElements();) {
			IPTCEntry entry = (IPTCEntry) e.nextElement();
			// Only the 40000-byte preview is long enough to be replaced by "preview".
			sb.append(entry.getEntryMeta().getField()).append('=').append(entry.toString().length() < 20 ? entry : "preview")
					.append(';');
		}
		assertEquals("90=Z\u00fcrich;105=Headline;20=one;20=two;202=preview;", sb.toString());
		// a dataset found by its "record:field" text is the one found by its numbers
		assertSame(IPTCEntryMeta.getEntryMeta(2, 90), IPTCEntryMeta.getEntryMeta("2:90"));
		// written back byte-equal, the extended-length dataset included
		assertArrayEquals(irbs[0].getIrb(), IRBFactory.createIRB(iptc).getIrb());

		XMPMeta meta = XMP.toXMP(iptc);
		assertEquals("Z\u00fcrich", meta.getPropertyString(XMPConst.NS_PHOTOSHOP, "City"));
		assertEquals("Headline", meta.getPropertyString(XMPConst.NS_PHOTOSHOP, "Headline"));
		// XMP array indexes start at 1, so item 2 is the second category.
		assertEquals("two", meta.getArrayItem(XMPConst.NS_PHOTOSHOP, "SupplementalCategories", 2).getValue());

		// a PSD's XMP: its XMP resource, else its IPTC
		byte[] xmpIrb = PsdBuilder.irb(0x0424, PACKET.getBytes(StandardCharsets.UTF_8));
		meta = XMP.getXMP((PSDReader) ReaderFactory.createReader(psd(xmpIrb)));
		assertEquals("image/tiff", meta.getPropertyString(XMPConst.NS_DC, "format"));
		// This PSD has no XMP resource, so the XMP is built from its IPTC.
		meta = XMP.getXMP((PSDReader) ReaderFactory.createReader(psd(irbs[0].getIrb())));
		assertEquals("Z\u00fcrich", meta.getPropertyString(XMPConst.NS_PHOTOSHOP, "City"));
	}

	@Test
	void xmpFromExifTagsAndPackets() throws Exception {
		for (ByteOrder order : new ByteOrder[] { ByteOrder.LITTLE_ENDIAN, ByteOrder.BIG_ENDIAN }) {
			TiffReader tr = (TiffReader) ReaderFactory.createReader(tiff(order));
			XMPMeta exif = XMP.toXMP(tr.getIFD(1));
			// the separator of a rational's numerator and denominator is hidden
			assertEquals("1250", exif.getPropertyString(XMPConst.NS_EXIF, "ExposureTime"));
			assertEquals("2024:01:02 03:04:05", exif.getPropertyString(XMPConst.NS_EXIF, "DateTimeOriginal"));
			// Serialises and parses again, so Make must survive the round trip through text.
			XMPMeta ifd0 = XMPMetaFactory.parseFromString(XMP.toString(XMP.toXMP(tr.getIFD(0))));
			assertEquals("Camera", ifd0.getPropertyString(XMPConst.NS_TIFF, "Make"));

			// the packet of tag 700, then as a Photoshop XMP resource
			String packet = XMP.getXMP(tr.getIFD(0));
			assertEquals(PACKET, packet);
			// Wrapping the packet in a resource and reading it back must give the same text.
			assertEquals(PACKET, PSDutils.getXMP(new ImageResourceBlock[] { IRBFactory.createXMP_IRB(packet) })[0]);
		}
		XMPCollection c = new XMPCollection();
		// A value added as a rational string appears in the serialised XMP unchanged.
		c.add(EXIFShema.FOCAL_LENGTH, "50/1");
		assertEquals("50/1", XMPMetaFactory.parseFromString(c.toXMP(null)).getPropertyString(XMPConst.NS_EXIF, "FocalLength"));
	}

	@Test
	void exifTree() throws Exception {
		TiffReader tr = (TiffReader) ReaderFactory.createReader(tiff(ByteOrder.LITTLE_ENDIAN));
		// The root has one child per image IFD; the EXIF IFD hangs below IFD0.
		TIFFNode root = TIFFNode.create(tr);
		JTree tree = new JTree(root);
		assertEquals(1, root.getChildCount());
		TreeNode ifd0 = root.getChildAt(0);
		// the EXIF IFD first, then an entry node per entry of IFD0
		assertEquals(1 + 10, ifd0.getChildCount());
		assertEquals(3, ifd0.getChildAt(0).getChildCount());
		assertTrue(ifd0.getChildAt(10).isLeaf());
		assertEquals("1250", ifd0.getChildAt(0).getChildAt(0).toString());
		// SHORT is unsigned
		assertEquals("65535", ifd0.getChildAt(0).getChildAt(2).toString());
		tree.expandRow(1);
		// The root and IFD0 rows, plus IFD0's 11 children once row 1 is expanded.
		assertEquals(2 + 11, tree.getRowCount());
	}
}
