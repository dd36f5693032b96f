/*
 * Tests of the JPEG 2000 box and marker classes against bytes built in memory. box frames content
 * with a length that includes the 8-byte header, jp2 chains the signature, file type, header, IPR
 * and codestream boxes, and CODESTREAM holds a minimal codestream. The first test reads boxes one
 * after another from a single RandomAccessInput, so each read must leave the file pointer at the
 * end of its box. Other tests corrupt single bytes, write boxes and markers and read them back,
 * and read palette, COD/COC and TLM data from separate arrays.
 */
package com.cytania.reader.jp2;

import static com.cytania.uio.io.StreamsTest.bytes;
import static com.cytania.uio.io.StreamsTest.concat;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.cytania.reader.jp2.box.Box;
import com.cytania.reader.jp2.box.CDEBox;
import com.cytania.reader.jp2.box.CDResolutionBox;
import com.cytania.reader.jp2.box.ColorSpecificationBox;
import com.cytania.reader.jp2.box.CompositingLayerHeaderBox;
import com.cytania.reader.jp2.box.ContiguousCodestreamBox;
import com.cytania.reader.jp2.box.DataEntryURLBox;
import com.cytania.reader.jp2.box.DataReferenceBox;
import com.cytania.reader.jp2.box.FileTypeBox;
import com.cytania.reader.jp2.box.IProBox;
import com.cytania.reader.jp2.box.ImageHeaderBox;
import com.cytania.reader.jp2.box.JP2HeaderBox;
import com.cytania.reader.jp2.box.JP2SignatureBox;
import com.cytania.reader.jp2.box.PaletteBox;
import com.cytania.reader.jp2.box.ResolutionBox;
import com.cytania.reader.jp2.marker.COCMarker;
import com.cytania.reader.jp2.marker.CODMarker;
import com.cytania.reader.jp2.marker.EOCMarker;
import com.cytania.reader.jp2.marker.JP2_MarkerFactory;
import com.cytania.reader.jp2.marker.QCDMarker;
import com.cytania.reader.jp2.marker.SIZMarker;
import com.cytania.reader.jp2.marker.SOCMarker;
import com.cytania.reader.jp2.marker.SODMarker;
import com.cytania.reader.jp2.marker.SOTMarker;
import com.cytania.reader.jp2.marker.TLMMarker;
import com.cytania.reader.marker.Marker;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;

class Jp2BoxTest {

