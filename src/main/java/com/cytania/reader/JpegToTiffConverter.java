/*
 * Converts a JPEG, supplied either as a reader or as an already decoded DCT image, into a TIFF
 * whose strips are separately JPEG-compressed pieces of that image. A ParameterBlock holds the
 * source and the strip settings. getImage and getExif fill lazy caches in that block and in this
 * converter. The save methods open a RandomAccessIO and hand it to writeTo. writeTo writes a
 * cached EXIF if one exists, and otherwise builds one through buildExif. buildExif cuts the DCT
 * image into row strips, encodes each strip and fills in the TIFF tags.
 */
package com.cytania.reader;

import com.cytania.java.EventSource;
import com.cytania.reader.jpeg.ExtendedDecoder;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.jpeg.enc.DCTImage;
import com.cytania.reader.jpeg.enc.JpegWriter;
import com.cytania.reader.marker.ComponentSpecification;
import com.cytania.reader.marker.Marker;
import com.cytania.reader.tiff.EXIF;
import com.cytania.reader.tiff.Rational;
import com.cytania.reader.tiff.type.Compression;
import com.cytania.reader.tiff.type.Key;
import com.cytania.reader.tiff.type.Orientation;
import com.cytania.reader.tiff.type.PhotometricInterpretation;
import com.cytania.reader.tiff.type.ResolutionUnit;
import com.cytania.uio.RandomAccessIO;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.bio.ByteArrayRandomAccessIO;
import com.cytania.uio.blob.Blob;
import com.cytania.uio.io.IOutils;
import com.cytania.util.Vector;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Converts Jpeg Image to TIFF.
 */
public class JpegToTiffConverter {


    /**
     * Shared with the caller's block; getImage stores the decoded image back into it, so later
     * calls reuse it.
     */
    ParameterBlock params;
    /**
     * Built once by getExif; once set, writeTo writes this object instead of rebuilding one.
     */
    EXIF exif;
    static private String fileMode;

    static {
        // decodes the obfuscated file mode
        char[] s = "".toCharArray();
        // Each character is XOR-ed with the five-character key, which repeats through m % 5; the
        // result is the mode handed to setMode when a file is opened.
        int n = s.length;
        int m = 0;
        while (m < n) {
            int c = s[m];
            c ^= "C\003ra@".charAt(m % 5);
            s[m++] = ((char) c);
        }
        fileMode = new String(s).intern();
    }

    /**
     * constructor
     * @param params parameter block;
     * must have either reader or DCTImage set
     */
    public JpegToTiffConverter(ParameterBlock params) {
        this.params = params;
    }

    /**
     * saves image to TIFF
     * @param out OutputStream
     * @throws IOException if an I/O error occurs
     */
    public void save(OutputStream out) throws IOException {
        RandomAccessIO io = null;
        try {
            // The stream is wrapped as random-access output, and the finally block closes it even
            // when writeTo throws.
            io = (RandomAccessIO) new UIOStreamBuilder(out).create();
            writeTo(io);
        } finally {
            IOutils.closeStream((RandomAccessInput) io);
        }
    }

    /**
     * saves image to TIFF
     * @param f Output File
     * @throws IOException if an I/O error occurs
     */
    public void save(File f) throws IOException {
        RandomAccessIO io = null;
        try {
            // Same as the stream variant, but the file is opened with fileMode.
            io = (RandomAccessIO) new UIOStreamBuilder(f).setMode(fileMode).create();
            writeTo(io);
        } finally {
            IOutils.closeStream((RandomAccessInput) io);
        }
    }

    /**
     * gets DCT representation of image. Can be used by others as input to save image
     * in other formats
     * @return DCT representation of image
     * @throws IOException if an I/O error occurs while reading image data directly from jpeg file
     */
    public DCTImage getImage() throws IOException {
        // The first call decodes through the reader's extended decoder and caches the result in
        // params.image, so the reader is decoded only once.
        if (params.image == null) {
            ExtendedDecoder dec = (ExtendedDecoder) params.reader.createExtendedDecoder();
            dec.startProduction(null);
            params.image = dec.getDctImage();
        }
        return params.image;
    }

