package com.cytania.reader.eps;

import com.cytania.reader.parser.Arguments;
import com.cytania.uio.RandomAccessInput;

/**
 * The operands of the Photoshop comment
 * <code>%ImageData: columns rows depth mode padChannels blockSize binary/hex "dataStart"</code>
 */
class ImageDataParams {
    int width, height;
    int bitsPerComponent;
    /**
     * 1 bitmap or grayscale, 2 Lab, 3 RGB, 4 CMYK
     */
    int mode;
    int extraChannels;
    /**
     * 1 for interleaved data, else bytes of one channel row
     */
    int packing;
    /**
     * 1 binary, 2 hex
     */
    int sourceType;
    long headerOffset, dataOffset;
    RandomAccessInput input;

    /**
     * Only the first seven operands are parsed, as ints; the quoted data start is not read here. A
     * non-numeric operand throws NumberFormatException.
     */
    ImageDataParams(RandomAccessInput input, Arguments args, long headerOffset, long dataOffset) {
        width = Integer.parseInt(args.getArgument(0));
        height = Integer.parseInt(args.getArgument(1));
        bitsPerComponent = Integer.parseInt(args.getArgument(2));
        mode = Integer.parseInt(args.getArgument(3));
        extraChannels = Integer.parseInt(args.getArgument(4));
        packing = Integer.parseInt(args.getArgument(5));
        sourceType = Integer.parseInt(args.getArgument(6));
        this.input = input;
        this.headerOffset = headerOffset;
        this.dataOffset = dataOffset;
    }
}