	static byte[] box(String type, byte[] content) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		// The length includes the 4-byte length field and the 4-character type. For example,
		// box("ihdr", 14 bytes) is 22 bytes long.
		out.writeInt(8 + content.length);
		out.writeBytes(type);
		out.write(content);
		return b.toByteArray();
	}

	/** Main header of a 3 x 2, one component, 8 bit codestream (SOC, SIZ, COD, QCD), one empty tile (SOT, SOD), EOC. */
	static final byte[] CODESTREAM = bytes(0xFF, 0x4F,
			0xFF, 0x51, 0, 41, 0, 0, 0, 0, 0, 3, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 3, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 7, 1, 1,
			0xFF, 0x52, 0, 12, 0, 0, 0, 1, 0, 0, 4, 4, 0, 1,
			0xFF, 0x5C, 0, 4, 0x40, 0x48,
			0xFF, 0x90, 0, 10, 0, 0, 0, 0, 0, 14, 0, 1, 0xFF, 0x93,
			0xFF, 0xD9);

	/**
	 * signature, file type, header (image header, colour with an extended length, channel definition, resolution,
	 * an unknown box of length 0: up to the end of the header),
	 * intellectual property, codestream
	 */
	static byte[] jp2() throws IOException {
		// The colour and unknown boxes are written byte by byte because box always writes a plain
		// length of 8 + content. The colour box's 23 bytes match its extended length, and the
		// length-0 box runs to the end of the header.
		return concat(box("jP  ", bytes(0x0D, 0x0A, 0x87, 0x0A)),
				box("ftyp", bytes('j', 'p', '2', ' ', 0, 0, 0, 0, 'j', 'p', '2', ' ', 'j', 'p', 'x', 'b')),
				box("jp2h", concat(box("ihdr", bytes(0, 0, 0, 2, 0, 0, 0, 3, 0, 1, 7, 7, 0, 0)),
						bytes(0, 0, 0, 1, 'c', 'o', 'l', 'r', 0, 0, 0, 0, 0, 0, 0, 23, 1, 0, 0, 0, 0, 0, 17),
						box("cdef", bytes(0, 1, 0, 0, 0, 0, 0, 0)),
						box("res ", box("resc", bytes(0x9C, 0x40, 0, 1, 0, 36, 0, 1, 0, 1))),
						bytes(0, 0, 0, 0, 'z', 'z', 'z', 'z', 1, 2, 3))),
				box("jp2i", bytes('<', 'r', '/', '>')),
				box("jp2c", CODESTREAM));
	}

	@Test
	void boxes() throws IOException {
		RandomAccessInput in = new UIOStreamBuilder(jp2()).create();
		new JP2SignatureBox(in).readBox();
		FileTypeBox fileType = new FileTypeBox(in);
		fileType.readBox();
		// 8 header bytes plus 16 content bytes.
		assertEquals(24, fileType.getLength());

		JP2HeaderBox header = new JP2HeaderBox(in);
		// A header read that never gets past the length-0 box fails after 10 s instead of hanging
		// the run.
		assertTimeoutPreemptively(Duration.ofSeconds(10), header::readBox);
		// Only the image header, colour, channel definition and resolution boxes are counted; the
		// trailing length-0 box is not among them.
		assertEquals(4, header.getBoxCount());
		ImageHeaderBox imageHeader = (ImageHeaderBox) header.getBox(0);
		imageHeader.readBox();
		assertEquals(3, imageHeader.getWidth());
		assertEquals(2, imageHeader.getHeight());
		assertEquals(8, imageHeader.getBitsPerComponent());
		ColorSpecificationBox colour = (ColorSpecificationBox) header.getBox(1);
		colour.readBox();
		assertEquals(17, colour.getEnumeratedColorSpace());
		CDEBox channels = (CDEBox) header.getBox(2);
		channels.readBox();
		assertEquals(1, channels.getChannelDefinitionCount());
		ResolutionBox resolution = (ResolutionBox) header.getBox(3);
		// The resolution box is 8 bytes of header around the resc box, which is 8 + 10 = 18 bytes.
		assertEquals(8 + 18, resolution.getLength());
		resolution.readBox();
		CDResolutionBox capture = resolution.getCaptureResolution();
		capture.readBox();
		// a numerator above 32767 (40000) is unsigned
		assertEquals(40000, capture.getVerticalResolution(), 1e-9);
		assertEquals(360, capture.getHorizontalResolution(), 1e-9);
		assertNull(resolution.getDefaultDisplayResolution());

		// The IPR box starts after the 12-byte signature box, the 24-byte file type box and the
		// whole header box.
		IProBox ipr = new IProBox(in, 12 + 24 + header.getLength());
		ipr.readBox();
		assertArrayEquals(bytes('<', 'r', '/', '>'), ipr.getData());

		ContiguousCodestreamBox codestream = new ContiguousCodestreamBox(in);
		assertEquals(CODESTREAM.length, codestream.getDataLength());
		codestream.readBox();
		// Reading the last box must leave the pointer exactly at the end of the input.
		assertEquals(in.length(), in.getFilePointer());
	}

	/** The markers of the codestream box (the last box), read as JP2_MarkerFactory creates them. */
	@Test
	void codestreamMarkers() throws IOException {
		byte[] jp2 = jp2();
		RandomAccessInput in = new UIOStreamBuilder(jp2).create();
		JP2_MarkerFactory factory = new JP2_MarkerFactory();
		List<Class<?>> markers = new ArrayList<>();
		// The offset starts at the first codestream byte. Each pass skips the two marker bytes,
		// plus getLength for segments that carry one.
		for (long offset = jp2.length - CODESTREAM.length; offset < jp2.length; offset += 2) {
			// The factory chooses the marker class from the second marker byte, so reading starts
			// one byte past the marker start.
			in.seek(offset + 1);
			Marker m = factory.createMarker(in.read(), in, offset);
			m.readMarker();
			markers.add(m.getClass());
			if (m instanceof SIZMarker) {
				SIZMarker siz = (SIZMarker) m;
				assertEquals(3, siz.getGridWidth());
				assertEquals(2, siz.getGridHeight());
				assertEquals(1, siz.getComponentCount());
				assertEquals(8, siz.getComponentPrecision(0));
			} else if (m instanceof CODMarker) {
				assertEquals(64, ((CODMarker) m).getCodeblockWidth());
				assertEquals(CODMarker.TRANSFORM_5_3_FILTER, ((CODMarker) m).getTransformation());
			} else if (m instanceof SOTMarker) {
				assertEquals(14, ((SOTMarker) m).getTilePartLength());
			}
			// getLength excludes the two marker bytes; those are added by the loop step.
			offset += m.getLength();
		}
		assertEquals(List.of(SOCMarker.class, SIZMarker.class, CODMarker.class, QCDMarker.class, SOTMarker.class,
				SODMarker.class, EOCMarker.class), markers);
	}

	@Test
	void wrongBoxes() throws IOException {
		byte[] jp2 = jp2();
		// a box read as another type
		assertThrows(IllegalArgumentException.class, () -> new FileTypeBox(new UIOStreamBuilder(jp2).create()));
		// the signature box must hold 0D0A870A, the file type a JP2 brand
		jp2[11] = 0x0B;
		assertThrows(IOException.class, () -> new JP2SignatureBox(new UIOStreamBuilder(jp2).create()).readBox());
		// The file type box starts at 12, so index 20 is the first byte of its brand.
		jp2[20] = 'x';
		assertThrows(IOException.class, () -> new FileTypeBox(new UIOStreamBuilder(jp2).create(), 12).readBox());
		// a box of an unknown type is read as a plain box
		Box unknown = new Box(new UIOStreamBuilder(box("zzzz", bytes(1, 2))).create());
		// 10 bytes in total minus the 8-byte header.
		assertEquals(2, unknown.getDataLength());
	}

	static byte[] written(Box box) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		box.writeBox(new DataOutputStream(b));
		// The length the box reports must equal the bytes it actually wrote.
		assertEquals(b.size(), box.getLength());
		return b.toByteArray();
	}

	/** Boxes and a SIZ marker built from values: their length fields count what they write, and they read back. */
	@Test
	void writtenBoxesAndMarkersReadBack() throws IOException {
		CDEBox channels = new CDEBox(new short[] { 0, 1, 2 }, new short[] { 0, 1, -1 }, new short[] { 1, 0, -1 });
		// The box is read back from its own written bytes, so the channel types and associations
		// must survive a round trip.
		CDEBox cdef = new CDEBox(new UIOStreamBuilder(written(channels)).create());
		cdef.readBox();
		assertEquals(CDEBox.TYPE_OPACITY, cdef.getChannelType(1));
		assertEquals(CDEBox.TYPE_UNSPECIFIED, cdef.getChannelType(2));
		assertEquals(CDEBox.ASOC_NONE, cdef.getChannelAssociation(2));
		written(new ColorSpecificationBox(new byte[16], bytes(1, 2)));
		ColorSpecificationBox icc = new ColorSpecificationBox(new UIOStreamBuilder(
				written(new ColorSpecificationBox(bytes(1, 2, 3, 4), ColorSpecificationBox.METHOD_RESTRICTED_ICC_PROFILE))).create());
		icc.readBox();
		assertArrayEquals(bytes(1, 2, 3, 4), icc.getProfile());
		// A reference box with no entries is the 8-byte header plus 2 more bytes.
		assertEquals(10, written(new DataReferenceBox(new DataEntryURLBox[0])).length);
		// A compositing layer header is 8 bytes of header plus its child's full length.
		assertEquals(8 + channels.getLength(), written(new CompositingLayerHeaderBox(new Box[] { channels })).length);

		ByteArrayOutputStream b = new ByteArrayOutputStream();
		new SIZMarker(5, 4, 0, 0, 5, 4, 0, 0, bytes(7, 7, 7), new boolean[3], bytes(1, 1, 1), bytes(1, 2, 2))
				.writeMarker(new DataOutputStream(b));
		SIZMarker siz = new SIZMarker(new UIOStreamBuilder(b.toByteArray()).create(), 0);
		siz.readMarker();
		// A marker's length excludes its two marker bytes, as in codestreamMarkers.
		assertEquals(b.size() - 2, siz.getLength());
		assertEquals(3, siz.getComponentCount());
		// A stored 7 reads back as precision 8, as in the SIZ and ihdr data above.
		assertEquals(8, siz.getComponentPrecision(2));
		assertEquals(2, siz.getYRsizI(2));
	}

	/** A palette box of 8 and 9 bits, COD and COC segments with precinct sizes, and tile-part lengths of 8 and 32 bits. */
	@Test
	void palettePrecinctsAndTileLengthsRead() throws IOException {
		// an 8-bit and a 9-bit component
		PaletteBox palette = new PaletteBox(new UIOStreamBuilder(box("pclr", bytes(0, 2, 2, 7, 8, 10, 255, 1, 0xFF, 0, 0))).create());
		palette.readBox();
		assertEquals(8, palette.getBitCount(0));
		assertEquals(1f, palette.getComponents(1)[0], 1e-6);
		assertEquals(1f, palette.getComponents(0)[1], 1e-6);
		assertEquals(1f, new PaletteBox((short) 2, (byte) 1, bytes(8), new boolean[1], new Object[] { bytes(10, 255) })
				.getComponents(1)[0], 1e-6);
		// a 36-bit component: five bytes an entry
		palette = new PaletteBox(new UIOStreamBuilder(box("pclr", bytes(0, 1, 1, 35, 0x0F, 0xFF, 0xFF, 0xFF, 0xFF))).create());
		palette.readBox();
		assertEquals(1f, palette.getComponents(0)[0], 1e-6);

		byte[] cod = bytes(0xFF, 0x52, 0, 14, 1, 0, 0, 1, 0, 1, 4, 4, 0, 1, 0x55, 0x77, 0xFF, 0x53, 0, 11, 0, 1, 1, 4, 4, 0, 1, 0x33, 0x66);
		RandomAccessInput in = new UIOStreamBuilder(cod).create();
		CODMarker codMarker = new CODMarker(in, 0);
		codMarker.readMarker();
		assertEquals(7, codMarker.getPrecinctHeight(1));
		// The COD length field is 14, so the segment ends at 2 + 14 = 16, where COC begins.
		assertEquals(16, in.getFilePointer());
		COCMarker cocMarker = new COCMarker(in, 16, 1);
		cocMarker.readMarker();
		assertEquals(6, cocMarker.getPrecinctHeight(1));
		// The COC length field is 11, so it ends at 16 + 2 + 11 = 29, the end of the array.
		assertEquals(cod.length, in.getFilePointer());

		TLMMarker tlm = new TLMMarker(new UIOStreamBuilder(bytes(0xFF, 0x55, 0, 14, 0, 0x50, 0, 0, 0, 1, 0, 1, 0, 0, 2, 0)).create(), 0);
		tlm.readMarker();
		assertEquals(1, tlm.getTtlm(1));
		assertEquals(0x200, tlm.getPtlm(1));
	}
}
