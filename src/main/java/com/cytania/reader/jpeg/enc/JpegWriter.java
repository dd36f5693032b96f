/*
 * Writes JPEG streams: saveImage turns a DCTImage into a marker sequence followed by the
 * entropy-coded scan, and saveTables writes a tables-only stream of start, Huffman, quantization
 * and end markers. The File and OutputStream overloads wrap their target in a RandomAccessOutput,
 * fill in default arguments and close the wrapper afterwards. The core saveImage merges the
 * caller's markers with generated ones and writes them in list order up to the first scan header.
 * While doing so it hands the Huffman tables, frame and scan header to a ScanEncoder, which then
 * streams the compressed data through a BufferDrainListener. The six-entry stringTable built in
 * the static initializer supplies the stream mode and marker names.
 */
package com.cytania.reader.jpeg.enc;

import com.cytania.reader.jpeg.HuffmanTable;
import com.cytania.reader.marker.ComponentSpecification;
import com.cytania.reader.marker.DHTMarker;
import com.cytania.reader.marker.DQTMarker;
import com.cytania.reader.marker.EOIMarker;
import com.cytania.reader.marker.Marker;
import com.cytania.reader.marker.SOFMarker;
import com.cytania.reader.marker.SOIMarker;
import com.cytania.reader.marker.SOSMarker;
import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.ByteArrayOutputStreamExt;
import com.cytania.uio.io.IOutils;
import com.cytania.util.Vector;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

public class JpegWriter
{

    /**
     * Scans in array order and returns the first marker whose getName equals name, or null when
     * none matches; an empty array also gives null.
     */
    static Marker findMarker(Marker[] markers, String name)
    {
        for (int i = 0; i < markers.length; i++)
        {
            Marker m = markers[i];
            if (m.getName().equals(name))
            {
                return m;
            }
        }
        return null;
    }

    /**
     * Convenience overloads pass no extra markers, optimize false and, where applicable, writeDHT
     * true, then forward to the fuller form.
     */
    public static void saveImage(File file, DCTImage image, int width, int height) throws IOException
    {
        saveImage(file, new Marker[0], image, width, height, false);
    }

    public static void saveImage(OutputStream os, DCTImage image, int width, int height) throws IOException
    {
        saveImage(os, new Marker[0], image, width, height, false, true);
    }

    public static void saveImage(File file, Marker[] rawMarkers, DCTImage image, int width, int height) throws IOException
    {
        saveImage(file, rawMarkers, image, width, height, false);
    }

    public static void saveImage(OutputStream os, Marker[] rawMarkers, DCTImage image, int width, int height) throws IOException
    {
        saveImage(os, rawMarkers, image, width, height, false, true);
    }

    /**
     * Opens file through UIOStreamBuilder and passes writeDHT as true; the finally block closes
     * the wrapper whether encoding returns or throws.
     */
    public static void saveImage(File file, Marker[] rawMarkers, DCTImage image, int width, int height, boolean optimize) throws IOException
    {
        RandomAccessOutput rao = null;
        try
        {
            rao = (RandomAccessOutput) new UIOStreamBuilder(file).setMode(stringTable[0]).create();
            saveImage(rao, rawMarkers, image, width, height, optimize, true);
        }
        finally
        {
            IOutils.closeStream(rao);
        }
    }

    /**
     * Wraps os with the same mode entry as the File form and closes that wrapper in finally, even
     * when encoding throws.
     */
    public static void saveImage(OutputStream os, Marker[] rawMarkers, DCTImage image, int width, int height, boolean optimize, boolean writeDHT) throws IOException
    {
        RandomAccessOutput rao = null;
        try
        {
            rao = (RandomAccessOutput) new UIOStreamBuilder(os).setMode(stringTable[0]).create();
            saveImage(rao, rawMarkers, image, width, height, optimize, writeDHT);
        }
        finally
        {
            IOutils.closeStream(rao);
        }
    }

    /**
     * With no caller markers, the Huffman tables written are the defaults and the quantization
     * tables come from image.
     */
    public static void saveTables(RandomAccessOutput rao, DCTImage image) throws IOException
    {
        saveTables(rao, new Marker[0], image);
    }

