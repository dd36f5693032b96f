/*
 * Holds one JPEG quantization table with its precision (pq) and destination (tq), and serializes
 * it in the DQT segment layout.
 */
package com.cytania.reader.jpeg;

import java.io.DataOutput;
import java.io.IOException;

public class QuantizationTable {

    public QuantizationTable(byte pq, byte tq, int[] qnt) {
        this.pq = pq;
        this.tq = tq;
        this.qnt = qnt;
    }

    byte pq;
    byte tq;
    /**
     * Quantization values; written as bytes when pq is 0 and as shorts when pq is 1.
     */
    int[] qnt;

    public void writeQT(DataOutput out) throws IOException {
        // Precision goes in the high nibble and destination in the low one, so pq 1 and tq 2 give
        // 0x12.
        byte b = (byte) (((pq << 4) & 0xf0) | (tq & 0xf));
        out.write(b);
        // DataOutput.write keeps only the low eight bits of each value; a pq other than 0 or 1
        // writes the header byte alone.
        if (pq == 0) {
            for (int i = 0; i < qnt.length; i++) {
                out.write(qnt[i]);
            }
        } else if (pq == 1) {
            for (int i = 0; i < qnt.length; i++) {
                out.writeShort(qnt[i]);
            }
        }
    }

    public int[] getQnt() {
        return qnt;
    }

    public byte getPq() {
        return pq;
    }

    public byte getTq() {
        return tq;
    }

    public boolean equals(Object another) {
        if (another instanceof QuantizationTable) {
            return equalsQT((QuantizationTable) another);
        }
        return false;
    }

    /**
     * Compares over this table's length, so another.qnt must be at least as long or the loop
     * throws ArrayIndexOutOfBoundsException; two empty tables with matching pq and tq are equal.
     */
    public boolean equalsQT(QuantizationTable another) {
        boolean ok = pq == another.pq && tq == another.tq;
        if (!ok) return false;
        for (int i = 0; i < qnt.length; i++) {
            ok = qnt[i] == another.qnt[i];
            if (!ok) return false;
        }
        return ok;
    }

    public static boolean flag;
    public static boolean controlFlag;
}
