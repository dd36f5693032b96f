package com.cytania.reader.jpeg.enc;

import com.cytania.reader.jpeg.HuffmanTable;
import com.cytania.reader.marker.DHTMarker;
import com.cytania.reader.marker.SOFMarker;
import com.cytania.reader.marker.SOSMarker;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Huffman codes the quantized blocks of a {@link DCTImage} as one interleaved
 * sequential scan (ITU T.81 F.1.2), MCU by MCU, and ends it with EOI.
 */
class ScanEncoder {

    /**
     * True once {@link #makeStats(DCTImage)} has made tables fitted to the image
     */
    boolean pass2;
    /**
     * [class: 0 DC, 1 AC][destination]
     */
    HuffmanTable[][] huffmanTables = new HuffmanTable[2][4];
    /**
     * Code and code length of each value, [class][destination][value]
     */
    int[][][] codes = new int[2][4][];
    int[][][] codeLengths = new int[2][4][];
    /**
     * Counts of each value, [class][destination][value], while making statistics
     */
    int[][][] counts;

    SOFMarker sof;
    SOSMarker sos;
    OutputStream out;
    int bitBuffer;
    int bitCount;

    /**
     * Position in the block of each coefficient in zigzag order
     */
    static final int[] NATURAL = new int[64];

    static {
        for (int i = 0; i < 64; i++) {
            // Inverts zigzagOrder, which gives the zigzag index of each natural position.
            NATURAL[JpegBlockEncoder.zigzagOrder[i]] = i;
        }
    }

    void putComponents(SOFMarker sof) {
        this.sof = sof;
    }

    /**
     * The scan header gives each component, in frame order, its DC and AC table
     */
    void setSOS(SOSMarker sos) {
        this.sos = sos;
    }

    void setOutput(OutputStream out) {
        this.out = out;
    }

    void putTables(DHTMarker dht) {
        HuffmanTable[] tables = dht.getTables();
        for (int i = 0; i < tables.length; i++) {
            HuffmanTable t = tables[i];
            // A later table with the same class and destination replaces the earlier one.
            huffmanTables[t.Tc][t.Th] = t;
            int[] co = new int[256];
            int[] si = new int[256];
            for (int l = 1; l < 17; l++) {
                // Codes of one length are consecutive from MINCODE, in HUFFVAL order. A value
                // absent from the table keeps code 0 and length 0.
                for (int k = t.VALPTR[l], code = t.MINCODE[l]; k < t.VALPTR[l] + t.BITS[l]; k++, code++) {
                    co[t.HUFFVAL[k]] = code;
                    si[t.HUFFVAL[k]] = l;
                }
            }
            codes[t.Tc][t.Th] = co;
            codeLengths[t.Tc][t.Th] = si;
        }
    }

    /**
     * Counts the values the image codes and makes tables of optimal codes for
     * them (ITU T.81 K.2)
     */
    void makeStats(DCTImage image) throws IOException {
        // While counts is not null, writeCode and writeValue only count, and nothing is written to
        // out.
        counts = new int[2][4][256];
        scan(image);
        for (int tc = 0; tc < 2; tc++) {
            for (int th = 0; th < 4; th++) {
                huffmanTables[tc][th] = optimalTable(tc, th, counts[tc][th]);
            }
        }
        // counts being null switches writeCode and writeValue back to writing.
        counts = null;
        pass2 = true;
    }

    void encode(DCTImage image) throws IOException {
        bitBuffer = 0;
        bitCount = 0;
        scan(image);
        // For example, with 3 bits pending, 5 one bits complete the byte. 0x7F covers up to 7 of
        // them.
        if (bitCount > 0) {
            // pad with 1 bits
            writeBits(0x7F, 8 - bitCount);
        }
        // EOI follows the last data byte directly.
        out.write(0xFF);
        out.write(0xD9);
        out.flush();
    }

    private void scan(DCTImage image) throws IOException {
        BlockGrid[] channels = image.channels;
        // Each component's DC prediction starts at 0 and is never reset, as this scan writes no
        // restart markers.
        int[] predictions = new int[channels.length];
        for (int my = 0; my < image.getImageHeight(); my++) {
            for (int mx = 0; mx < image.getImageWidth(); mx++) {
                short[][][] mcu = image.getMcu(mx, my);
                // b walks the MCU's blocks, so getMcu must give them component by component in
                // frame order, mcuCols x mcuRows each.
                for (int c = 0, b = 0; c < channels.length; c++) {
                    // The c-th scan component takes the c-th channel, so the scan must list the
                    // components in frame order.
                    int td = sos.getTd()[c];
                    int ta = sos.getTa()[c];
                    for (int n = channels[c].mcuCols * channels[c].mcuRows; n > 0; n--, b++) {
                        short[][] block = mcu[b];
                        // For example, DC 50 after DC 47 is coded as +3, size 2.
                        int diff = block[0][0] - predictions[c];
                        predictions[c] = block[0][0];
                        writeValue(0, td, 0, diff);
                        int run = 0;
                        for (int k = 1; k < 64; k++) {
                            // NATURAL[k] >> 3 is the row, and NATURAL[k] & 7 the column.
                            int v = block[NATURAL[k] >> 3][NATURAL[k] & 7];
                            if (v == 0) {
                                run++;
                                continue;
                            }
                            // Runs longer than 15 are sent as 0xF0, 16 zeros each. For example, 20
                            // zeros before a value give one 0xF0 followed by run 4.
                            for (; run > 15; run -= 16) {
                                writeCode(1, ta, 0xF0);
                            }
                            writeValue(1, ta, run, v);
                            run = 0;
                        }
                        // Trailing zeros end with 0x00. A block whose last coefficient is non-zero
                        // gets none.
                        if (run > 0) {
                            writeCode(1, ta, 0);
                        }
                    }
                }
            }
        }
    }