    public static void saveTables(OutputStream stream, DCTImage image) throws IOException
    {
        RandomAccessOutput rao = null;
        try
        {
            rao = (RandomAccessOutput) new UIOStreamBuilder(stream).setMode(stringTable[0]).create();
            saveTables(rao, image);
        }
        finally
        {
            IOutils.closeStream(rao);
        }
    }

    /**
     * Builds the list start marker, caller markers in their order, default Huffman tables unless a
     * DHTMarker was given, the image's quantization tables unless a DQTMarker was given, and an
     * end marker, then writes every entry in that order. Example: with no caller markers the
     * output is SOI, DHT, DQT, EOI.
     */
    public static void saveTables(RandomAccessOutput rao, Marker rawMarkers[], DCTImage image)
            throws IOException
    {
        Vector markers = new Vector();
        markers.add(new SOIMarker());
        Hashtable markersHash = new Hashtable();
        collectMarkers(rawMarkers, markersHash, markers);
        // Lookup is keyed by exact runtime class, so a subclass of DHTMarker does not count as one
        // here.
        DHTMarker dhtMarker = (DHTMarker) markersHash.get(DHTMarker.class);
        if (dhtMarker == null)
        {
            markers.add(DefaultHuffmanTables.createDHTMarker());
        }
        DQTMarker dqtMarker = (DQTMarker) markersHash.get(DQTMarker.class);
        if (dqtMarker == null)
        {
            dqtMarker = new DQTMarker(image.getQuantizationTables());
            markers.add(dqtMarker);
        }
        markers.add(new EOIMarker());
        for (int i = 0; i < markers.size(); i++)
        {
            Marker m = (Marker) markers.elementAt(i);
            m.writeMarker(rao);
        }
    }

    /**
     * Appends each caller marker except start markers to markers in input order and indexes it by
     * runtime class in markersHash, so callers can tell which kinds were supplied. If two markers
     * share a class, both stay in the list but the hash keeps the later one.
     */
    private static void collectMarkers(Marker[] rawMarkers, Hashtable markersHash, Vector markers)
    {
        for (int i = 0; i < rawMarkers.length; i++)
        {
            // the marker names are hidden: markers are told apart by their class
            if (rawMarkers[i] instanceof SOIMarker)
            {
                // Both callers have already put their own start marker first, so a caller's start
                // marker would be a second one.
                continue;
            }
            markersHash.put(rawMarkers[i].getClass(), rawMarkers[i]);
            markers.add(rawMarkers[i]);
        }
    }

