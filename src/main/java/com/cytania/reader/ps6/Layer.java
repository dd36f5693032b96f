package com.cytania.reader.ps6;

import com.cytania.reader.ps6.obj.LayerID;
import com.cytania.reader.ps6.obj.Patterns;
import com.cytania.reader.ps6.obj.UnicodeLayerName;
import com.cytania.reader.ps6.obj.tti.TypeToolInfo;
import com.cytania.uio.RandomAccessInput;
import com.cytania.util.Vector;

import java.io.IOException;
import java.util.Hashtable;

/**
 * One layer record of the layer info section:
 * <pre>
 * 4 x 4 bytes : top, left, bottom, right
 * 2 bytes     : number of channels
 * 6 bytes     : per channel its id (0.. color, -1 transparency, -2 user mask) and the length of
 *               its data, the compression word included
 * 4 bytes     : 8BIM, then 4 bytes blend mode key
 * 1 byte      : opacity, 1 byte clipping, 1 byte flags, 1 byte filler
 * 4 bytes     : length of the extra data: layer mask data, blending ranges, the name as pascal
 *               string padded to 4 bytes, then the additional layer information blocks
 * </pre>
 */
class Layer {
    // additional layer information by key
    private static Hashtable factories = new Hashtable();

    static {
        factories.put(LayerID.KEY, new LayerIdFactory());
        factories.put(UnicodeLayerName.KEY, new UnicodeLayerNameFactory());
        factories.put(Patterns.KEY, new PatternsFactory());
        factories.put(TypeToolInfo.KEY, new TypeToolInfoFactory());
    }

    int top, left, bottom, right;
    int channelCount;
    Channel[] channels;
    String blendMode;
    int opacity;
    int clipping;
    int flags;
    LayerMaskData maskData;
    LayerBlendingRangesData blendingRanges;
    String name;
    Vector objects = new Vector();

    Layer(RandomAccessInput in) throws IOException {
        top = in.readInt();
        left = in.readInt();
        bottom = in.readInt();
        right = in.readInt();
        channelCount = in.readUnsignedShort();
        channels = new Channel[channelCount];
        for (int i = 0; i < channelCount; i++) {
            channels[i] = new Channel();
            channels[i].id = in.readShort();
            // The length is an unsigned 32-bit value; the mask keeps lengths of 2^31 and above
            // positive.
            channels[i].length = in.readInt() & 0xFFFFFFFFL;
        }
        byte[] b = new byte[4];
        // The signature is skipped unchecked, and the same buffer is reused for the blend mode
        // key.
        in.readFully(b); // 8BIM
        in.readFully(b);
        blendMode = new String(b, "ISO-8859-1");
        opacity = in.readUnsignedByte();
        clipping = in.readUnsignedByte();
        flags = in.readUnsignedByte();
        // Filler byte, read only to keep the position.
        in.readUnsignedByte();
        int extraLength = in.readInt();
        long extraStart = in.getFilePointer();
        // Every extra-data block is bounded by this end, and the record always ends here.
        long extraEnd = extraStart + extraLength;

        maskData = new LayerMaskData(in);
        // Seek from the mask section's length word past that word and its body, so the blending
        // ranges are found whatever LayerMaskData consumed.
        in.seek(maskData.startOffset + 4 + maskData.length);
        blendingRanges = new LayerBlendingRangesData(in);
        int nameLength = in.readUnsignedByte();
        b = new byte[nameLength];
        in.readFully(b);
        name = new String(b, "ISO-8859-1");
        // The length byte and the name together fill a multiple of 4: a 5-byte name takes 6 bytes
        // and is padded by 2 to 8; an empty name gets 3.
        in.seek(in.getFilePointer() + 3 - nameLength % 4);

        // additional layer information: signature, key, length, data
        while (in.getFilePointer() + 12 <= extraEnd) {
            long start = in.getFilePointer();
            in.readInt();
            b = new byte[4];
            in.readFully(b);
            long length = in.readInt() & 0xFFFFFFFFL;
            PsdObjectFactory factory = (PsdObjectFactory) factories.get(new String(b, "ISO-8859-1"));
            if (factory != null) {
                // Step back so the factory reads the block from its signature.
                in.seek(start);
                objects.add(factory.create(in));
            }
            // Skip by the stored length, so unknown keys, and factories that read more or less
            // than the body, leave the next block in place.
            in.seek(start + 12 + length);
        }
        // Land on the record end even when the blocks stop before it.
        in.seek(extraEnd);
    }

    boolean isVisible() {
        // Bit 1 of the flags set means the layer is hidden.
        return (flags & 2) == 0;
    }

    /**
     * Channel record of a layer.
     */
    static class Channel {
        int id;
        long length;
    }
}
