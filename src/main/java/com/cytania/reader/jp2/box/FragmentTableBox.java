/*
 * Container box whose content is nested fragment list boxes. The value constructor sizes itself
 * from the given lists and registers them as children. After reading, assignBoxes copies the
 * collected child boxes into a typed array.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Fragment table superbox holding fragment list boxes.
 */
public class FragmentTableBox extends Box {
    FragmentListBox[] fragmentLists;

    public FragmentTableBox(FragmentListBox[] fragmentLists) {
        super(length(fragmentLists), Signature.FRAGMENT_TABLE);
        addBoxes(fragmentLists);
    }

    public FragmentTableBox(RandomAccessInput rai) throws IOException {
        super(rai);
    }

    public FragmentTableBox(RandomAccessInput rai, long position) throws IOException {
        super(rai, position);
    }

    FragmentTableBox(long boxLength, long xlBoxLength, byte[] boxData,
            RandomAccessInput rai) throws IOException {
        super(boxLength, xlBoxLength, boxData, rai);
    }

    protected void checkSignature() throws IOException {
        assertEquals(Signature.FRAGMENT_TABLE);
    }

    /**
     * Reports that the content consists of child boxes. This class defines no readData or writeBox
     * of its own.
     */
    @Override
    public boolean isSuperbox() {
        return true;
    }

    protected void assignBoxes() {
        fragmentLists = new FragmentListBox[boxes.size()];
        boxes.toArray(fragmentLists);
    }
}
