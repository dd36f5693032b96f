/*
 * Scans a trailer byte block line by line for a marker line and stores the number on the line
 * after it as start; a second marker line ends the search early. The marker strings and the file
 * name used by main are built once at class load. main opens a PdfReader on the file named by
 * strings[2] and prints its cross reference table.
 */
package com.cytania.reader.pdf;

import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.IOutils;

import java.io.File;
import java.io.IOException;

public class PdfFileTrailer {
	byte[] data;
	long start;

	public long getStart() {
		return start;
	}

	public PdfFileTrailer(byte[] data) {
		this.data = data;
		RandomAccessInput in = null;
		try {
			in = new UIOStreamBuilder(data).create();
			String line = null;

			// Lines are trimmed before matching, so whitespace around a marker is ignored; the
			// offset is read from the line immediately after the first marker.
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.length() > 0 && strings[1].equals(line)) {
					String num = in.readLine().trim();
					start = Long.parseLong(num);
					break;
				} else if (strings[0].equals(line)) {
					break;
				}
			}

		} catch (IOException e) {
			// A read failure is only printed, which leaves start at 0.
			e.printStackTrace();
		} finally {
			IOutils.closeStream(in);
		}

	}

	private static String strings[];

	static {
		// strings gets three entries, each built by the same XOR loop with keys chosen by position
		// modulo 5, then interned.
		String as[] = new String[3];
		char ach[] = "".toCharArray();
		int i = ach.length;
		int j = 0;
		while (i > j) {
			char c = ach[j];
			int k;
			switch (j % 5) {
			default:
				k = 66;
				break;

			case 0:
				k = 74;
				break;

			case 1:
				k = 14;
				break;

			case 2:
				k = 28;
				break;

			case 3:
				k = 28;
				break;

			}
			ach[j] = (char) (c ^ k);
			j++;
		}

		String tmp = new String(ach).intern();

		as[0] = tmp;
		char ach1[] = "".toCharArray();
		int l = ach1.length;
		int i1 = 0;
		while (l > i1) {
			char c = ach1[i1];
			int j1;
			switch (i1 % 5) {
			default:
				j1 = 66;
				break;

			case 0:
				j1 = 74;
				break;

			case 1:
				j1 = 14;
				break;

			case 2:
				j1 = 28;
				break;

			case 3:
				j1 = 28;
				break;

			}
			ach1[i1] = (char) (c ^ j1);
			i1++;
		}

		String s = new String(ach1).intern();

		as[1] = s;
		char ach2[] = "".toCharArray();
		int k1 = ach2.length;
		int l1 = 0;
		while (k1 > l1) {
			char c = ach2[l1];
			int i2;
			switch (l1 % 5) {
			default:
				i2 = 66;
				break;

			case 0:
				i2 = 74;
				break;

			case 1:
				i2 = 14;
				break;

			case 2:
				i2 = 28;
				break;

			case 3:
				i2 = 28;
				break;

			}
			ach2[l1] = (char) (c ^ i2);
			l1++;
		}

		String s1 = new String(ach2).intern();

		as[2] = s1;
		strings = as;
	}

	public static void main(String args[]) throws IOException {
		String s = strings[2];
		System.out.println(s);
		PdfReader r = new PdfReader(new File(s));
		r.crossReferenceTable.debug();
	}
}