    /**
     * rawMarkers must be non-null because collectMarkers reads its length; generated markers are
     * appended only for the kinds the caller did not supply.
     */
    public static void saveImage(RandomAccessOutput rao, Marker[] rawMarkers, DCTImage image, int width, int height, boolean optimize, boolean writeDHT) throws IOException
    {
        Vector markers = new Vector();
        // The start marker is always at index 0; caller markers follow in their given order, and
        // generated markers come after them.
        markers.add(new SOIMarker());
        Hashtable markersHash = new Hashtable();
        collectMarkers(rawMarkers, markersHash, markers);

        DHTMarker dhtMarker = (DHTMarker) markersHash.get(DHTMarker.class);
        if (dhtMarker == null)
        {
            markers.add(DefaultHuffmanTables.createDHTMarker());
        }

        DQTMarker dqtMarker = (DQTMarker) markersHash.get(DQTMarker.class);
        if (dqtMarker == null)
        {
            dqtMarker = new DQTMarker(image.getQuantizationTables());
            markers.add(dqtMarker);
        }
        // Without a caller frame marker, one is built with tag 0xC0, 8-bit precision and the
        // image's components; the constructor takes height before width.
        SOFMarker sof = (SOFMarker) markersHash.get(SOFMarker.class);
        if (sof == null)
        {
            sof = new SOFMarker(0xC0, 8, height, width, image.componentCount,
                    image.componentSpecs);
            markers.add(sof);
        }
        // Without a caller scan header, one is built from the component count: component ids run
        // from 1, and the two arrays after the ids hold one table index per component.
        SOSMarker sos = (SOSMarker) markersHash.get(SOSMarker.class);
        if (sos == null)
        {
            switch (image.componentCount)
            {
                // One component with id 1; both index arrays are zero-filled, so it uses table 0.
                case 1:
                    sos = new SOSMarker(image.componentCount, new byte[]
                            {
                                    1
                            },
                            new byte[1], new byte[1]);
                    break;
                case 3:
                    // Y uses table 0, Cb and Cr use table 1
                    sos = new SOSMarker(image.componentCount, new byte[]
                            {
                                    1, 2, 3
                            },
                            new byte[]
                                    {
                                            0, 1, 1
                                    },
                            new byte[]
                                    {
                                            0, 1, 1
                                    });
                    break;
                // Four components with ids 1 to 4 all use table 0, since new byte[4] is
                // zero-filled.
                case 4:
                    sos = new SOSMarker(image.componentCount, new byte[]
                            {
                                    1, 2, 3, 4
                            },
                            new byte[4], new byte[4]);
                    break;
                default:
            }
            markers.add(sos);
        }

        // The write loop below walks this array, so list order is the order in which markers reach
        // the output.
        Marker[] marks = new Marker[markers.size()];
        markers.toArray(marks);

        // seg receives the Huffman tables, frame components and scan header through putTables,
        // putComponents and setSOS as the matching markers are met, before encode is called.
        ScanEncoder seg = new ScanEncoder();
        // statistics based Huffman tables are switched off
        boolean useStatistics = false;
        if (useStatistics)
        {
            seg.putComponents((SOFMarker) findMarker(marks, stringTable[3]));
            if (sos == null)
            {
                sos = (SOSMarker) findMarker(marks, stringTable[4]);
                seg.setSOS(sos);
            }
            seg.makeStats(image);
        }
        else
        {
            seg.pass2 = false;
        }

        boolean dhtFound = false;
        boolean scanStarted = false;
        // Writes markers in list order and stops right after the first tag 0xDA, so nothing placed
        // after the scan header is written. Example with no caller markers and writeDHT true: the
        // list is SOI, DHT, DQT, SOF, SOS; the start marker goes through the default case, DHT
        // sets dhtFound and is written, DQT is written, the frame is adjusted and written, and the
        // scan header ends the loop.
        for (int i = 0, l = marks.length; i < l && !scanStarted; i++)
        {
            Marker mark = marks[i];
            switch (mark.getTag())
            {
                case 0xDB:
                    if (!writeDHT)
                    {
                        break;
                    }
                    mark.writeMarker(rao);
                    break;
                // Tags 0xC0 to 0xCF except 0xC4, 0xC8 and 0xCC are the JPEG start-of-frame types.
                case 0xC0:
                case 0xC1:
                case 0xC2:
                case 0xC3:
                case 0xC5:
                case 0xC6:
                case 0xC7:
                case 0xC9:
                case 0xCA:
                case 0xCB:
                case 0xCD:
                case 0xCE:
                case 0xCF:
                    // no DHT seen before the frame, so supply one
                    if (!dhtFound)
                    {
                        DHTMarker dht;
                        if (useStatistics)
                        {
                            dht = new DHTMarker();
                            for (int f = 0; f < seg.huffmanTables.length; f++)
                            {
                                for (int k = 0; k < seg.huffmanTables[f].length; k++)
                                {
                                    HuffmanTable table = seg.huffmanTables[f][k];
                                    if (table.length > 0)
                                    {
                                        if ((dht.getTable(table.Tc, table.Th) == null))
                                        {
                                            dht.addTable(table);
                                        }
                                    }
                                }
                            }
                        }
                        else
                        {
                            dht = DefaultHuffmanTables.createDHTMarker();
                        }
                        seg.putTables(dht);
                        if (writeDHT)
                        {
                            dht.writeMarker(rao);
                        }
                    }
                    // sof is the caller's frame or the one built above; it is adjusted to the
                    // image, and the encoder gets its components before it is written.
                    if (sof != null)
                    {
                        sof = adjustFrameMarker(sof, image);
                        seg.putComponents(sof);
                        sof.writeMarker(rao);
                    }
                    else
                    {
                        sof = adjustFrameMarker((SOFMarker) mark, image);
                        seg.putComponents((SOFMarker) mark);
                        sof.writeMarker(rao);
                    }
                    break;
                // A Huffman table marker records that tables are present, so a later frame marker
                // adds no defaults; with writeDHT false it is neither written nor given to the
                // encoder.
                case 0xC4:
                    dhtFound = true;
                    if (!writeDHT)
                    {
                        break;
                    }
                    if (useStatistics)
                    {
                        DHTMarker dht = new DHTMarker();
                        for (int f = 0; f < seg.huffmanTables.length; f++)
                        {
                            for (int k = 0; k < seg.huffmanTables[f].length; k++)
                            {
                                HuffmanTable table = seg.huffmanTables[f][k];
                                if (table.length > 0)
                                {
                                    if ((dht.getTable(table.Tc, table.Th) == null))
                                    {
                                        dht.addTable(table);
                                    }
                                }
                            }
                        }
                        seg.putTables(dht);
                        if (writeDHT)
                        {
                            dht.writeMarker(rao);
                        }
                    }
                    else
                    {
                        // The marker's own tables go to the encoder and, with writeDHT true, to
                        // the output.
                        seg.putTables((DHTMarker) mark);
                        if (writeDHT)
                        {
                            mark.writeMarker(rao);
                        }
                    }
                    break;
                // Tag 0xDD, the JPEG restart-interval marker, is dropped and never written.
                case 0xDD:
                    break;
                // The scan header from the hash or built above takes precedence over this list
                // entry; either way the encoder gets it and it is written.
                case 0xDA:
                    if (sos != null)
                    {
                        seg.setSOS(sos);
                        sos.writeMarker(rao);
                    }
                    else
                    {
                        seg.setSOS((SOSMarker) mark);
                        mark.writeMarker(rao);
                    }
                    scanStarted = true;
                    break;
                default:
                    mark.writeMarker(rao);
            }
        }

        // The encoder writes into scanOut, whose listener drains it through buf into rao; buf and
        // the buffer's initial size are both 4000.
        byte[] buf = new byte[4000];
        ByteArrayOutputStreamExt scanOut = new ByteArrayOutputStreamExt(4000, new BufferDrainListener(rao, buf));
        seg.setOutput(scanOut);
        seg.encode(image);
        // rao is not closed here; the File and OutputStream overloads close their wrappers
        // themselves.
        scanOut.close();
    }

