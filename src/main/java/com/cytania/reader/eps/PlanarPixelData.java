/*
 * Splits a planar array of 16-bit samples (all red values, then all green, then all blue) into
 * three channel arrays. From these it precomputes 8-bit channel bytes, opaque ARGB ints and 48-bit
 * packed longs. All derived arrays are built once in the constructor, and the getters only index
 * into them.
 */
package com.cytania.reader.eps;

class PlanarPixelData {
    short samples[];

    short redChannel[];
    short greenChannel[];
    short blueChannel[];

    byte redBytes[];
    byte greenBytes[];
    byte blueBytes[];

    int argbPixels[];
    long packedPixels[];

    short[][] channels = new short[3][];

    public PlanarPixelData(short samples[]) {
        this.samples = samples;
        // Each plane is samples.length / 3 long, so a length not divisible by 3 leaves the last
        // one or two samples unused.
        redChannel = new short[samples.length / 3];
        greenChannel = new short[samples.length / 3];
        blueChannel = new short[samples.length / 3];

        redBytes = new byte[redChannel.length];
        greenBytes = new byte[greenChannel.length];
        blueBytes = new byte[blueChannel.length];

        int offset = 0;
        System.arraycopy(samples, offset, redChannel, 0, redChannel.length);
        offset += redChannel.length;

        System.arraycopy(samples, offset, greenChannel, 0, greenChannel.length);
        offset += greenChannel.length;

        System.arraycopy(samples, offset, blueChannel, 0, blueChannel.length);

        for (int i = 0; i < redBytes.length; i++) {
            // Only the high byte of each sample is kept, so 0x1234 gives 0x12. Shifting a negative
            // short sign-extends, and the & 0xff keeps just the wanted byte.
            redBytes[i] = (byte) ((redChannel[i] >> 8) & 0xff);
            greenBytes[i] = (byte) ((greenChannel[i] >> 8) & 0xff);
            blueBytes[i] = (byte) ((blueChannel[i] >> 8) & 0xff);
        }


        argbPixels = new int[samples.length / 3];
        for (int i = 0; i < argbPixels.length; i++) {
            // This uses the same high-byte reduction, masked to unsigned first: a red sample of
            // 0xFF00 becomes the field 0xFF0000.
            argbPixels[i] = 0xff000000 | (((redChannel[i] & 0xffff) >> 8) << 16) | (((greenChannel[i] & 0xffff) >> 8) << 8) | ((blueChannel[i] & 0xffff) >> 8);
        }

        packedPixels = new long[samples.length / 3];
        for (int i = 0; i < packedPixels.length; i++) {
            // Red occupies bits 32..47, green bits 16..31 and blue bits 0..15. Masking with 0xffff
            // prevents sign extension of shorts above 32767.
            packedPixels[i] = ((long) (redChannel[i] & 0xffff) << 32) | ((long) (greenChannel[i] & 0xffff) << 16) | (blueChannel[i] & 0xffff);
        }

        channels[0] = redChannel;
        channels[1] = greenChannel;
        channels[2] = blueChannel;
    }

    int getArgb(int i) {
        return argbPixels[i];
    }

    /**
     * channel is 0 for red, 1 for green and 2 for blue, and col is the pixel index within that
     * plane.
     */
    short getChannelSample(int col, int channel) {
        return channels[channel][col];
    }
}
