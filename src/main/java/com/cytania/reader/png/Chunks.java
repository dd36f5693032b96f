package com.cytania.reader.png;

import com.cytania.reader.png.chunk.AbstractChunk;
import com.cytania.reader.png.chunk.IENDchunk;
import com.cytania.reader.png.chunk.PngChunk;
import com.cytania.reader.png.chunk.pHYschunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;
import java.util.Vector;

/**
 * The chunks of a PNG stream, in the order they were read.
 */
public class Chunks {
    /**
     * Holds PngChunk objects in stream order. Chunks of the same type are all kept.
     */
    Vector chunks;

    public Chunks() {
        this(16);
    }

    public Chunks(int initialCapacity) {
        chunks = new Vector(initialCapacity);
    }

    public void add(PngChunk chunk) {
        chunks.addElement(chunk);
    }

    /**
     * Appends the other collection's chunks after these ones and leaves the other unchanged.
     */
    public void add(Chunks other) {
        for (int i = 0; i < other.chunks.size(); i++) {
            chunks.addElement(other.chunks.elementAt(i));
        }
    }

    /**
     * Reads the chunks from the position of the input up to IEND.
     *
     * @param strict check the CRC of every chunk
     */
    public void read(RandomAccessInput in, boolean strict) throws IOException {
        PNGchunkFactory factory = new PNGchunkFactory();
        // Reading stops when the factory returns null or after IEND, whichever comes first.
        PngChunk chunk = factory.readChunk(in);
        while (chunk != null) {
            // In strict mode every chunk the factory returns must be an AbstractChunk, or the cast
            // throws.
            if (strict && !((AbstractChunk) chunk).checkChunk()) {
                throw new IOException("CRC error in chunk " + chunk.getTypeAsString());
            }
            // IEND is added before the loop stops, so get(IEND) finds it.
            add(chunk);
            if (chunk instanceof IENDchunk) {
                break;
            }
            chunk = factory.readChunk(in);
        }
    }

    /**
     * Returns all chunks of a type.
     *
     * @param type chunk type, one of the codes in {@link PngChunk}
     * @return the chunks in stream order, an empty array if there is none
     */
    public PngChunk[] get(int type) {
        // Scans every chunk on each call, so callers that repeat lookups pay that each time.
        Vector found = new Vector();
        for (int i = 0; i < chunks.size(); i++) {
            PngChunk chunk = (PngChunk) chunks.elementAt(i);
            if (chunk.getType() == type) {
                found.addElement(chunk);
            }
        }
        PngChunk[] result = new PngChunk[found.size()];
        found.copyInto(result);
        return result;
    }

    /**
     * @return the first pHYs chunk, or null if there is none
     */
    public pHYschunk getPhysicalSize() {
        // When there are several pHYs chunks, only the first counts.
        PngChunk[] found = get(PngChunk.pHYs);
        return found.length > 0 ? (pHYschunk) found[0] : null;
    }
}
