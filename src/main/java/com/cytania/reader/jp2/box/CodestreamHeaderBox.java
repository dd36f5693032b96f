/*
 * Superbox grouping the label, image header, bits-per-component, palette, component mapping and
 * ROI description children. After readBox parses the children, or after the array constructor adds
 * them, assignBoxes fills one typed field per signature from boxesBySignature. writeBox then emits
 * the header and those fields in a fixed order.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

public class CodestreamHeaderBox extends Box {

    LabelBox labelBox;
    ImageHeaderBox imageHeaderBox;
    BPCBox bpcBox;
    PaletteBox paletteBox;
    CMPBox cmpBox;
    ROI_DescriptionBox roiDescriptionBox;

    public CodestreamHeaderBox(Box[] boxes) {
        // Content length is the sum of the children's whole lengths.
        super(Box.length(boxes), Signature.CODESTREAM_HEADER);
        addBoxes(boxes);
        // An image header child is required because writeBox writes it without a null check.
        if (imageHeaderBox == null) {
            throw new NullPointerException();
        }
    }

    public CodestreamHeaderBox(RandomAccessInput raf) throws IOException {
        super(raf);
    }

    public CodestreamHeaderBox(RandomAccessInput rai, long offset) throws IOException {
        super(rai, offset);
    }

    CodestreamHeaderBox(long boxLength, long boxOffset, byte[] signature, RandomAccessInput rai) throws IOException {
        super(boxLength, boxOffset, signature, rai);
    }

    /**
     * Order here is fixed regardless of the order children were read or added. Only children held
     * in the six fields are written, and absent optional ones are skipped.
     */
    public void writeBox(DataOutput out) throws IOException {
        writeHeader(out);
        mayBeWriteBox(labelBox, out);
        imageHeaderBox.writeBox(out);

        mayBeWriteBox(bpcBox, out);
        mayBeWriteBox(paletteBox, out);
        mayBeWriteBox(cmpBox, out);
        mayBeWriteBox(roiDescriptionBox, out);
    }

    /**
     * Each lookup yields null when no child with that signature exists, and with duplicate
     * signatures it yields the last one stored.
     */
    protected void assignBoxes() {
        labelBox = (LabelBox) boxesBySignature.get(Signature.LABEL);
        imageHeaderBox = (ImageHeaderBox) boxesBySignature.get(Signature.IMAGE_HEADER);
        bpcBox = (BPCBox) boxesBySignature.get(Signature.BITS_PER_COMPONENT);
        paletteBox = (PaletteBox) boxesBySignature.get(Signature.PALETTE);
        cmpBox = (CMPBox) boxesBySignature.get(Signature.COMPONENT_MAPPING);
        roiDescriptionBox = (ROI_DescriptionBox) boxesBySignature.get(Signature.ROI_DESCRIPTION);
    }

    public boolean isSuperbox() {
        return true;
    }

    protected void checkSignature() throws IOException {
        assertEquals(Signature.CODESTREAM_HEADER);
    }

    public LabelBox getLabelBox() {
        return labelBox;
    }

    public ImageHeaderBox getIImageHeaderBox() {
        return imageHeaderBox;
    }

    public BPCBox getBPCBox() {
        return bpcBox;
    }

    public PaletteBox getPaletteBox() {
        return paletteBox;
    }

    public CMPBox getCMPBox() {
        return cmpBox;
    }

    public ROI_DescriptionBox getROIDescriptionBox() {
        return roiDescriptionBox;
    }

}