    /**
     * Replaces the sampling factors and dimensions of the frame marker
     * when they don't fit the image.
     */
    private static SOFMarker adjustFrameMarker(SOFMarker sof, DCTImage image)
    {
        // The frame's values are compared with the image's width and height, and a difference of
        // at most 1 in either counts as a match. Example: 100 against 101 keeps the marker, while
        // 100 against 102 rebuilds it.
        int fileDX = sof.getMCUsInRow();
        int fileDY = sof.getMCUsInColumn();
        boolean dxc = Math.abs(fileDX - image.getImageWidth()) > 1;
        boolean dyc = Math.abs(fileDY - image.getImageHeight()) > 1;
        if (dxc || dyc)
        {
            // Each component keeps its id and quantization table index but takes its sampling
            // factors from the image channel at the same position, so image.channels needs at
            // least getNf entries.
            ComponentSpecification[] specs = new ComponentSpecification[sof.getNf()];
            for (int i = 0; i < specs.length; i++)
            {
                ComponentSpecification specification = sof.getComponentSpecification(i);
                specs[i] = new ComponentSpecification(specification.Ci,
                        (byte) image.channels[i].horizontalSampling, (byte) image.channels[i].verticalSampling, specification.Tqi);
            }
            // Only a dimension that differed is recomputed through the image's MCU conversion; the
            // other keeps the frame's value, and the tag and precision carry over unchanged.
            int y = dyc ? image.mcuToPixelV(image.getImageHeight()) : (int) sof.getY();
            int x = dxc ? image.mcuToPixelH(image.getImageWidth()) : (int) sof.getX();
            sof = new SOFMarker(
                    sof.getTag(), sof.getSamplePrecision(),
                    y,
                    x,
                    sof.getNf(), specs);
        }
        return sof;
    }

