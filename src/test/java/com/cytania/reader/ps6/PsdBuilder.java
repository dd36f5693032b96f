package com.cytania.reader.ps6;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes small 8 bit PSD files for the tests: a resolution resource (1005), layers with a
 * unicode name block, the composite; channel data raw (0) or PackBits (1).
 */
public class PsdBuilder {
    final int mode, width, height, compression;
    public byte[][] composite;
    /** the palette of an indexed image: 256 reds, then greens, then blues */
    byte[] colorModeData = new byte[0];
    boolean blendingRanges = true;
    final ByteArrayOutputStream resources = new ByteArrayOutputStream();
    final List<byte[]> records = new ArrayList<>();
    final ByteArrayOutputStream channelData = new ByteArrayOutputStream();

    public PsdBuilder(int mode, int width, int height, int compression) {
        this.mode = mode;
        this.width = width;
        this.height = height;
        this.compression = compression;
    }

    /** An image resource block with an empty name. */
    public PsdBuilder resource(int id, byte[] data) throws IOException {
        resources.write(irb(id, data));
        return this;
    }

    /** One image resource block ("8BIM", the id, an empty name, the data padded to even length). */
    public static byte[] irb(int id, byte[] data) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        out.writeBytes("8BIM");
        out.writeShort(id);
        out.writeShort(0);
        out.writeInt(data.length);
        out.write(data);
        if (data.length % 2 != 0) out.write(0);
        return b.toByteArray();
    }

    /** planes[i] is the channel with id ids[i], w x h samples. */
    PsdBuilder layer(int top, int left, int h, int w, int[] ids, byte[][] planes, int opacity, boolean hidden,
                     String name, String blend) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(top);
        out.writeInt(left);
        out.writeInt(top + h);
        out.writeInt(left + w);
        out.writeShort(ids.length);
        for (int i = 0; i < ids.length; i++) {
            byte[] data = channel(new byte[][]{planes[i]}, w, h);
            out.writeShort(ids[i]);
            out.writeInt(data.length);
            channelData.write(data);
        }
        out.writeBytes("8BIM" + blend);
        out.write(new byte[]{(byte) opacity, 0, (byte) (hidden ? 2 : 0), 0});
        ByteArrayOutputStream extra = new ByteArrayOutputStream();
        DataOutputStream ex = new DataOutputStream(extra);
        ex.writeInt(0); // no mask
        int ranges = blendingRanges ? 8 + 8 * ids.length : 0;
        ex.writeInt(ranges);
        ex.write(new byte[ranges]);
        ex.writeByte(name.length());
        ex.writeBytes(name);
        ex.write(new byte[3 - name.length() % 4]);
        ex.writeBytes("8BIMluni"); // unicode name, skipped by its length
        ex.writeInt(4 + 2 * name.length());
        ex.writeInt(name.length());
        ex.writeChars(name);
        out.writeInt(extra.size());
        extra.writeTo(out);
        records.add(bytes.toByteArray());
        return this;
    }

    /** Compression word, then the planes: raw rows, or all row counts and then the PackBits rows. */
    byte[] channel(byte[][] planes, int w, int h) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(compression);
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        for (byte[] plane : planes) {
            for (int y = 0; y < h; y++) {
                byte[] row = packBits(plane, y * w, w);
                if (compression == 1) {
                    out.writeShort(row.length);
                    rows.write(row);
                } else {
                    rows.write(plane, y * w, w);
                }
            }
        }
        rows.writeTo(out);
        return bytes.toByteArray();
    }

    /** Runs of 3 or more equal bytes as repeats, the rest as literals. */
    static byte[] packBits(byte[] b, int off, int len) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = off, end = off + len;
        while (i < end) {
            int run = 1;
            while (i + run < end && run < 128 && b[i + run] == b[i]) run++;
            if (run >= 3) {
                out.write(1 - run);
                out.write(b[i]);
                i += run;
                continue;
            }
            int lit = i;
            while (lit < end && lit - i < 128 && !(lit + 2 < end && b[lit] == b[lit + 1] && b[lit] == b[lit + 2])) lit++;
            out.write(lit - i - 1);
            out.write(b, i, lit - i);
            i = lit;
        }
        return out.toByteArray();
    }

    public byte[] build() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeBytes("8BPS");
        out.writeShort(1);
        out.write(new byte[6]);
        out.writeShort(composite.length);
        out.writeInt(height);
        out.writeInt(width);
        out.writeShort(8);
        out.writeShort(mode);
        out.writeInt(colorModeData.length);
        out.write(colorModeData);
        out.writeInt(28 + resources.size()); // image resources: resolution 72 x 150 dpi, then the others
        out.writeBytes("8BIM");
        out.writeShort(1005);
        out.writeShort(0);
        out.writeInt(16);
        out.writeInt(72 << 16);
        out.writeInt(0x10002);
        out.writeInt(150 << 16);
        out.writeInt(0x10002);
        resources.writeTo(out);
        ByteArrayOutputStream layers = new ByteArrayOutputStream();
        DataOutputStream lo = new DataOutputStream(layers);
        lo.writeShort(records.size());
        for (byte[] r : records) lo.write(r);
        channelData.writeTo(lo);
        if (layers.size() % 2 != 0) lo.write(0);
        out.writeInt(layers.size() + 8);
        out.writeInt(layers.size());
        layers.writeTo(out);
        out.writeInt(0); // global layer mask
        out.write(channel(composite, width, height));
        return bytes.toByteArray();
    }
}