    /**
     * Codes the size category of v (with a zero run for AC) and the low bits of v
     */
    private void writeValue(int tc, int th, int run, int v) throws IOException {
        int size = 0;
        // The size is the bit length of |v|: 5 and -5 have size 3, and 0 has size 0.
        for (int a = Math.abs(v); a != 0; a >>= 1) {
            size++;
        }
        writeCode(tc, th, run << 4 | size);
        // The counting pass counts only the code, not these bits.
        if (size > 0 && counts == null) {
            // A negative value is sent as v - 1 in size bits, its one's complement: -5 is sent as
            // 010.
            writeBits(v < 0 ? v - 1 : v, size);
        }
    }

    private void writeCode(int tc, int th, int value) throws IOException {
        if (counts != null) {
            counts[tc][th][value]++;
            return;
        }
        writeBits(codes[tc][th][value], codeLengths[tc][th][value]);
    }

    /**
     * Writes the low size bits of value, an FF byte followed by 00
     */
    private void writeBits(int value, int size) throws IOException {
        // Fewer than 8 bits are pending before this, so sizes up to 16 fit in the int.
        bitBuffer = bitBuffer << size | value & ((1 << size) - 1);
        bitCount += size;
        while (bitCount >= 8) {
            bitCount -= 8;
            // The highest complete byte goes first.
            int b = bitBuffer >> bitCount & 0xFF;
            out.write(b);
            // An FF byte in coded data is followed by 00 so that it cannot be read as a marker.
            if (b == 0xFF) {
                out.write(0);
            }
        }
        // Keeps only the bits not yet written.
        bitBuffer &= (1 << bitCount) - 1;
    }

    /**
     * Code lengths by merging the two rarest values, limited to 16 bits
     * (ITU T.81 figures K.1 to K.4)
     */
    static HuffmanTable optimalTable(int tc, int th, int[] count) {
        int[] freq = new int[257];
        System.arraycopy(count, 0, freq, 0, 256);
        // a reserved value keeps any code from being all 1 bits
        freq[256] = 1;
        int[] codeSize = new int[257];
        int[] others = new int[257];
        for (int i = 0; i < 257; i++) {
            others[i] = -1;
        }
        while (true) {
            int v1 = -1, v2 = -1;
            for (int i = 0; i < 257; i++) {
                // With <=, ties go to the highest-numbered value, so the reserved value 256 is
                // merged early.
                if (freq[i] > 0 && (v1 < 0 || freq[i] <= freq[v1])) {
                    v1 = i;
                }
            }
            for (int i = 0; i < 257; i++) {
                if (freq[i] > 0 && i != v1 && (v2 < 0 || freq[i] <= freq[v2])) {
                    v2 = i;
                }
            }
            // Only one value with a count is left, so the tree is complete.
            if (v2 < 0) {
                break;
            }
            freq[v1] += freq[v2];
            freq[v2] = 0;
            // Every value in v1's chain becomes one bit longer. others links the values merged
            // into one node.
            for (codeSize[v1]++; others[v1] >= 0; codeSize[v1]++) {
                v1 = others[v1];
            }
            others[v1] = v2;
            for (codeSize[v2]++; others[v2] >= 0; codeSize[v2]++) {
                v2 = others[v2];
            }
        }
        int[] bits = new int[33];
        for (int i = 0; i < 257; i++) {
            if (codeSize[i] > 0) {
                bits[codeSize[i]]++;
            }
        }
        // Each step removes two codes of length i, adds one of length i - 1, and splits a code of
        // length j into two of length j + 1. The number of codes stays the same and the code space
        // stays full.
        for (int i = 32; i > 16; i--) {
            while (bits[i] > 0) {
                int j = i - 2;
                while (bits[j] == 0) {
                    j--;
                }
                bits[i] -= 2;
                bits[i - 1]++;
                bits[j + 1] += 2;
                bits[j]--;
            }
        }
        int last = 16;
        while (last > 0 && bits[last] == 0) {
            last--;
        }
        // One code of the longest length is dropped, the one the reserved value takes.
        bits[last]--;
        int[] values = new int[256];
        int n = 0;
        for (int size = 1; size < 33; size++) {
            // i stops before 256, so the reserved value gets no entry. Values are sorted by
            // length, then by value.
            for (int i = 0; i < 256; i++) {
                if (codeSize[i] == size) {
                    values[n++] = i;
                }
            }
        }
        int[] b = new int[17];
        System.arraycopy(bits, 0, b, 0, 17);
        int[] v = new int[n];
        System.arraycopy(values, 0, v, 0, n);
        return new HuffmanTable(tc, th, b, v);
    }
}
