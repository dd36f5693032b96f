/*
 * Holds the operands of an image operator, together with the input and the data offset. The
 * constructor reads arguments 0 to 5 into the six matrix fields, argument 6 into precision, and
 * keeps argument 7 as the raw text.
 */
package com.cytania.reader.eps;

import com.cytania.uio.RandomAccessInput;

/**
 * Class that contains image operands
 */
class ImageOperands {
    static final com.cytania.reader.parser.StringCharSequence SPACE = new com.cytania.reader.parser.StringCharSequence(" ");
    RandomAccessInput input;
    long offset;

    long size;

    String text;

    int precision;
    int matrixA;
    int matrixB;
    int matrixC;
    int matrixD;
    int matrixE;
    int matrixF;

    public ImageOperands(RandomAccessInput input, com.cytania.reader.parser.Arguments ops, long offset) {
        int idx = 0;
        matrixA = parseInt(ops.getArgument(idx++));
        matrixB = parseInt(ops.getArgument(idx++));
        matrixC = parseInt(ops.getArgument(idx++));
        matrixD = parseInt(ops.getArgument(idx++));
        matrixE = parseInt(ops.getArgument(idx++));
        matrixF = parseInt(ops.getArgument(idx++));
        precision = parseInt(ops.getArgument(idx++));
        text = ops.getArgument(idx);
        this.offset = offset;
        this.input = input;
    }

    /**
     * Integer.valueOf throws NumberFormatException for input such as "1.5", so the constructor
     * fails on any non-integer matrix or precision argument.
     */
    private static int parseInt(String arg) {
        return Integer.valueOf(arg);
    }
}