    public EXIF getExif() throws IOException {
        if (exif == null) {
            int width;
            int height;
            // With a reader, the size comes from the reader's first image; without one, image
            // width and height are in MCU units and are converted to pixels.
            if (params.reader != null) {
                width = params.reader.getWidth(0);
                height = params.reader.getHeight(0);
                if (AbstractImageReader.strictMode) {
                    width = params.image.mcuToPixelH(params.image.getImageWidth());
                    height = params.image.mcuToPixelV(params.image.getImageHeight());
                }
            } else {
                width = params.image.mcuToPixelH(params.image.getImageWidth());
                height = params.image.mcuToPixelV(params.image.getImageHeight());
            }
            // getImage runs here, so a block built from a reader is decoded at this point if it
            // was not decoded earlier.
            exif = buildExif(getImage(), params.stripHeight, width, height, params.samplePrecision);
        }
        return exif;
    }

    /**
     * writes image to output
     * @param output output
     * @throws IOException if an I/O error occurs
     */
    void writeTo(RandomAccessIO output) throws IOException {
        boolean b = AbstractImageReader.strictMode;
        // An EXIF cached by getExif takes priority over everything in the block.
        if (exif != null) {
            writeExif(exif, output);
            if (!b) {
                return;
            }
        }
        if (params.reader != null) {
            // No decoded image yet, so writeImage decodes from the reader without storing the
            // result in params.
            if (params.image == null) {
                writeImage(params.reader, output, params.stripHeight, params.samplePrecision);
                if (!b) {
                    return;
                }
            }
            // A decoded image together with a reader takes its pixel size from the reader rather
            // than from MCU conversion.
            writeDctImage(params.image, params.reader.getWidth(0), params.reader.getHeight(0), output,
                    params.stripHeight, params.samplePrecision);
            if (!b) {
                return;
            }
        }
        if (params.image != null) {
            // Without a reader, the pixel size is derived from the image's MCU counts.
            int width = params.image.mcuToPixelH(params.image.getImageWidth());
            int height = params.image.mcuToPixelV(params.image.getImageHeight());
            writeDctImage(params.image, width, height, output,
                    params.stripHeight, params.samplePrecision);
        }
    }

    /**
     * reads image and writes it to output
     */
    static void writeImage(JpegReader reader, RandomAccessIO out, int stripHeight, int samplePrecision) throws IOException {
        // The decoder runs to completion via startProduction before its DCT image is read.
        ExtendedDecoder dec = (ExtendedDecoder) reader.createExtendedDecoder();
        dec.startProduction(null);
        writeDctImage(dec.getDctImage(), reader.getWidth(0), reader.getHeight(0), out, stripHeight, samplePrecision);
    }

    /**
     * Build EXIF and writes it to output
     */
    static void writeDctImage(DCTImage image, int width, int height, RandomAccessIO out, int stripHeight, int samplePrecision) throws IOException {
        // Nothing is cached here; each call builds a fresh EXIF.
        EXIF exif = buildExif(image, stripHeight, width, height, samplePrecision);
        writeExif(exif, out);
    }

    /**
     * write exif
     */
    static void writeExif(EXIF exif, RandomAccessIO out) throws IOException {
        exif.write(out);
    }

