/*
 * An association superbox groups boxes. Once the boxes are assigned, the first one is kept
 * separately and the rest are kept as an array.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class AssociationBox extends Box {

    // first box of the association
    Box firstBox;
    // remaining boxes of the association
    Box[] childBoxes;

    public AssociationBox(Box headerBox, Box[] boxs) {
        // The total length is the header box's length plus the summed lengths of the other boxes.
        // The header is added and registered by signature before the rest, so it lands at index 0.
        super(headerBox.getLength() + Box.length(boxs), Signature.ASSOCIATION);
        this.boxes.add(headerBox);
        boxesBySignature.put(headerBox.signature, headerBox);
        addBoxes(boxs);
    }

    public AssociationBox(RandomAccessInput io) throws IOException {
        super(io);
    }

    public AssociationBox(RandomAccessInput io, long len) throws IOException {
        super(io, len);
    }

    /**
     * Expects at least one box. Index 0 becomes firstBox, and indexes 1 onward shift down by one
     * into childBoxes, so three boxes give a two-element array.
     */
    protected void assignBoxes() {
        firstBox = (Box) boxes.elementAt(0);
        childBoxes = new Box[boxes.size() - 1];
        for (int i = 0; i < childBoxes.length; i++) {
            childBoxes[i] = (Box) boxes.elementAt(i + 1);
        }
    }

    public boolean isSuperbox() {
        return true;
    }
}
