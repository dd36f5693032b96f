package com.cytania.reader.parser;

import com.cytania.util.HashBag;
import com.cytania.util.Stack;

/**
 * Parser collects tokens and their parameters here
 * and this is consumer responsibility do decide what should be done with
 * this collection
 */
public class Dictionary {
    Stack entries = new Stack();
    HashBag tokenBag = new HashBag();

    /**
     * add new token to dictionary
     */
    Entry addEntry(Object value, long offset) {
        Entry e = new Entry();
        e.value = value;
        e.offset = offset;
        entries.push(e);
        tokenBag.put(value, e);
        return e;
    }

    /**
     * attach token parameters
     */
    Entry attachArguments(ICharSequence[] arguments, long paramEndOffset) {
        Entry e = (Entry) entries.peek();
        e.paramEndOffset = paramEndOffset;
        Arguments args = Arguments.create((ICharSequence) e.value);
        args.setArguments(arguments);
        if (e.arguments != Entry.EMPTY_ARGUMENTS) {
            Arguments[] newArgs = new Arguments[e.arguments.length + 1];
            System.arraycopy(e.arguments, 0, newArgs, 0, e.arguments.length);
            newArgs[newArgs.length - 1] = args;
            e.arguments = newArgs;
        } else {
            e.arguments = new Arguments[]{args};
        }
        return e;
    }

    public Entry peek() {
        return (Entry) entries.peek();
    }
}
