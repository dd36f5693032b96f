/*
 * Copies a JPEG file's markers to a new output, either unchanged or with new frame data from the
 * decoder at a given size. With size null, each marker from the metadata reader is written again
 * and the scan data is copied byte for byte from the input. With a size, prepare wires listeners
 * to the decoder and to a buffer. The frame header is then rewritten with the new dimensions and
 * the decoder runs. Its events flush bits into the buffer, drain the buffer into output, and
 * finally append the end marker and close output.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.ActionListener;
import com.cytania.java.Rectangle;
import com.cytania.reader.marker.JpegMetadataReader;
import com.cytania.reader.marker.Marker;
import com.cytania.reader.marker.SOFMarker;
import com.cytania.reader.marker.SOSMarker;
import com.cytania.uio.RandomAccessIO;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.ByteArrayOutputStreamExt;
import com.cytania.uio.io.IOutils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class SimpleJpegWriter {

    public SimpleJpegWriter(File file) throws IOException {
        this(new JpegReader(file));
    }

    public SimpleJpegWriter(JpegReader reader) throws IOException {
        this.reader = reader;
    }

    /**
     * Target dimensions; null means copy the image unchanged, and both prepare and saveImage
     * branch on it.
     */
    Rectangle size;
    final public static boolean DEBUG = false;

    /**
     * Empty hook called by the listeners with their command; it has no effect.
     */
    public static void message(String s) {
    }

    JpegReader reader;
    JpegDecoder decoder;
    JpegMetadataReader metadataReader;

    RandomAccessInput input;
    RandomAccessIO output;
    ByteArrayOutputStreamExt buffer;
    BitOutputStream bitStream;

    ActionListener decoderListener;
    ActionListener bufferListener;

    byte[] chunk = new byte[1024];
    /**
     * Counter advanced by WriterActionListener on each flush event.
     */
    int count;

    /**
     * Must run before decoding: it builds the decoder for size and takes its metadata reader and
     * input. Only when size is set does it create the buffer, the bit stream and the two
     * listeners, with the decoder's listener at priority 1.
     */
    private void prepare() throws IOException {
        decoder = reader.createDecoder(size);
        metadataReader = decoder.jmr;
        input = reader.getInput();

        if (size != null) {
            bufferListener = new DrainActionListener(this);
            buffer = new ByteArrayOutputStreamExt(1024, bufferListener);
            bitStream = new BitOutputStream(buffer);

            decoderListener = new WriterActionListener(this, 1);
            decoder.addEventListener(decoderListener);

        }
    }

    final void flushBits() {
        try {
            // Failures are printed and swallowed, so decoding carries on after a write error.
            decoder.writeBits(bitStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    final void drainBuffer() {
        // drain fills chunk and returns how many bytes it put there; they go to the output field,
        // not to a saveImage parameter, so output must be set first.
        int l = buffer.drain(chunk);
        try {
            output.write(chunk, 0, l);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    final private static String OUTPUT_MODE = decode("");

    final private static String SOURCE_FILE = decode("");

    final private static String TARGET_FILE = decode("");

    public void saveImage(File file) throws IOException {
        // Both wrapping overloads assign the output field before delegating; drainBuffer and
        // WriterActionListener rely on that field.
        output = (RandomAccessIO) new UIOStreamBuilder(file).setMode(OUTPUT_MODE).create();
        try {
            saveImage(output);
        } finally {
            IOutils.closeStream((RandomAccessInput) output);
        }
    }

    public void saveImage(OutputStream out) throws IOException {
        output = (RandomAccessIO) new UIOStreamBuilder(out).create();
        try {
            saveImage(output);
        } finally {
            IOutils.closeStream((RandomAccessInput) output);
        }
    }

    /**
     * Markers are written to out, but buffered scan bytes go to the output field, so calling this
     * overload directly with a size set needs output assigned beforehand.
     */
    public void saveImage(RandomAccessIO out) throws IOException {
        prepare(); //init decoder

        boolean imageEnd = false;
        Object contents = null;

        Marker[] markers = metadataReader.getMarkers();
        // Markers are processed in metadata order, and the loop stops after an end-of-image
        // marker.
        for (int i = 0; i < markers.length && !imageEnd; i++) {
            Marker marker = markers[i];
            // Tags 0xC0 to 0xCF, except 0xC4, 0xC8 and 0xCC, are the JPEG start-of-frame markers;
            // 218 (0xDA) is start of scan and 217 (0xD9) is end of image.
            switch (marker.getTag()) {
                case 192:
                case 193:
                case 194:
                case 195:
                case 197:
                case 198:
                case 199:
                case 201:
                case 202:
                case 203:
                case 205:
                case 206:
                case 207: {
                    SOFMarker sof = (SOFMarker) marker;
                    if (size == null) {
                        sof.writeMarker(out);
                        // continue skips the generic writeMarker at the end of the loop, so each
                        // frame or scan header is written once.
                        continue;
                    }
                    // The new header keeps the tag, precision and components but takes height and
                    // width from size; dimensions above 32767 wrap when cast to short.
                    sof = new SOFMarker(sof.getTag(), sof.getSamplePrecision(), (short) size.height, (short) size.width, sof.getNf(), sof.getCss());
                    sof.writeMarker(out);
                    continue;
                }
                case 218: {
                    SOSMarker scan = (SOSMarker) marker;
                    if (size == null) {
                        writeScanData(scan, out);
                        continue;
                    }
                    scan.writeMarker(out);
                    // In this case the scan bytes reach output only through the listeners that
                    // prepare registered.
                    decoder.decodeFrame();
                    continue;
                }
                case 217:
                    // break, unlike continue, falls through to writeMarker, so the end-of-image
                    // marker itself is written before the loop ends.
                    imageEnd = true;
                    break;
            }
            marker.writeMarker(out);
        }
    }


    void writeScanData(SOSMarker scan, RandomAccessIO out) throws IOException {
        scan.writeMarker(out);
        // start is offset plus length plus 2, so offset 600 and length 12 give 614. Everything
        // from there to the end of input is copied, and max keeps the count at 0 if start lies
        // past the end.
        long start = scan.getOffset() + scan.getLength() + 2L;
        IOutils.copy(start, Math.max(0L, input.length() - start), input, out);
    }

    public static void main(String[] args) throws IOException {
        // Reads from and writes to the fixed names held in SOURCE_FILE and TARGET_FILE, then
        // parses the written file again through a fresh JpegReader.
        String in = SOURCE_FILE;
        String out = TARGET_FILE;

        SimpleJpegWriter self = new SimpleJpegWriter(new File(in));
        self.saveImage(new File(out));

        new JpegReader(new File(out)).getJpegMetadataReader();
    }

    // strings are stored masked with a repeating five-value XOR key
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            // Same masking scheme as the listeners' decode, but with its own five keys picked by
            // index modulo 5.
            switch (i % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