    /**
     * Build EXIF from JPEG image
     */
    static EXIF buildExif(DCTImage image, int stripHeight, int width, int height, int samplePrecision) throws IOException {
        boolean b = AbstractImageReader.strictMode;

        // The largest vertical sampling factor across components sets the strip height in pixels:
        // each data-unit row spans max_vi * 8 pixels.
        ComponentSpecification css[] = image.getComponentSpecification();
        int max_hi = 0;
        int max_vi = 0;
        for (int i = 0; i < css.length; i++) {
            int hi = css[i].Hi;
            int vi = css[i].Vi;
            max_hi = Math.max(max_hi, hi);
            max_vi = Math.max(max_vi, vi);
        }
        // Example: max_vi 2 and stripHeight 1 give 16 pixel rows per strip.
        int bytesPerStrip = max_vi * 8 * stripHeight;
        int dataUnitWidth = image.getImageWidth();
        int dataUnitHeight = image.getImageHeight();
        // Ceiling division. Example: 10 data-unit rows with stripHeight 4 give 3 strips, and the
        // last one covers only 10 - 8 = 2 rows.
        int stripCount = (dataUnitHeight + stripHeight - 1) / stripHeight;

        EXIF exif = new EXIF(null);
        exif.set.width(width);
        exif.set.height(height);
        // One component is written as greyscale; any other count is tagged YCbCr.
        exif.set.photometricInterpretation(css.length == 1 ? PhotometricInterpretation.PI_BLACK_IS_ZERO : PhotometricInterpretation.PI_YCBCR);
        exif.set.samplesPerPixel((short) css.length);
        exif.set.bitsPerSample(samplePrecision);
        exif.set.orientation(Orientation.TOP_LEFT);

        exif.set.compression(Compression.JPEG);
        exif.set.xResolution(new Rational(300, 1));
        exif.set.yResolution(new Rational(300, 1));
        exif.set.resolutionUnit(ResolutionUnit.INCHES);
        /*
         * Write JPEG tables
         */
        ByteArrayRandomAccessIO bout = new ByteArrayRandomAccessIO(100);
        // The shared JPEG tables are encoded once and stored in the JPEGTables tag, apart from the
        // strips.
        JpegWriter.saveTables(bout, image);
        exif.set.jpegTables(bout.toByteArray());

        Vector v = new Vector(stripCount);
        for (int y = 0; y < stripCount; y++) {

            // The region of interest selects one band of whole data-unit rows across the full
            // width, clipped at the bottom edge.
            image.setROI(0, y * stripHeight, dataUnitWidth, Math.min(stripHeight, dataUnitHeight - y * stripHeight));
            DCTImage dctImage = image.getSubImage();

            ByteArrayRandomAccessIO dout = new ByteArrayRandomAccessIO(100);
            // Pixel height of this strip. Example: height 100 and bytesPerStrip 16 give 16 rows
            // for strips 0 to 5, and 100 - 96 = 4 rows for strip 6.
            JpegWriter.saveImage(dout, new Marker[0], dctImage, width, Math.min(bytesPerStrip, height - y * bytesPerStrip), false, true);
            byte[] bb = dout.toByteArray();
            Blob blob = new Blob.BaBlob(bb);
            // Each strip blob carries its own JPEG compression property.
            blob.setProperty(Key.COMPRESSION, Compression.JPEG);
            v.add(blob);
        }
        Blob strips[] = new Blob[stripCount];
        v.toArray(strips);
        // The strips are stored in top-to-bottom order, together with the rows per strip.
        exif.set.strips(strips, bytesPerStrip);

        if (EventSource.toggled) {
            b = !b;
            AbstractImageReader.strictMode = b;
        }

        return exif;
    }

    /**
     * Info about image to write
     */
    public static class ParameterBlock {

        /**
         * Optional. DCTImage
         */
        DCTImage image;
        /**
         * Optional. JpegReader
         */
        JpegReader reader;
        /**
         * Strip height, default is 1
         */
        int stripHeight = 1;
        /**
         * optional, default is 8
         */
        int samplePrecision = 8;
        /**
         * Output
         */
        RandomAccessIO output;

        /**
         * The reference is stored before the null check; a null argument throws
         * NullPointerException, so a valid block holds a reader or an image.
         */
        public ParameterBlock(JpegReader reader) {
            super();
            this.reader = reader;
            if (reader == null) {
                throw new NullPointerException();
            }
        }

        public ParameterBlock(DCTImage image) {
            super();
            this.image = image;
            if (image == null) {
                throw new NullPointerException();
            }
        }

        /**
         * Counted in data-unit rows, not pixels; it must be at least 1 because buildExif divides
         * by it.
         */
        public ParameterBlock setStripHeight(int stripHeight) {
            this.stripHeight = stripHeight;
            return this;
        }

        public ParameterBlock setSamplePrecision(int samplePrecision) {
            this.samplePrecision = samplePrecision;
            return this;
        }

        /**
         * Wraps the stream as random-access output stored in this block.
         */
        public ParameterBlock setOutput(OutputStream stream) throws IOException {
            output = (RandomAccessIO) new UIOStreamBuilder(stream).create();
            return this;
        }

        static private String fileMode;

        static {
            // decodes the obfuscated file mode
            char[] s = "".toCharArray();
            int n = s.length;
            int m = 0;
            // The same XOR scheme as in the outer class, but with this class's own key, producing
            // the mode used by setOutput(File).
            while (m < n) {
                int c = s[m];
                c ^= "nP-o\007".charAt(m % 5);
                s[m++] = ((char) c);
            }
            fileMode = new String(s).intern();
        }

        public ParameterBlock setOutput(File file) throws IOException {
            output = (RandomAccessIO) new UIOStreamBuilder(file).setMode(fileMode).create();
            return this;
        }
    }
}
