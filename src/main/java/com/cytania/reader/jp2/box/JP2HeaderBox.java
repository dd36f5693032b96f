/*
 * Models the JP2 header box, which groups the image header, colour specifications and optional
 * palette, component-mapping, channel-definition, resolution and bits-per-component child boxes.
 * One constructor builds it from an image header plus colour specification boxes; the others read
 * it from a RandomAccessInput through the Box base constructors. assignBoxes then copies children
 * from the base class's boxes list and boxesBySignature map into typed fields. The image header is
 * taken as the first child, and every ColorSpecificationBox child is gathered in list order.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class JP2HeaderBox extends Box {
	ImageHeaderBox imageHeader;

	BPCBox bitsPerComponent;
	ColorSpecificationBox[] colorSpecifications;
	PaletteBox palette;
	CMPBox componentMapping;
	CDEBox channelDefinition;
	ResolutionBox resolution;

	/**
	 * Filled on the first assignBoxes call and reused afterwards.
	 */
	static Class colorSpecificationType;
	private static String className;

	static {
		// XOR-decodes the stored class name
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 69;
				break;
			case 1:
				key = 83;
				break;
			case 2:
				key = 86;
				break;
			case 3:
				key = 25;
				break;
			default:
				key = 126;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		className = new String(chars).intern();
	}

	public JP2HeaderBox(ImageHeaderBox imageHeader, Box[] colorSpecs) {
		// The box length is the image header's length plus what length(colorSpecs) reports, so
		// imageHeader must not be null.
		super(imageHeader.getLength() + length(colorSpecs),
				Signature.JP2_HEADER);
		// The image header is added before the colour specs so that assignBoxes finds it at
		// element 0.
		boxes.add(imageHeader);
		boxesBySignature.put(imageHeader.getSignature(), imageHeader);
		addBoxes(colorSpecs);
	}

	public JP2HeaderBox(RandomAccessInput rai) throws IOException {
		super(rai);
	}

	public JP2HeaderBox(RandomAccessInput rai, long length) throws IOException {
		super(rai, length);
	}

	JP2HeaderBox(long pos, long len, byte[] sig, RandomAccessInput rai)
			throws IOException {
		super(pos, len, sig, rai);
	}

	protected void assignBoxes() {
		// The cast assumes the first child is an ImageHeaderBox; any other first child raises
		// ClassCastException.
		imageHeader = (ImageHeaderBox) boxes.elementAt(0);
		// Each lookup yields null when that optional child is absent.
		bitsPerComponent = (BPCBox) boxesBySignature
				.get(Signature.BITS_PER_COMPONENT);
		palette = (PaletteBox) boxesBySignature.get(Signature.PALETTE);
		componentMapping = (CMPBox) boxesBySignature
				.get(Signature.COMPONENT_MAPPING);
		channelDefinition = (CDEBox) boxesBySignature
				.get(Signature.CHANNEL_DEFINITION);
		resolution = (ResolutionBox) boxesBySignature
				.get(Signature.RESOLUTION);
		// The array is sized by how many children are ColorSpecificationBox instances, so the loop
		// below fills it exactly.
		colorSpecifications = new ColorSpecificationBox[boxes
				.getCount(colorSpecificationType != null ? colorSpecificationType
						: (colorSpecificationType = ColorSpecificationBox.class))];

		// n advances only on matches, which keeps colour specifications in the same order as in
		// the box list.
		for (int i = 0, n = 0; i < boxes.size(); i++) {
			Box box = (Box) boxes.elementAt(i);
			if (box instanceof ColorSpecificationBox) {
				colorSpecifications[n++] = (ColorSpecificationBox) box;
			}
		}
	}

	protected void checkSignature() throws IOException {
		assertEquals(Signature.JP2_HEADER);
	}

	public boolean isSuperbox() {
		return true;
	}

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so callers
     * need no catch clause.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
