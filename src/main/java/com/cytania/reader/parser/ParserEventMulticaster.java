/*
 * Chains ParserListeners into a binary tree on AWT's multicaster base, so one listener reference
 * fans each event out to all; add and remove return the new head.
 */
package com.cytania.reader.parser;

import java.awt.AWTEventMulticaster;
import java.util.EventListener;

public class ParserEventMulticaster extends AWTEventMulticaster implements ParserListener {
    public ParserEventMulticaster(EventListener a, EventListener b) {
        super(a, b);
    }

    /**
     * delegate the event to a and b
     * returns false if one of them returns false
     */
    public boolean gotToken(ParserEvent e) {
        // The non-short-circuit & makes both listeners see the event even when the first returns
        // false; the result is false if either is.
        return ((ParserListener) a).gotToken(e) & ((ParserListener) b).gotToken(e);
    }

    public static ParserListener add(ParserListener a, ParserListener b) {
        return (ParserListener) addInternal(a, b);
    }

    public static ParserListener remove(ParserListener l, ParserListener oldl) {
        return (ParserListener) removeInternal(l, oldl);
    }

    /**
     * A null side returns the other unchanged, so adding to an empty chain gives back the listener
     * itself, unwrapped.
     */
    protected static EventListener addInternal(EventListener a, EventListener b) {
        if (a == null)
            return b;
        if (b == null)
            return a;
        return new ParserEventMulticaster(a, b);
    }

    protected static EventListener removeInternal(EventListener l, EventListener oldl) {
        // Removing the only listener, or removing from null, leaves the chain empty.
        if ((l == oldl) || (l == null)) {
            return null;
        } else if (l instanceof AWTEventMulticaster) {
            return ((ParserEventMulticaster) l).remove(oldl);
        } else {
            return l;    // it's not here
        }
    }
}
