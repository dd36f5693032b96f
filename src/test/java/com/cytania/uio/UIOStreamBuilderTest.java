/*
 * Checks the streams that UIOStreamBuilder creates from byte arrays, files and output streams:
 * multi-byte reads and writes in either byte order, line reading across small buffers, child
 * streams and start/length windows over one source, file replacement on write, and the bit cursor
 * of ByteArrayIO. Each test builds its own streams, and only the write test reuses a file across
 * passes.
 */
package com.cytania.uio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UIOStreamBuilderTest {

	/**
	 * Distinct bytes show which order a read used; 0xFE 0xDC has the top bit set, so its signed
	 * and unsigned shorts differ.
	 */
	static final byte[] NUMBERS = {0x12, 0x34, (byte) 0xFE, (byte) 0xDC, 1, 2, 3, 4, 5, 6, 7, 8};

	/**
	 * 14 bytes with the three line ends CR LF, CR and LF, and a last line that has no terminator.
	 */
	static final byte[] TEXT = "ab\r\ncd\ref\nlast".getBytes();

	@TempDir
	File dir;

	@Test
	void byteOrder() throws IOException {
		RandomAccessInput mm = new UIOStreamBuilder(NUMBERS).create();
		// Big-endian is the default when no order is set.
		assertEquals(RandomAccessInput.BIG_ENDIAN, mm.getByteOrder());
		assertEquals(0x1234, mm.readShort());
		assertEquals(0xFEDC, mm.readUnsignedShort());
		assertEquals(0x01020304, mm.readInt());
		mm.seek(2);
		// Read signed, the same bytes give (short) 0xFEDC, that is -292, against 65244 unsigned
		// above.
		assertEquals((short) 0xFEDC, mm.readShort());

		RandomAccessInput ii = new UIOStreamBuilder(NUMBERS).setByteOrder(RandomAccessInput.LITTLE_ENDIAN).create();
		assertEquals(0x3412, ii.readShort());
		assertEquals(0xDCFE, ii.readUnsignedShort());
		assertEquals(0x04030201, ii.readInt());
		ii.seek(4);
		assertEquals(0x0807060504030201L, ii.readLong());
		mm.seek(4);
		assertEquals(0x0102030405060708L, mm.readLong());

		// An empty array gives a writable stream that grows: the int and short in little-endian
		// leave 04 03 02 01 06 05, six bytes.
		RandomAccessIO out = (RandomAccessIO) new UIOStreamBuilder(new byte[0]).setByteOrder(RandomAccessInput.LITTLE_ENDIAN).create();
		out.writeInt(0x01020304);
		out.writeShort(0x0506);
		out.seek(0);
		assertEquals(0x01020304, out.readInt());
		assertEquals(6, out.length());
		out.seek(0);
		out.setByteOrder(RandomAccessInput.BIG_ENDIAN);
		// After the order switch the same four bytes read the other way; only 2 bytes remain, so
		// the next int read throws.
		assertEquals(0x04030201, out.readInt());
		assertThrows(IOException.class, out::readInt);
	}

	@Test
	void file() throws IOException {
		File f = new File(dir, "in.bin");
		Files.write(f.toPath(), TEXT);
		// buffers of 3 bytes make lines and reads cross buffer ends
		RandomAccessInput in = new UIOStreamBuilder(f).setBuffered(true).setMaxBufferCount(2).setBufferSize(3).create();
		assertEquals(TEXT.length, in.length());
		byte[] buf = new byte[20];
		// The buffer form returns the count with the line end kept, so CR LF fill bytes 2 and 3.
		assertEquals(4, in.readByteLine(buf)); // "ab\r\n"
		assertEquals('\n', buf[3]);
		// A lone CR also ends a line and stays in the array, while readLine drops its LF.
		assertArrayEquals("cd\r".getBytes(), in.readByteLine());
		assertEquals("ef", in.readLine());
		// 4 + 3 + 3 bytes consumed leave the pointer just past the LF of "ef".
		assertEquals(10, in.getFilePointer());
		assertArrayEquals("last".getBytes(), in.readByteLine());
		// At the end the array form gives null and the buffer form -1.
		assertNull(in.readByteLine());
		assertEquals(-1, in.readByteLine(buf));
		assertEquals(-1, in.read());
		in.seek(4);
		assertEquals('c', in.read());

		// The child starts at parent offset 7 ('e') and runs to the end, 14 - 7 = 7 bytes, with
		// its own pointer.
		RandomAccessInput child = in.createInputChild(7, 0, RandomAccessInput.BIG_ENDIAN, false);
		assertEquals(TEXT.length - 7, child.length());
		assertEquals("ef", child.readLine());
		assertEquals(5, in.getFilePointer()); // the parent keeps its pointer
		InputStream s = child.createInputStream(3);
		assertEquals('l', s.read());
		// The stream began at child offset 3 and read one byte, so it stands at 4 in the child.
		assertEquals(4, child.getChildPosition(s));
		in.close();

		// setStart and setLength cut a 2-byte window at offset 4; reads past it give end of
		// stream.
		RandomAccessInput window = new UIOStreamBuilder(TEXT).setStart(4).setLength(2).create();
		assertEquals(2, window.length());
		byte[] two = new byte[2];
		window.readFully(two);
		assertArrayEquals("cd".getBytes(), two);
		assertEquals(-1, window.read());
	}

	@Test
	void write() throws IOException {
		// a destination that does not exist is created; one that exists is replaced
		File f = new File(dir, "out.bin");
		// The second pass writes 5 bytes where the first wrote 6; reading back 5 shows the old
		// file was replaced, not overwritten in place.
		for (int n = 0; n < 2; n++) {
			RandomAccessOutput out = (RandomAccessOutput) new UIOStreamBuilder(f).setMode("").create();
			out.write(NUMBERS, 0, 6 - n);
			out.seek(1);
			// The expected bytes show a big-endian write: 0x77 at offset 1 and 0x88 at offset 2.
			out.writeShort(0x7788);
			out.close();
			assertArrayEquals(Arrays.copyOf(new byte[] {0x12, 0x77, (byte) 0x88, (byte) 0xDC, 1, 2}, 6 - n), Files.readAllBytes(f.toPath()));
		}
		RandomAccessInput in = new UIOStreamBuilder(f).create();
		in.seek(1);
		assertEquals(0x7788, in.readUnsignedShort());
		in.close();

		ByteArrayOutputStream sink = new ByteArrayOutputStream();
		RandomAccessOutput out = (RandomAccessOutput) new UIOStreamBuilder(sink).create();
		out.writeInt(0x01020304);
		// Over an OutputStream the bytes reach the sink on flush, and close passes on the rest.
		out.flush();
		assertArrayEquals(new byte[] {1, 2, 3, 4}, sink.toByteArray());
		out.write(5);
		out.close();
		assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, sink.toByteArray());
	}

	@Test
	void bitCursor() {
		byte[] b = new byte[2];
		ByteArray a = new ByteArray(b);
		ByteArrayIO.write(a, 5, 3);
		ByteArrayIO.write(a, 0x1FF, 9);
		// Bits go most significant first: 101, then nine ones, fill 1011 1111 1111 and leave the
		// last 4 bits zero.
		assertArrayEquals(new byte[] {(byte) 0xBF, (byte) 0xF0}, b);
		ByteArrayIO.seek(a, 0, 2);
		// From byte 0, bit 2, six bits 111111 give 0x3F; the next five cross into byte 1 and read
		// 11110 = 0x1E.
		assertEquals(0x3F, ByteArrayIO.read(a, 6));
		assertEquals(0x1E, ByteArrayIO.read(a, 5));
	}
}
