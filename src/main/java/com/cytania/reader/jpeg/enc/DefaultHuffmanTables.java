/*
 * Defines four fixed Huffman tables, DC and AC for both luma and chroma, and packs them into one
 * DHT marker. Each table is a pair of static arrays that the static initializer fills once. One is
 * a 17-slot count array indexed directly by code length, with slot 0 unused. The other is a value
 * array whose length equals the sum of those counts. createDHTMarker wraps each pair in a
 * HuffmanTable and adds all four to a new marker in a fixed order. The arrays are static and
 * mutable, so each call reads whatever they hold at that moment.
 */
package com.cytania.reader.jpeg.enc;

import com.cytania.reader.jpeg.HuffmanTable;
import com.cytania.reader.marker.DHTMarker;

import java.io.IOException;

/**
 * Holds only static state and static methods, and the tables are filled when the class is
 * initialized, before any call to createDHTMarker runs.
 */
class DefaultHuffmanTables {

    /**
     * Slot n holds how many DC luma codes are n bits long, so slots 1 to 16 cover lengths 1 to 16.
     */
    static int dcLumaBits[];
    /**
     * DC luma symbols listed in order of increasing code length against dcLumaBits; the list's
     * length must equal the sum of those counts.
     */
    static int dcLumaValues[];

    /**
     * Chroma counterpart of dcLumaBits, with the same 17-slot layout.
     */
    static int dcChromaBits[];
    static int dcChromaValues[];

    /**
     * AC luma counts per code length, with the same layout; their sum must match the 162 entries
     * of acLumaValues.
     */
    static int acLumaBits[];
    static int[] acLumaValues;

    /**
     * AC chroma counts per code length; their sum must match the 162 entries of acChromaValues.
     */
    static int acChromaBits[];
    static int[] acChromaValues;

