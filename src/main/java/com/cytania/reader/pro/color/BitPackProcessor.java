package com.cytania.reader.pro.color;

import com.cytania.reader.pro.TileInfo;
import com.cytania.reader.pro.TileProcessor;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.BitOutputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Expands 1 bit tile data to samples with the tile's bits per sample
 */
class BitPackProcessor extends TileProcessor {

    private static String errorPrefix;

    static {
        errorPrefix = decode("");
    }

    /** Decodes an encoded message by XOR-ing each char with a position dependent value. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 7;
                    break;
                case 1:
                    mask = 91;
                    break;
                case 2:
                    mask = 112;
                    break;
                case 3:
                    mask = 96;
                    break;
                default:
                    mask = 4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Creates bit pack processor with specified tile info as input
     * @param info tile info to convert
     */
    public BitPackProcessor(TileInfo info) {
        super(info);
    }

    /**
     * Writes every source bit as a full sample (all bits set or cleared) into the tile data
     * @param info tile info to process
     * @throws IOException if I/O problem occurs
     */
    public void processTile(TileInfo info) throws IOException {
        int bps = info.colorInfo.getBitsPerSample(0);
        ByteArrayBuffer outStream = new ByteArrayBuffer();
        BitOutputStream os = new BitOutputStream(outStream);
        os.setBitsToWrite(bps);
        ByteArrayInputStream ins = new ByteArrayInputStream(source.data[0]);
        BitInputStream is = new BitInputStream(ins);
        is.setBitsToRead(1);
        int[] levels;
        switch (source.colorInfo.getColorSpace()) {
            case 1:
                levels = new int[]{0, -1};
                break;
            case 2:
                levels = new int[]{-1, 0};
                break;
            default:
                throw new IllegalArgumentException(errorPrefix + source.colorInfo.getColorSpace());
        }
        for (int b = is.read(); b != -1; b = is.read()) {
            os.write(levels[b]);
        }
        os.flush();
        info.data[0] = outStream.toByteArray(info.data[0]);
    }
}
