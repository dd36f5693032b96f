package com.cytania.reader.pdf;

import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.IOutils;
import com.cytania.util.Stack;
import com.cytania.util.Vector;

import java.io.File;
import java.io.IOException;

/**
 * Reads the cross reference table of a PDF file. The sections are found by their own lines: a subsection header
 * (number of the first object, number of entries) followed by its entries (10 digit offset, 5 digit generation,
 * n or f). The search starts at the offset the file trailer gives. The section found last comes first in the table,
 * as the newest section of an updated file.
 */
public class PdfReader {
	CrossReferenceTable crossReferenceTable = new CrossReferenceTable();

	public PdfReader(File file) throws IOException {
		RandomAccessInput in = new UIOStreamBuilder(file).create();
		try {
			// Only the last 1024 bytes, or the whole of a shorter file, are searched for the
			// trailer.
			byte[] tail = new byte[(int) Math.min(in.length(), 1024)];
			in.seek(in.length() - tail.length);
			in.readFully(tail);
			in.seek(new PdfFileTrailer(tail).getStart());

			Vector sections = new Vector();
			CRTSection section = null;
			String line;
			// Every line up to the end of the file is tried as a header. A line that is not one
			// ends the current section, so the next header opens a new section.
			while ((line = in.readLine()) != null) {
				CRTSubsection subsection = readSubsection(line.trim(), in);
				if (subsection == null) {
					section = null;
				} else {
					if (section == null) {
						section = new CRTSection();
						sections.add(section);
					}
					section.subsections.add(subsection);
				}
			}
			// Adding in reverse puts the section found last first in the table.
			for (int i = sections.size() - 1; i >= 0; i--) {
				crossReferenceTable.addSection((CRTSection) sections.elementAt(i));
			}
		} finally {
			IOutils.closeStream(in);
		}
	}

	/**
	 * @return the subsection whose header is line, or null if line is no header or no entry follows it
	 */
	private static CRTSubsection readSubsection(String line, RandomAccessInput in) throws IOException {
		// A header is "start count" split by one space, so "0 6" gives start 0 and count 6. An
		// entry line fails here because its second number holds a space.
		int space = line.indexOf(' ');
		long start = space > 0 ? number(line, 0, space) : -1;
		long count = space > 0 ? number(line, space + 1, line.length()) : -1;
		// A count of 0 is refused, so an empty subsection never counts as a header.
		if (start < 0 || count <= 0) {
			return null;
		}
		Stack entries = new Stack();
		for (int i = 0; i < count; i++) {
			String entry = in.readLine();
			if (entry == null) {
				// A short or bad entry drops the whole subsection. The lines already read stay
				// consumed, and the search goes on after them.
				return null;
			}
			entry = entry.trim();
			// After trimming, an entry such as "0000000017 00000 n" is 18 chars, with spaces at 10
			// and 16.
			if (entry.length() != 18 || entry.charAt(10) != ' ' || entry.charAt(16) != ' '
					|| (entry.charAt(17) != 'n' && entry.charAt(17) != 'f')) {
				return null;
			}
			CREntry e = new CREntry();
			e.offset = number(entry, 0, 10);
			e.generation = (int) number(entry, 11, 16);
			e.inUse = entry.charAt(17) == 'n';
			if (e.offset < 0 || e.generation < 0) {
				return null;
			}
			entries.push(e);
		}
		return new CRTSubsection((int) start, (int) count, entries);
	}

	/**
	 * @return the decimal number of s from start to end, -1 if it holds another char or is longer than 10 digits
	 */
	private static long number(String s, int start, int end) {
		// At most 10 digits keep n below 10^10, well within a long.
		if (start >= end || end - start > 10) {
			return -1;
		}
		long n = 0;
		for (int i = start; i < end; i++) {
			char c = s.charAt(i);
			if (c < '0' || c > '9') {
				return -1;
			}
			n = n * 10 + c - '0';
		}
		return n;
	}
}