    static {

        // Slots that are never set keep Java's default of 0, so lengths 1 and 10 to 16 carry no
        // codes here. The counts sum to 1 + 5 + 6 = 12, the size of dcLumaValues.
        dcLumaBits = new int[17];
        dcLumaBits[2] = 0x01;
        dcLumaBits[3] = 0x05;
        dcLumaBits[4] = 0x01;
        dcLumaBits[5] = 0x01;
        dcLumaBits[6] = 0x01;
        dcLumaBits[7] = 0x01;
        dcLumaBits[8] = 0x01;
        dcLumaBits[9] = 0x01;

        // Slot 0 is never written and keeps the default 0, so the twelve symbols run 0 through 11
        // in order. Under the DHT layout, symbol 0 takes the one 2-bit length, symbols 1 to 5 take
        // 3 bits, and symbols 6 to 11 each get one length from 4 to 9 bits.
        dcLumaValues = new int[12];
        dcLumaValues[1] = 0x01;
        dcLumaValues[2] = 0x02;
        dcLumaValues[3] = 0x03;
        dcLumaValues[4] = 0x04;
        dcLumaValues[5] = 0x05;
        dcLumaValues[6] = 0x06;
        dcLumaValues[7] = 0x07;
        dcLumaValues[8] = 0x08;
        dcLumaValues[9] = 0x09;
        dcLumaValues[10] = 0x0a;
        dcLumaValues[11] = 0x0b;

        // Three 2-bit codes, then one code at each length from 3 to 11, giving 3 + 9 = 12 entries,
        // which matches dcChromaValues.
        dcChromaBits = new int[17];
        dcChromaBits[2] = 0x03;
        dcChromaBits[3] = 0x01;
        dcChromaBits[4] = 0x01;
        dcChromaBits[5] = 0x01;
        dcChromaBits[6] = 0x01;
        dcChromaBits[7] = 0x01;
        dcChromaBits[8] = 0x01;
        dcChromaBits[9] = 0x01;
        dcChromaBits[10] = 0x01;
        dcChromaBits[11] = 0x01;

        // The same twelve symbols, 0 to 11, as the luma table, with slot 0 again left at its
        // default 0; only the lengths that dcChromaBits assigns to them differ.
        dcChromaValues = new int[12];
        dcChromaValues[1] = 0x01;
        dcChromaValues[2] = 0x02;
        dcChromaValues[3] = 0x03;
        dcChromaValues[4] = 0x04;
        dcChromaValues[5] = 0x05;
        dcChromaValues[6] = 0x06;
        dcChromaValues[7] = 0x07;
        dcChromaValues[8] = 0x08;
        dcChromaValues[9] = 0x09;
        dcChromaValues[10] = 0x0a;
        dcChromaValues[11] = 0x0b;

        // The counts sum to 2+1+3+3+2+4+3+5+5+4+4+1+125 = 162, where 0x7d is 125. Slots 1, 13 and
        // 14 stay 0, so no codes have those lengths. Any change to a count must be balanced in
        // acLumaValues, or the two totals stop matching.
        acLumaBits = new int[17];
        acLumaBits[2] = 0x02;
        acLumaBits[3] = 0x01;
        acLumaBits[4] = 0x03;
        acLumaBits[5] = 0x03;
        acLumaBits[6] = 0x02;
        acLumaBits[7] = 0x04;
        acLumaBits[8] = 0x03;
        acLumaBits[9] = 0x05;
        acLumaBits[10] = 0x05;
        acLumaBits[11] = 0x04;
        acLumaBits[12] = 0x04;
        // Slot 15 has a single code and slot 16 holds 125, so most AC luma symbols, 125 of 162,
        // fall at the longest length.
        acLumaBits[15] = 0x01;
        acLumaBits[16] = 0x7d;

        // 162 entries, the sum of acLumaBits. Order matters because symbols are taken in sequence
        // to fill the lengths: the first two get 2-bit lengths and the third gets the single 3-bit
        // length.
        acLumaValues = new int[162];
        acLumaValues[0] = 0x01;
        acLumaValues[1] = 0x02;
        acLumaValues[2] = 0x03;
        // Index 3 is skipped, so it keeps the default 0, and that 0 is a real symbol: the first of
        // the three 4-bit entries, ahead of 0x04 and 0x11. Filling it with anything else, or
        // shifting the indices, would change or misalign every later symbol.
        acLumaValues[4] = 0x04;
        acLumaValues[5] = 0x11;
        acLumaValues[6] = 0x05;
        acLumaValues[7] = 0x12;
        acLumaValues[8] = 0x21;
        acLumaValues[9] = 0x31;
        acLumaValues[10] = 0x41;
        acLumaValues[11] = 0x06;
        acLumaValues[12] = 0x13;
        acLumaValues[13] = 0x51;
        acLumaValues[14] = 0x61;
        acLumaValues[15] = 0x07;
        acLumaValues[16] = 0x22;
        acLumaValues[17] = 0x71;
        acLumaValues[18] = 0x14;
        acLumaValues[19] = 0x32;
        acLumaValues[20] = 0x81;
        acLumaValues[21] = 0x91;
        acLumaValues[22] = 0xa1;
        acLumaValues[23] = 0x08;
        acLumaValues[24] = 0x23;
        acLumaValues[25] = 0x42;
        acLumaValues[26] = 0xb1;
        acLumaValues[27] = 0xc1;
        acLumaValues[28] = 0x15;
        acLumaValues[29] = 0x52;
        acLumaValues[30] = 0xd1;
        acLumaValues[31] = 0xf0;
        acLumaValues[32] = 0x24;
        acLumaValues[33] = 0x33;
        acLumaValues[34] = 0x62;
        acLumaValues[35] = 0x72;
        acLumaValues[36] = 0x82;
        acLumaValues[37] = 0x09;
        acLumaValues[38] = 0x0a;
        acLumaValues[39] = 0x16;
        acLumaValues[40] = 0x17;
        acLumaValues[41] = 0x18;
        acLumaValues[42] = 0x19;
        acLumaValues[43] = 0x1a;
        acLumaValues[44] = 0x25;
        acLumaValues[45] = 0x26;
        acLumaValues[46] = 0x27;
        acLumaValues[47] = 0x28;
        acLumaValues[48] = 0x29;
        acLumaValues[49] = 0x2a;
        acLumaValues[50] = 0x34;
        acLumaValues[51] = 0x35;
        acLumaValues[52] = 0x36;
        acLumaValues[53] = 0x37;
        acLumaValues[54] = 0x38;
        acLumaValues[55] = 0x39;
        acLumaValues[56] = 0x3a;
        acLumaValues[57] = 0x43;
        acLumaValues[58] = 0x44;
        acLumaValues[59] = 0x45;
        acLumaValues[60] = 0x46;
        acLumaValues[61] = 0x47;
        acLumaValues[62] = 0x48;
        acLumaValues[63] = 0x49;
        acLumaValues[64] = 0x4a;
        acLumaValues[65] = 0x53;
        acLumaValues[66] = 0x54;
        acLumaValues[67] = 0x55;
        acLumaValues[68] = 0x56;
        acLumaValues[69] = 0x57;
        acLumaValues[70] = 0x58;
        acLumaValues[71] = 0x59;
        acLumaValues[72] = 0x5a;
        acLumaValues[73] = 0x63;
        acLumaValues[74] = 0x64;
        acLumaValues[75] = 0x65;
        acLumaValues[76] = 0x66;
        acLumaValues[77] = 0x67;
        acLumaValues[78] = 0x68;
        acLumaValues[79] = 0x69;
        acLumaValues[80] = 0x6a;
        acLumaValues[81] = 0x73;
        acLumaValues[82] = 0x74;
        acLumaValues[83] = 0x75;
        acLumaValues[84] = 0x76;
        acLumaValues[85] = 0x77;
        acLumaValues[86] = 0x78;
        acLumaValues[87] = 0x79;
        acLumaValues[88] = 0x7a;
        acLumaValues[89] = 0x83;
        acLumaValues[90] = 0x84;
        acLumaValues[91] = 0x85;
        acLumaValues[92] = 0x86;
        acLumaValues[93] = 0x87;
        acLumaValues[94] = 0x88;
        acLumaValues[95] = 0x89;
        acLumaValues[96] = 0x8a;
        acLumaValues[97] = 0x92;
        acLumaValues[98] = 0x93;
        acLumaValues[99] = 0x94;
        acLumaValues[100] = 0x95;
        acLumaValues[101] = 0x96;
        acLumaValues[102] = 0x97;
        acLumaValues[103] = 0x98;
        acLumaValues[104] = 0x99;
        acLumaValues[105] = 0x9a;
        acLumaValues[106] = 0xa2;
        acLumaValues[107] = 0xa3;
        acLumaValues[108] = 0xa4;
        acLumaValues[109] = 0xa5;
        acLumaValues[110] = 0xa6;
        acLumaValues[111] = 0xa7;
        acLumaValues[112] = 0xa8;
        acLumaValues[113] = 0xa9;
        acLumaValues[114] = 0xaa;
        acLumaValues[115] = 0xb2;
        acLumaValues[116] = 0xb3;
        acLumaValues[117] = 0xb4;
        acLumaValues[118] = 0xb5;
        acLumaValues[119] = 0xb6;
        acLumaValues[120] = 0xb7;
        acLumaValues[121] = 0xb8;
        acLumaValues[122] = 0xb9;
        acLumaValues[123] = 0xba;
        acLumaValues[124] = 0xc2;
        acLumaValues[125] = 0xc3;
        acLumaValues[126] = 0xc4;
        acLumaValues[127] = 0xc5;
        acLumaValues[128] = 0xc6;
        acLumaValues[129] = 0xc7;
        acLumaValues[130] = 0xc8;
        acLumaValues[131] = 0xc9;
        acLumaValues[132] = 0xca;
        acLumaValues[133] = 0xd2;
        acLumaValues[134] = 0xd3;
        acLumaValues[135] = 0xd4;
        acLumaValues[136] = 0xd5;
        acLumaValues[137] = 0xd6;
        acLumaValues[138] = 0xd7;
        acLumaValues[139] = 0xd8;
        acLumaValues[140] = 0xd9;
        acLumaValues[141] = 0xda;
        acLumaValues[142] = 0xe1;
        acLumaValues[143] = 0xe2;
        acLumaValues[144] = 0xe3;
        acLumaValues[145] = 0xe4;
        acLumaValues[146] = 0xe5;
        acLumaValues[147] = 0xe6;
        acLumaValues[148] = 0xe7;
        acLumaValues[149] = 0xe8;
        acLumaValues[150] = 0xe9;
        acLumaValues[151] = 0xea;
        acLumaValues[152] = 0xf1;
        acLumaValues[153] = 0xf2;
        acLumaValues[154] = 0xf3;
        acLumaValues[155] = 0xf4;
        acLumaValues[156] = 0xf5;
        acLumaValues[157] = 0xf6;
        acLumaValues[158] = 0xf7;
        acLumaValues[159] = 0xf8;
        acLumaValues[160] = 0xf9;
        acLumaValues[161] = 0xfa;

        // The counts sum to 2+1+2+4+4+3+4+7+5+4+4+1+2+119 = 162, where 0x77 is 119. Slots 1 and 13
        // stay 0.
        acChromaBits = new int[17];
        acChromaBits[2] = 0x02;
        acChromaBits[3] = 0x01;
        acChromaBits[4] = 0x02;
        acChromaBits[5] = 0x04;
        acChromaBits[6] = 0x04;
        acChromaBits[7] = 0x03;
        acChromaBits[8] = 0x04;
        acChromaBits[9] = 0x07;
        acChromaBits[10] = 0x05;
        acChromaBits[11] = 0x04;
        acChromaBits[12] = 0x04;
        acChromaBits[14] = 0x01;
        acChromaBits[15] = 0x02;
        // Slot 16 carries 119 of the 162 symbols, so most of them sit at the longest length.
        acChromaBits[16] = 0x77;

        // Index 0 is not written, so it keeps the default 0 and acts as the first of the two 2-bit
        // symbols, with 0x01 as the second; the other entries follow in length order.
        acChromaValues = new int[162];
        acChromaValues[1] = 0x01;
        acChromaValues[2] = 0x02;
        acChromaValues[3] = 0x03;
        acChromaValues[4] = 0x11;
        acChromaValues[5] = 0x04;
        acChromaValues[6] = 0x05;
        acChromaValues[7] = 0x21;
        acChromaValues[8] = 0x31;
        acChromaValues[9] = 0x06;
        acChromaValues[10] = 0x12;
        acChromaValues[11] = 0x41;
        acChromaValues[12] = 0x51;
        acChromaValues[13] = 0x07;
        acChromaValues[14] = 0x61;
        acChromaValues[15] = 0x71;
        acChromaValues[16] = 0x13;
        acChromaValues[17] = 0x22;
        acChromaValues[18] = 0x32;
        acChromaValues[19] = 0x81;
        acChromaValues[20] = 0x08;
        acChromaValues[21] = 0x14;
        acChromaValues[22] = 0x42;
        acChromaValues[23] = 0x91;
        acChromaValues[24] = 0xa1;
        acChromaValues[25] = 0xb1;
        acChromaValues[26] = 0xc1;
        acChromaValues[27] = 0x09;
        acChromaValues[28] = 0x23;
        acChromaValues[29] = 0x33;
        acChromaValues[30] = 0x52;
        acChromaValues[31] = 0xf0;
        acChromaValues[32] = 0x15;
        acChromaValues[33] = 0x62;
        acChromaValues[34] = 0x72;
        acChromaValues[35] = 0xd1;
        acChromaValues[36] = 0x0a;
        acChromaValues[37] = 0x16;
        acChromaValues[38] = 0x24;
        acChromaValues[39] = 0x34;
        acChromaValues[40] = 0xe1;
        acChromaValues[41] = 0x25;
        acChromaValues[42] = 0xf1;
        acChromaValues[43] = 0x17;
        acChromaValues[44] = 0x18;
        acChromaValues[45] = 0x19;
        acChromaValues[46] = 0x1a;
        acChromaValues[47] = 0x26;
        acChromaValues[48] = 0x27;
        acChromaValues[49] = 0x28;
        acChromaValues[50] = 0x29;
        acChromaValues[51] = 0x2a;
        acChromaValues[52] = 0x35;
        acChromaValues[53] = 0x36;
        acChromaValues[54] = 0x37;
        acChromaValues[55] = 0x38;
        acChromaValues[56] = 0x39;
        acChromaValues[57] = 0x3a;
        acChromaValues[58] = 0x43;
        acChromaValues[59] = 0x44;
        acChromaValues[60] = 0x45;
        acChromaValues[61] = 0x46;
        acChromaValues[62] = 0x47;
        acChromaValues[63] = 0x48;
        acChromaValues[64] = 0x49;
        acChromaValues[65] = 0x4a;
        acChromaValues[66] = 0x53;
        acChromaValues[67] = 0x54;
        acChromaValues[68] = 0x55;
        acChromaValues[69] = 0x56;
        acChromaValues[70] = 0x57;
        acChromaValues[71] = 0x58;
        acChromaValues[72] = 0x59;
        acChromaValues[73] = 0x5a;
        acChromaValues[74] = 0x63;
        acChromaValues[75] = 0x64;
        acChromaValues[76] = 0x65;
        acChromaValues[77] = 0x66;
        acChromaValues[78] = 0x67;
        acChromaValues[79] = 0x68;
        acChromaValues[80] = 0x69;
        acChromaValues[81] = 0x6a;
        acChromaValues[82] = 0x73;
        acChromaValues[83] = 0x74;
        acChromaValues[84] = 0x75;
        acChromaValues[85] = 0x76;
        acChromaValues[86] = 0x77;
        acChromaValues[87] = 0x78;
        acChromaValues[88] = 0x79;
        acChromaValues[89] = 0x7a;
        acChromaValues[90] = 0x82;
        acChromaValues[91] = 0x83;
        acChromaValues[92] = 0x84;
        acChromaValues[93] = 0x85;
        acChromaValues[94] = 0x86;
        acChromaValues[95] = 0x87;
        acChromaValues[96] = 0x88;
        acChromaValues[97] = 0x89;
        acChromaValues[98] = 0x8a;
        acChromaValues[99] = 0x92;
        acChromaValues[100] = 0x93;
        acChromaValues[101] = 0x94;
        acChromaValues[102] = 0x95;
        acChromaValues[103] = 0x96;
        acChromaValues[104] = 0x97;
        acChromaValues[105] = 0x98;
        acChromaValues[106] = 0x99;
        acChromaValues[107] = 0x9a;
        acChromaValues[108] = 0xa2;
        acChromaValues[109] = 0xa3;
        acChromaValues[110] = 0xa4;
        acChromaValues[111] = 0xa5;
        acChromaValues[112] = 0xa6;
        acChromaValues[113] = 0xa7;
        acChromaValues[114] = 0xa8;
        acChromaValues[115] = 0xa9;
        acChromaValues[116] = 0xaa;
        acChromaValues[117] = 0xb2;
        acChromaValues[118] = 0xb3;
        acChromaValues[119] = 0xb4;
        acChromaValues[120] = 0xb5;
        acChromaValues[121] = 0xb6;
        acChromaValues[122] = 0xb7;
        acChromaValues[123] = 0xb8;
        acChromaValues[124] = 0xb9;
        acChromaValues[125] = 0xba;
        acChromaValues[126] = 0xc2;
        acChromaValues[127] = 0xc3;
        acChromaValues[128] = 0xc4;
        acChromaValues[129] = 0xc5;
        acChromaValues[130] = 0xc6;
        acChromaValues[131] = 0xc7;
        acChromaValues[132] = 0xc8;
        acChromaValues[133] = 0xc9;
        acChromaValues[134] = 0xca;
        acChromaValues[135] = 0xd2;
        acChromaValues[136] = 0xd3;
        acChromaValues[137] = 0xd4;
        acChromaValues[138] = 0xd5;
        acChromaValues[139] = 0xd6;
        acChromaValues[140] = 0xd7;
        acChromaValues[141] = 0xd8;
        acChromaValues[142] = 0xd9;
        acChromaValues[143] = 0xda;
        acChromaValues[144] = 0xe2;
        acChromaValues[145] = 0xe3;
        acChromaValues[146] = 0xe4;
        acChromaValues[147] = 0xe5;
        acChromaValues[148] = 0xe6;
        acChromaValues[149] = 0xe7;
        acChromaValues[150] = 0xe8;
        acChromaValues[151] = 0xe9;
        acChromaValues[152] = 0xea;
        acChromaValues[153] = 0xf2;
        acChromaValues[154] = 0xf3;
        acChromaValues[155] = 0xf4;
        acChromaValues[156] = 0xf5;
        acChromaValues[157] = 0xf6;
        acChromaValues[158] = 0xf7;
        acChromaValues[159] = 0xf8;
        acChromaValues[160] = 0xf9;
        acChromaValues[161] = 0xfa;
    }

