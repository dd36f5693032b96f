/*
 * Keeps a registry that maps four-byte JPEG 2000 box types to objects that create the matching
 * boxes. Signature(String) turns the type text into bytes and stores the signature in a static
 * table, keyed by the big-endian int of those bytes. get looks a type up by that int. create
 * returns the registered signature for a set of bytes, or wraps unknown bytes in an
 * UnknownBoxSignature. A caller maps a box header's type bytes with create, then calls createBox
 * with the box's offset and length.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

/**
 * Four byte type of a box (ISO/IEC 15444-1 annex I, 15444-2 annex M). Each box type has one signature, which
 * creates its boxes; {@link #create(byte[])} and {@link #get(int)} find it by its bytes or its int value.
 */
public abstract class Signature {

    /**
     * Must stay above the constants: static initialisers run in text order, so moving it below
     * them would leave it null when the first Signature(String) calls put, and class
     * initialisation would fail.
     */
    private static final Hashtable signatures = new Hashtable();

    /**
     * the four bytes of the type, under the names the boxes and the signatures read them by
     */
    final byte[] type, signatureBytes, bytes;

    public static final Signature JP2_SIGNATURE = new JP2SignatureBoxType("jP  ");
    public static final Signature FILE_TYPE = new FileTypeBoxSignature("ftyp");
    public static final Signature JP2_HEADER = new JP2HeaderBoxSignature("jp2h");
    public static final Signature IMAGE_HEADER = new ImageHeaderBoxSignature("ihdr");
    public static final Signature BITS_PER_COMPONENT = new BPCBoxSignature("bpcc");
    public static final Signature COLOR_SPECIFICATION = new ColorSpecificationBoxSignature("colr");
    public static final Signature PALETTE = new PaletteBoxType("pclr");
    public static final Signature COMPONENT_MAPPING = new CMPBoxType("cmap");
    public static final Signature RESOLUTION = new ResolutionBoxType("res ");
    public static final Signature CAPTURE_RESOLUTION = new CDResolutionBoxType("resc");
    public static final Signature DEFAULT_DISPLAY_RESOLUTION = new CDResolutionBoxVariantType("resd");
    public static final Signature CONTIGUOUS_CODESTREAM = new ContiguousCodestreamBoxType("jp2c");
    public static final Signature XML = new XMLBoxSignature("xml ");
    public static final Signature UUID = new UUIDBoxSignature("uuid");
    public static final Signature UUID_INFO = new UUIDInfoBoxSignature("uinf");
    public static final Signature UUID_LIST = new UUIDListBoxSignature("ulst");
    public static final Signature URL = new DataEntryURLBoxSignature("url ");
    public static final Signature READER_REQUIREMENTS = new ReaderRequirementsBoxSignature("rreq");
    public static final Signature CODESTREAM_HEADER = new CodestreamHeaderBoxSignature("jpch");
    public static final Signature LABEL = new LabelBoxSignature("lbl ");
    public static final Signature ROI_DESCRIPTION = new ROIDescriptionBoxSignature("roid");
    public static final Signature DATA_REFERENCE = new DataReferenceBoxSignature("dtbl");
    public static final Signature FRAGMENT_TABLE = new FragmentTableBoxSignature("ftbl");
    public static final Signature FRAGMENT_LIST = new FragmentListBoxSignature("flst");

