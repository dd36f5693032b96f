/*
 * Parses a table of per-tile entries. readMarker seeks past the code and length, reads an index
 * byte and the stlm flags byte, derives each entry's width from stlm, and fills the parallel ttlm
 * and ptlm arrays that the indexed getters return. The value constructor only stores the given
 * values.
 */
package com.cytania.reader.jp2.marker;

import com.cytania.reader.marker.Marker;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class TLMMarker extends Marker {
    public static final String NAME;

    static {
        // the name is stored XOR-encoded with a five-value key
        char[] chars = "".toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        NAME = new String(chars).intern();
    }

    int tlmIndex;
    int stlm;
    short[] ttlm;
    int[] ptlm;

    public TLMMarker(RandomAccessInput ro, long offset) throws IOException {
        super(ro, offset);
    }

    public TLMMarker(int tlmIndex, int stlm, short[] ttlm, int[] ptlm) {
        this.tlmIndex = tlmIndex;
        this.stlm = stlm;
        this.ttlm = ttlm;
        this.ptlm = ptlm;
    }

    public void readMarker() throws IOException {
        ro.seek(offset + 4);
        tlmIndex = ro.read();
        stlm = ro.read();
        // Bits 4 and 5 of stlm give the byte width of each ttlm value, and bit 6 selects a 2-byte
        // (0) or 4-byte (1) ptlm value.
        int st = (stlm >> 4) & 0x3;
        int sp = (stlm >> 6) & 0x1;
        // Entry size in bytes is st + 2 * (1 + sp). For example, st = 1, sp = 0 gives 3, and st =
        // 2, sp = 1 gives 6.
        int exepectedLength = ((st * 8) + (1 + sp) * 16) / 8;
        // Subtracts the length field plus the two single-byte fields. With length 16 and 3-byte
        // entries this gives (16 - 4) / 3 = 4 entries, and any remainder is dropped.
        int tCountInit = (length - 4) / exepectedLength;
        ttlm = new short[tCountInit];
        ptlm = new int[tCountInit];
        for (int i = 0; i < ttlm.length; i++) {
            // When st is 0, no index is read and the ttlm entries stay 0.
            if (st == 1) {
                ttlm[i] = (short) ro.read();
            }
            if (st == 2) {
                // readShort is signed, so getTtlm returns a negative int for a stored value of
                // 32768 or more.
                ttlm[i] = ro.readShort();
            }
            if (sp == 0) {
                ptlm[i] = ro.readUnsignedShort();
            } else {
                ptlm[i] = ro.readInt();
            }
        }
    }

    public int getTLMIndex() {
        return tlmIndex;
    }

    public int getStlm() {
        return stlm;
    }

    public int getTtlm(int n) {
        return ttlm[n];
    }

    public int getPtlm(int n) {
        return ptlm[n];
    }

    public String getName() {
        return NAME;
    }
}
