package com.cytania.reader.pdf;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Builds PDFs as strings, recording each object's offset so the parsed cross-reference table can
 * be checked against it.
 */
class PdfReaderTest {

	@TempDir
	File dir;

	/** Objects 1..3 of a one page PDF; a content stream line looks like a subsection header. */
	static final String[] OBJECTS = {
			"1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n",
			"2 0 obj\n<< /Type /Pages /Kids [3 0 R] /Count 1 >>\nendobj\n",
			"3 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 10 10] /Contents 4 0 R >>\nendobj\n",
			"4 0 obj\n<< /Length 8 >>\nstream\n0 2\n1 1\nendstream\nendobj\n" };

	static String entry(long offset, int generation, char use) {
		// Each entry is exactly 20 bytes: a 10 digit offset, a 5 digit generation, the type and CR
		// LF.
		return String.format("%010d %05d %c\r\n", offset, generation, use);
	}

	/** A PDF with the objects, its xref table and trailer; offsets[i] receives the offset of object i + 1. */
	static StringBuffer pdf(long[] offsets) {
		StringBuffer b = new StringBuffer("%PDF-1.4\n");
		for (int i = 0; i < OBJECTS.length; i++) {
			// Character counts equal byte offsets because the file is written as ISO-8859-1, one
			// byte per character.
			offsets[i] = b.length();
			b.append(OBJECTS[i]);
		}
		int xref = b.length();
		// A single subsection of objects 0..4. Entry 0 is free with generation 65535.
		b.append("xref\n0 5\n").append(entry(0, 65535, 'f'));
		for (int i = 0; i < OBJECTS.length; i++) {
			b.append(entry(offsets[i], 0, 'n'));
		}
		b.append("trailer\n<< /Size 5 /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		return b;
	}

	PdfReader read(StringBuffer pdf) throws IOException {
		File f = new File(dir, "t.pdf");
		Files.write(f.toPath(), pdf.toString().getBytes("ISO-8859-1"));
		return new PdfReader(f);
	}

	@Test
	void crossReferenceTable() throws IOException {
		long[] offsets = new long[OBJECTS.length];
		CrossReferenceTable table = read(pdf(offsets)).crossReferenceTable;

		CRTSection section = table.first;
		assertNull(section.next);
		assertEquals(1, section.subsections.size());
		CRTSubsection sub = (CRTSubsection) section.subsections.elementAt(0);
		assertEquals(0, sub.start);
		assertEquals(5, sub.count);
		assertEquals(65535, sub.entries[0].generation);
		assertFalse(sub.entries[0].inUse);
		for (int i = 0; i < OBJECTS.length; i++) {
			assertEquals(offsets[i], sub.entries[i + 1].offset);
			assertEquals(0, sub.entries[i + 1].generation);
			assertTrue(sub.entries[i + 1].inUse);
		}

		// the debug output runs with the hidden separator and title
		PrintStream out = System.out;
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		System.setOut(new PrintStream(text));
		try {
			table.debug();
		} finally {
			System.setOut(out);
		}
		// The hex offset of object 4, its generation and its use are expected to run together in
		// the output.
		assertTrue(text.toString().contains(Long.toHexString(offsets[3]) + Integer.toHexString(0) + "true"));
	}

	/**
	 * An updated file: its newest section (two subsections) comes first, the older one next. A blank line before
	 * the table (the trailer keywords are hidden) must not stop the reading.
	 */
	@Test
	void updatedFile() throws IOException {
		long[] offsets = new long[OBJECTS.length];
		StringBuffer b = pdf(offsets);
		long page = b.length();
		// A new generation 1 of object 3, followed by the blank line the reader must skip.
		b.append("3 1 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 20 20] >>\nendobj\n\n");
		int xref = b.length();
		// Two subsections: "0 1" with the free entry and "3 1" with the new object 3.
		b.append("xref\n0 1\n").append(entry(0, 65535, 'f')).append("3 1\n").append(entry(page, 1, 'n'));
		b.append("trailer\n<< /Size 5 /Root 1 0 R /Prev 1 >>\nstartxref\n").append(xref).append("\n%%EOF\n");

		CRTSection newest = read(b).crossReferenceTable.first;
		assertEquals(2, newest.subsections.size());
		CRTSubsection sub = (CRTSubsection) newest.subsections.elementAt(1);
		assertEquals(3, sub.start);
		assertEquals(page, sub.entries[0].offset);
		assertEquals(1, sub.entries[0].generation);
		assertEquals(1, newest.next.subsections.size());
		assertEquals(5, ((CRTSubsection) newest.next.subsections.elementAt(0)).count);
		assertNull(newest.next.next);
	}
}