    /**
     * Six strings built once at class load; index 0 is the stream mode, and indexes 3 and 4 are
     * names passed to findMarker.
     */
    private static String[] stringTable;

    // decodes the XOR-masked string constants
    static
    {
        // Each of the six entries goes through the same loop: the character at position n is XORed
        // with one of five keys chosen by n % 5, so the key sequence repeats every five
        // characters.
        String strings[] = new String[6];
        char buf[];
        int h = (buf = "".toCharArray()).length;
        for (int n = 0; n < h; n++)
        {
            char c;
            c = buf[n];
            switch (n % 5)
            {
                case 0:
                    c = (char) (c ^ 'z');
                    break;
                case 1:
                    c = (char) (c ^ 9);
                    break;
                case 2:
                    c = (char) (c ^ '^');
                    break;
                case 3:
                    c = (char) (c ^ 20);
                    break;
                default:
                    c = (char) (c ^ '/');
            }
            buf[n] = c;
        }
        strings[0] = new String(buf).intern();

        char[] buf1;
        int h1 = (buf1 = "".toCharArray()).length;

        for (int i = 0, l = h1; l > i; i++)
        {
            char c = buf1[i];
            switch (i % 5)
            {
                case 0:
                    c = (char) (c ^ 'z');
                    break;
                case 1:
                    c = (char) (c ^ 9);
                    break;
                case 2:
                    c = (char) (c ^ '^');
                    break;
                case 3:
                    c = (char) (c ^ 20);
                    break;
                default:
                    c = (char) (c ^ '/');
            }
            buf1[i] = c;
        }
        strings[1] = new String(buf1).intern();

        char[] destination;
        int k = (destination = "".toCharArray()).length;
        for (int j = 0, length = k; length > j; j++)
        {
            char t;
            t = destination[j];
            switch (j % 5)
            {
                case 0:
                    t = (char) (t ^ 'z');
                    break;
                case 1:
                    t = (char) (t ^ 9);
                    break;
                case 2:
                    t = (char) (t ^ '^');
                    break;
                case 3:
                    t = (char) (t ^ 20);
                    break;
                default:
                    t = (char) (t ^ '/');
            }
            destination[j] = t;
        }
        strings[2] = new String(destination).intern();

        char[] constants;
        int a = (constants = "".toCharArray()).length;
        for (int f = 0, g = a; g > f; f++)
        {
            char ch;
            ch = constants[f];
            switch (f % 5)
            {
                case 0:
                    ch = (char) (ch ^ 'z');
                    break;
                case 1:
                    ch = (char) (ch ^ 9);
                    break;
                case 2:
                    ch = (char) (ch ^ '^');
                    break;
                case 3:
                    ch = (char) (ch ^ 20);
                    break;
                default:
                    ch = (char) (ch ^ '/');
            }
            constants[f] = ch;
        }
        strings[3] = new String(constants).intern();

        char[] input;
        int e = (input = "".toCharArray()).length;
        for (int u = 0, q = e; q > u; u++)
        {
            char r;
            r = input[u];
            switch (u % 5)
            {
                case 0:
                    r = (char) (r ^ 'z');
                    break;
                case 1:
                    r = (char) (r ^ 9);
                    break;
                case 2:
                    r = (char) (r ^ '^');
                    break;
                case 3:
                    r = (char) (r ^ 20);
                    break;
                default:
                    r = (char) (r ^ '/');
            }
            input[u] = r;
        }
        strings[4] = new String(input).intern();

        char[] chars;
        int y = (chars = "".toCharArray()).length;
        for (int x = 0, d = y; d > x; x++)
        {
            char p;
            p = chars[x];
            switch (x % 5)
            {
                case 0:
                    p = (char) (p ^ 'z');
                    break;
                case 1:
                    p = (char) (p ^ 9);
                    break;
                case 2:
                    p = (char) (p ^ '^');
                    break;
                case 3:
                    p = (char) (p ^ 20);
                    break;
                default:
                    p = (char) (p ^ '/');
            }
            chars[x] = p;
        }
        strings[5] = new String(chars).intern();
        // The field is assigned only after all six entries are built, so code reading stringTable
        // after class initialization sees the full array.
        stringTable = strings;
    }
}
