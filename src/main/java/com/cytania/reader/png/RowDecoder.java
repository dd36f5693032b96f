package com.cytania.reader.png;

import com.cytania.reader.png.chunk.PLTEchunk;
import com.cytania.reader.png.chunk.PngChunk;
import com.cytania.reader.png.chunk.tRNSchunk;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.ByteArrayOutputStream2;

import java.awt.image.ColorModel;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base of the line readers: reads the unfiltered samples of one row.
 */
abstract class RowDecoder implements LineReader {
    PngReader header;
    tRNSchunk alphaPalette;
    PLTEchunk palette;
    ColorModel colorModel;
    private int bits;
    private int bitCount;

    /**
     * Takes the first PLTE and the first tRNS. Each field stays null when its chunk is absent.
     */
    RowDecoder(PngReader reader) {
        header = reader;
        PngChunk[] found = reader.chunks.get(PngChunk.PLTE);
        if (found.length > 0) {
            palette = (PLTEchunk) found[0];
        }
        found = reader.chunks.get(PngChunk.tRNS);
        if (found.length > 0) {
            alphaPalette = (tRNSchunk) found[0];
        }
    }

    /**
     * Reads the next bit, most significant first; the rest of a byte is kept until {@link #reset()}.
     */
    int readBit(InputStream is) throws IOException {
        // At end of input read() gives -1, so every bit then reads as 1.
        if (bitCount == 0) {
            bits = is.read();
            bitCount = 8;
        }
        bitCount--;
        return (bits >> bitCount) & 1;
    }

    /**
     * Reads a sample of 8 or 16 bits.
     */
    int readSample(InputStream is) throws IOException {
        int sample = is.read();
        // 16-bit samples are big-endian, high byte first.
        if (header.getBPS() == 16) {
            sample = (sample << 8) | is.read();
        }
        return sample;
    }

    /**
     * Call at the start of each row: PNG rows end on a byte boundary, so leftover bits of the last
     * byte must be dropped.
     */
    public void reset() {
        bitCount = 0;
    }

    public void readLine(InputStream is, int[] line, int count) throws IOException {
        for (int x = 0; x < count; x++) {
            line[x] = readPixel(is);
        }
    }

    /**
     * Reads the samples of a row, keeping 8 bits of each, channels interleaved.
     */
    public void readLine(InputStream is, byte[] line, int pixelCount, boolean callSetPixel) throws IOException {
        // line must hold pixelCount * samplesPerPixel bytes. Each sample keeps its top 8 bits.
        int shift = header.getBPS() - 8;
        for (int i = 0, n = pixelCount * header.getSamplesPerPixel(); i < n; i++) {
            line[i] = (byte) (readSample(is) >> shift);
        }
    }

    /**
     * Reads a row into one array per channel, each sample at its own bit depth.
     */
    public byte[][] readLine(InputStream is, int w) {
        int bps = header.getBPS();
        int channels = header.getSamplesPerPixel();
        // Each plane is sized for one channel at its own depth. For example, w 10 at 4 bits gives
        // 5 bytes.
        byte[][] planes = new byte[channels][(w * bps + 7) / 8];
        BitOutputStream[] out = new BitOutputStream[channels];
        for (int c = 0; c < channels; c++) {
            out[c] = new BitOutputStream(new ByteArrayOutputStream2(planes[c]));
            out[c].setBitsToWrite(bps);
        }
        try {
            BitInputStream in = new BitInputStream(is);
            in.setBitsToRead(bps);
            for (int x = 0; x < w; x++) {
                // The samples of a pixel come interleaved in the input and are split across the
                // planes in channel order.
                for (int c = 0; c < channels; c++) {
                    out[c].write(in.read());
                }
            }
            for (int c = 0; c < channels; c++) {
                out[c].flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return planes;
    }

    public ColorModel getColorModel() {
        return ColorModel.getRGBdefault();
    }
}
