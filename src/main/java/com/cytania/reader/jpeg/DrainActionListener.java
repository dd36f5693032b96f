/*
 * Reacts to action events from the writer's output buffer: when the event's command equals
 * COMMAND, it asks SimpleJpegWriter to drain its buffered bytes into the output.
 * SimpleJpegWriter.prepare creates one and hands it to the ByteArrayOutputStreamExt it builds.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.ActionEvent;
import com.cytania.java.ActionListener;

final class DrainActionListener extends ActionListener {

    public void actionPerformed(ActionEvent e) {
        if (COMMAND.equals(e.getActionCommand())) {
            SimpleJpegWriter.message(COMMAND);
            w.drainBuffer();
        }
    }

    private final SimpleJpegWriter w;

    DrainActionListener(SimpleJpegWriter w) {
        this.w = w;
    }

    private static final String COMMAND = decode("");

    // strings are stored masked with a repeating five-value XOR key
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            // The key is picked by position modulo 5, so index 7 uses the case-2 key; the result
            // is interned, so equal commands share one String instance.
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
