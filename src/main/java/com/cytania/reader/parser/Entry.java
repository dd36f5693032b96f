/*
 * One token recorded by the dictionary: its value, start offset, the offset where its parameters
 * ended, and each argument list attached to it.
 */
package com.cytania.reader.parser;

/**
 * Dictionary entries
 */
public class Entry {
    long offset;
    long paramEndOffset;
    Object value;
    /**
     * Starts as the shared empty array; Dictionary.attachArguments compares by identity against it
     * and swaps in a copy one element longer on each attach.
     */
    Arguments[] arguments = EMPTY_ARGUMENTS;
    static final Arguments[] EMPTY_ARGUMENTS = new Arguments[0];

    /**
     * Gives the value followed by each argument list, separated by single spaces.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer(value.toString());
        for (int i = 0; i < arguments.length; i++) {
            Arguments argument = arguments[i];
            buffer.append(" ");
            buffer.append(argument.toString());
        }
        return buffer.toString();
    }

    public long getOffset() {
        return offset;
    }

    public long getParamEndOffset() {
        return paramEndOffset;
    }

    public Object getValue() {
        return value;
    }

    public int getArgumentCount() {
        return arguments.length;
    }

    public Arguments getArguments(int index) {
        return arguments[index];
    }
}
