/*
 * Base for LoadEvent handlers: call passes only LoadEvents on to loading and ignores other events.
 */
package com.cytania.reader.png;

import com.cytania.java.Event;
import com.cytania.java.EventListener;

/**
 * Receives the {@link LoadEvent}s of a decoder.
 */
public abstract class LoadListener extends EventListener {

    protected void call(Event event) {
        if (event instanceof LoadEvent) {
            loading((LoadEvent) event);
        }
    }

    public abstract void loading(LoadEvent e);
}