    /**
     * The anonymous signatures below go through Signature(String), so each is registered. Most
     * build their box from ro and offset; cgrp, mdat, drep and gtso also pass length and type.
     */
    public static final Signature CHANNEL_DEFINITION = new Signature("cdef") {
        public Box createBox(long offset, long length, RandomAccessInput ro) throws IOException {
            return new CDEBox(ro, offset);
        }
    };
    public static final Signature INTELLECTUAL_PROPERTY = new Signature("jp2i") {
        public Box createBox(long offset, long length, RandomAccessInput ro) throws IOException {
            return new IProBox(ro, offset);
        }
    };
    public static final Signature COMPOSITING_LAYER_HEADER = new Signature("jplh") {
        public Box createBox(long offset, long length, RandomAccessInput ro) throws IOException {
            return new CompositingLayerHeaderBox(ro, offset);
        }
    };
    public static final Signature COLOR_GROUP = new Signature("cgrp") {
        public Box createBox(long offset, long length, RandomAccessInput ro) throws IOException {
            // type here is the inherited byte array of this signature.
            return new ColorGroupBox(length, offset, type, ro);
        }
    };
    public static final Signature OPACITY = new Signature("opct") {
        public Box createBox(long offset, long length, RandomAccessInput ro) throws IOException {
            return new OpacityBox(ro, offset);
        }
    };
    public static final Signature CODESTREAM_REGISTRATION = new Signature("creg") {
        public Box createBox(long offset, long length, RandomAccessInput ro) throws IOException {
            return new CodestreamRegistrationBox(ro, offset);
        }
    };
    public static final Signature CROSS_REFERENCE = new Signature("cref") {
        public Box createBox(long offset, long length, RandomAccessInput ro) throws IOException {
            return new CrossReferenceBox(ro, offset);
        }
    };
    public static final Signature MEDIA_DATA = new Signature("mdat") {
        public Box createBox(long offset, long length, RandomAccessInput ro) throws IOException {
            return new MediaDataBox(length, offset, type, ro);
        }
    };
    public static final Signature COMPOSITION = new Signature("comp") {
        public Box createBox(long offset, long length, RandomAccessInput ro) throws IOException {
            return new CompositionBox(ro, offset);
        }
    };
    public static final Signature COMPOSITION_OPTIONS = new Signature("copt") {
        public Box createBox(long offset, long length, RandomAccessInput ro) throws IOException {
            return new CompositionOptionsBox(ro, offset);
        }
    };
    public static final Signature INSTRUCTION_SET = new Signature("inst") {
        public Box createBox(long offset, long length, RandomAccessInput ro) throws IOException {
            return new InstructionSetBox(ro, offset);
        }
    };
    public static final Signature ASSOCIATION = new Signature("asoc") {
        public Box createBox(long offset, long length, RandomAccessInput ro) throws IOException {
            return new AssociationBox(ro, offset);
        }
    };
    public static final Signature NUMBER_LIST = new Signature("nlst") {
        public Box createBox(long offset, long length, RandomAccessInput ro) throws IOException {
            return new NumberListBox(ro, offset);
        }
    };
    public static final Signature BINARY_FILTER = new Signature("bfil") {
        public Box createBox(long offset, long length, RandomAccessInput ro) throws IOException {
            return new BinaryFilterBox(ro, offset);
        }
    };
    public static final Signature DESIRED_REPRODUCTIONS = new Signature("drep") {
        public Box createBox(long offset, long length, RandomAccessInput ro) throws IOException {
            return new DesiredReproductionBox(length, offset, type, ro);
        }
    };
    public static final Signature GRAPHICS_TECHNOLOGY_STANDARD_OUTPUT = new Signature("gtso") {
        public Box createBox(long offset, long length, RandomAccessInput ro) throws IOException {
            return new GTSOutputBox(length, offset, type, ro);
        }
    };
    public static final Signature DIGITAL_SIGNATURE = new Signature("chck") {
        public Box createBox(long offset, long length, RandomAccessInput ro) throws IOException {
            return new DigitalSignatureBox(ro, offset);
        }
    };
    public static final Signature MPEG7_BINARY = new Signature("mp7b") {
        public Box createBox(long offset, long length, RandomAccessInput ro) throws IOException {
            return new MPEG7_BinaryBox(ro, offset);
        }
    };

    /**
     * contents of the JPEG 2000 signature box, and the brands of the file type box: values, not box types
     */
    public static final Signature JP2_SIGNATURE_CONTENT = new UnknownBoxSignature(new byte[]{0x0D, 0x0A, (byte) 0x87, 0x0A});
    public static final Signature JP2_COMPATIBILITY = new UnknownBoxSignature(new byte[]{'j', 'p', '2', ' '});
    public static final Signature MJP2_COMPATIBILITY = new UnknownBoxSignature(new byte[]{'m', 'j', 'p', '2'});

    /**
     * a box type, known to {@link #get(int)} and {@link #create(byte[])}
     */
    Signature(String type) {
        // ISO-8859-1 maps each character to one byte, so "jp2c" becomes 6A 70 32 63. getType reads
        // four bytes, so a shorter string fails there and extra characters are ignored.
        this(type.getBytes(StandardCharsets.ISO_8859_1));
        // Registers only after the bytes are set, because getType reads them. A later signature
        // with the same int replaces the earlier one in the table.
        signatures.put(Integer.valueOf(getType()), this);
    }

    Signature(byte[] type) {
        // All three fields refer to the caller's array itself, not to a copy.
        this.type = this.signatureBytes = this.bytes = type;
    }

    public int getType() {
        // Packs the bytes big-endian; for example, "ftyp" (66 74 79 70) gives 0x66747970. The
        // masks stop bytes such as 0x87 from sign-extending into the higher bits.
        return (bytes[0] & 0xFF) << 24 | (bytes[1] & 0xFF) << 16 | (bytes[2] & 0xFF) << 8 | bytes[3] & 0xFF;
    }

    /**
     * @return the box type of that int value, null if it is no known box type
     */
    public static Signature get(int type) {
        // Returns null for any int not registered.
        return (Signature) signatures.get(Integer.valueOf(type));
    }

    /**
     * @return the box type of these bytes, or a new signature of an unknown box type
     */
    public static Signature create(byte[] bytes) {
        // A temporary signature is built only to compute the int. A known type therefore always
        // yields its registered constant, while unknown bytes get a fresh object on each call.
        Signature unknown = new UnknownBoxSignature(bytes);
        Signature known = get(unknown.getType());
        return known != null ? known : unknown;
    }

    /**
     * Creates the box of this type whose header starts at offset.
     *
     * @param length whole length of the box, header included
     */
    public abstract Box createBox(long offset, long length, RandomAccessInput ro) throws IOException;
}
