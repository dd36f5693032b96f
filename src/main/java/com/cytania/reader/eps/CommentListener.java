/*
 * Turns each comment entry into a parser key. It reads one argument from the entry's first
 * argument set, registers the cleaned text as a comment key, and keeps the entry on the reader's
 * comment stack.
 */
package com.cytania.reader.eps;

import com.cytania.reader.parser.Arguments;
import com.cytania.reader.parser.Entry;
import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

final class CommentListener implements ParserListener {
    private final EPSReader reader;
    private static String argKey;

    static {
        char[] cs = "".toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 2;
                    break;
            }
            cs[i] ^= key;
        }
        argKey = new String(cs).intern();
    }

    public boolean gotToken(ParserEvent e) {
        Entry entry = e.getEntry();
        Arguments args = entry.getArguments(0);

        // Double quotes become spaces before trimming, so a value written as "abc" yields the key
        // text abc.
        String comment = args.getArgument(argKey).replace('\"', ' ').trim();
        VKey key = new VKey(comment, VKey.KEY_TYPE_COMMENT);
        reader.parser.register(key);
        // The key is registered a second time under BEGIN_BINARY, and this happens before the
        // entry is pushed onto the comment stack.
        reader.parser.register(key, EPSConstants.BEGIN_BINARY);
        reader.commentStack.push(entry);
        return true;
    }

    CommentListener(EPSReader reader) {
        this.reader = reader;
    }

}
