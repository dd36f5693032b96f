/*
 * Handles the decoder's events for SimpleJpegWriter, which registers it in prepare with priority
 * 1. A flush command asks the writer to write the decoder's pending bits into its bit stream. A
 * finish command flushes that bit stream, drains the buffer into output, appends the end-of-image
 * marker and closes output. Commands are matched with equals against two masked constants.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.ActionEvent;
import com.cytania.java.ActionListener;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;

import java.io.IOException;

final class WriterActionListener extends ActionListener {

    public void actionPerformed(ActionEvent e) {
        if (FLUSH_COMMAND.equals(e.getActionCommand())) {
            // count++ advances the writer's shared counter on every flush, even though message
            // does nothing.
            SimpleJpegWriter.message(FLUSH_COMMAND + w.count++);
            w.flushBits();
            return;
        }
        if (FINISH_COMMAND.equals(e.getActionCommand())) {
            SimpleJpegWriter.message(FINISH_COMMAND);
            // Order matters: bits are flushed into the buffer before it is drained, and both come
            // before the FF D9 end-of-image marker, so no scan byte lands after it. Errors here
            // are printed and swallowed, and nothing reports them to saveImage.
            try {
                w.bitStream.flush();
                w.drainBuffer();
                w.output.write(255);
                w.output.write(0xd9);

                IOutils.closeStream((RandomAccessInput) w.output);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    private final SimpleJpegWriter w;

    WriterActionListener(SimpleJpegWriter w, int priority) {
        super(priority);
        this.w = w;
    }

    private static final String FLUSH_COMMAND = decode("");
    private static final String FINISH_COMMAND = decode("");

    // strings are stored masked with a repeating five-value XOR key
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
