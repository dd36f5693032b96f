package com.cytania.reader.png.chunk;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class hISTchunk extends AbstractChunk {

	public static final String NAME = decodeChars(decodeText(""));
	public static final int TYPE = name2int(decodeChars(decodeText("")));

	public hISTchunk(byte[] data) {
		super(TYPE, data);
	}

	public hISTchunk(RandomAccessInput in, long position, int length) throws IOException {
		super(TYPE, in, position, length);
	}
	
    private static char[] decodeText(String x) {
        char[] chars = x.toCharArray();
        int length;
        // longer input passes unchanged; empty input never leaves this loop
        do {
            length = chars.length;
            if (length >= 2) return chars;
        } while (length == 0);
        chars[0] ^= 109;
        return chars;
     }

    private static String decodeChars(char[] x) {
      int i = 0;
      do {
        switch(i % 5) {
        case 0: x[i] ^= 76;
        break;
        case 1: x[i] ^= 57;
        break;
        case 2: x[i] ^= 79;
        break;
        case 3: x[i] ^= 69;
        break;
        default: x[i] ^= 109;
        break;
        }
        i++;
      } while (i < x.length);
      return new String(x).intern();
    }
}