    /**
     * Builds a new marker on each call from the current static arrays, adding DC luma, DC chroma,
     * AC luma and AC chroma in that order. Nothing is caught here, so any IOException raised while
     * the tables are built or added passes straight to the caller.
     */
    public static DHTMarker createDHTMarker() throws IOException {
        DHTMarker dhtMarker = new DHTMarker();

        // The first argument is 0 for the two DC tables and 1 for the two AC tables, and the
        // second is 0 for luma and 1 for chroma, so each of the four tables gets a distinct pair.
        HuffmanTable dcLuminanceTable = new HuffmanTable(0, 0, dcLumaBits, dcLumaValues);
        dhtMarker.addTable(dcLuminanceTable);

        HuffmanTable dcChromaTable = new HuffmanTable(0, 1, dcChromaBits, dcChromaValues);
        dhtMarker.addTable(dcChromaTable);

        // The same static array objects are passed in on every call, so any change made to them
        // between calls shows up in the next marker.
        HuffmanTable acLuminanceTable = new HuffmanTable(1, 0, acLumaBits, acLumaValues);
        dhtMarker.addTable(acLuminanceTable);

        HuffmanTable acChrominanceTable = new HuffmanTable(1, 1, acChromaBits, acChromaValues);
        dhtMarker.addTable(acChrominanceTable);

        // Returned with all four tables added, as a new instance for each call.
        return dhtMarker;
    }

    /**
     * Runs one build and discards the marker; its only effects are class initialization and any
     * IOException, which propagates out of main.
     */
    public static void main(String[] args) throws IOException {
        createDHTMarker();
    }
}
