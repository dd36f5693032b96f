/*
 * Passes id, data and name unchanged to ImageResourceBlock without adding behavior.
 */
package com.cytania.reader.ps6;

class PsdImageResourceBlock extends ImageResourceBlock {

    public PsdImageResourceBlock(int id, byte[] data, String name) {
        super(id, data, name);
    }
}
