package com.cytania.reader.eps;

import com.cytania.reader.parser.CharTree;
import com.cytania.reader.parser.ParserTree;
import com.cytania.reader.parser.StringCharSequence;

public class VKey extends StringCharSequence {

    public static final KeyType KEY_TYPE_COMMENT;
    public static final KeyType KEY_TYPE_DICTIONARY;
    public static final KeyType KEY_TYPE_NO_ARGS;

    KeyType type;
    VKey[] keys;
    int endIndex;
    VKey parent;
    Object userObject;

    // when non-zero, loops in this package run their first pass before the bound check
    public static int checkFlag = 0;

    public VKey(String key, KeyType type) {
        this(key, type, null, -1);
    }

    public VKey(String key, KeyType type, VKey endTrigger) {
        this(key, type, new VKey[] { endTrigger }, 0);
    }

    public VKey(String key, KeyType type, VKey[] endTrigger, int index) {
        super(key);
        this.type = type;
        keys = endTrigger;
        endIndex = index;
        if (keys != null) {
            for (int i = 0; i < keys.length; i++) {
                keys[i].parent = this;
            }

        }

    }

    public VKey setUserObject(Object userObject) {
        this.userObject = userObject;
        return this;
    }

    public Object getUserObject() {
        return userObject;
    }

    public KeyType getType() {
        return type;
    }

    public VKey[] getKeys() {
        return keys;
    }

    public VKey getEndTrigger() {
        return keys != null ? keys[endIndex] : null;
    }

    public VKey getParent() {
        return parent;
    }

    public ParserTree createParserTree() {
        if (keys != null && keys.length != 0) {
            CharTree ct = new CharTree();
            int remaining = keys.length;
            boolean cond = checkFlag != 0;
            for (int i = 0; i < remaining || cond; i++) {
                ct.addToken(keys[i]);
                cond = false;
            }

            return new ParserTree(ct, getEndTrigger());
        } else {
            return null;
        }
    }

    private static String[] keyNames;

    static {
        String[] array = new String[3];

        char[] data = "".toCharArray();

        char[] current = data;

        int remaining = current.length;
        for (int i = 0; remaining > i; i++) {
            current[i] = (char) (current[i] ^ "Cp8\u000b6".charAt(i % 5));
        }

        array[0] = (new String(data).intern());

        data = "".toCharArray();

        current = data;

        remaining = current.length;
        for (int i = 0; remaining > i; i++) {
            current[i] = (char) (current[i] ^ "Cp8\u000b6".charAt(i % 5));
        }

        array[1] = (new String(data).intern());

        data = "".toCharArray();

        current = data;

        remaining = current.length;
        for (int i = 0; remaining > i; i++) {
            current[i] = (char) (current[i] ^ "Cp8\u000b6".charAt(i % 5));
        }

        array[2] = (new String(data).intern());

        keyNames = array;

        KEY_TYPE_COMMENT = new KeyType(keyNames[2]);
        KEY_TYPE_DICTIONARY = new KeyType(keyNames[1], true);
        KEY_TYPE_NO_ARGS = new KeyType(keyNames[0], false, false);
    }
}
