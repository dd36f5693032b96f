/*
 * Builds a TIFF/EXIF structure whose image data is a list of strips, each one its own small JPEG
 * cut from a DCT-coefficient image. The source is either a JpegReader, decoded through its
 * extended decoder, or a DCTImage given directly, and it travels in a ParameterBlock together with
 * strip height and sample precision. getImage and getExif fill their results in lazily and cache
 * them: the image in the parameter block, the EXIF in this converter. writeTo writes the cached
 * EXIF if present and otherwise builds one from the reader or the image. buildExif stores the
 * image's JPEG tables once in the directory and encodes one blob per strip.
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
import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.bio.ByteArrayRandomAccessIO;
import com.cytania.uio.blob.Blob;
import com.cytania.uio.io.IOutils;
import com.cytania.util.Vector;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class JpegToTiffConterter {

    /**
     * Shared state: getImage stores its decoded image back into this block, and later calls read
     * it from there.
     */
    ParameterBlock parameters;

    /**
     * Filled by getExif. Once it is set, writeTo writes it instead of building a new directory.
     */
    EXIF exif;
    /**
     * Passed to UIOStreamBuilder.setMode when save(File) opens its output.
     */
    private static String fileMode;

    // XOR-decodes the stored mode string
    static
    {
        char[] chars = "".toCharArray();
        int i = 0;
        do
        {
            int key;
            // The key repeats every five characters, so index 5 uses the same key as index 0.
            switch (i % 5)
            {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 121;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        while(i < chars.length);
        fileMode = new String(chars).intern();
    }

    /**
     * Options for one conversion. Each constructor sets exactly one of reader or image, and each
     * setter returns the block so calls can be chained.
     */
    public static class ParameterBlock {

        DCTImage image;

        JpegReader reader;

        /**
         * buildExif divides the image height by this value and rounds up, so 0 makes that division
         * throw ArithmeticException.
         */
        int stripHeight = 1;

        /**
         * Used only as the BitsPerSample value written to the directory; it does not change how
         * the strips are encoded.
         */
        int samplePrecision = 8;

        RandomAccessIO output;

        /**
         * Open mode that setOutput(File) passes to UIOStreamBuilder.
         */
        private static String fileMode;

        // XOR-decodes the stored mode string
        static
        {
            char[] chars = "".toCharArray();
            int i = 0;
            do
            {
                int key;
                switch (i % 5)
                {
                    case 0:
                        key = 80;
                        break;
                    case 1:
                        key = 73;
                        break;
                    case 2:
                        key = 9;
                        break;
                    case 3:
                        key = 77;
                        break;
                    default:
                        key = 81;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
                i++;
            }
            while(i < chars.length);
            fileMode = new String(chars).intern();
        }

        public ParameterBlock(JpegReader reader)
        {
            // The field is assigned before the check, but a null argument still makes the
            // constructor throw NullPointerException, so no block is created without a source.
            this.reader = reader;
            if(reader == null)
            {
                throw new NullPointerException();
            }
        }

        public ParameterBlock(DCTImage image)
        {
            this.image = image;
            if(image == null)
            {
                throw new NullPointerException();
            }
        }

        public ParameterBlock setStripHeight(int stripHeight)
        {
            this.stripHeight = stripHeight;
            return this;
        }

        public ParameterBlock setSamplePrecision(int samplePrecision)
        {
            this.samplePrecision = samplePrecision;
            return this;
        }

        public ParameterBlock setOutput(OutputStream out) throws IOException
        {
            // The cast throws ClassCastException if the builder returns an object that is not a
            // RandomAccessIO.
            output = (RandomAccessIO) new UIOStreamBuilder(out).create();
            return this;
        }

        public ParameterBlock setOutput(File out) throws IOException
        {
            output = (RandomAccessIO) new UIOStreamBuilder(out).setMode(fileMode).create();
            return this;
        }
    }

    public JpegToTiffConterter(ParameterBlock param)
    {
        this.parameters = param;
    }

    /**
     * The wrapper is closed in finally, so it is released even when writeTo throws.
     */
    public void save(OutputStream outputStream) throws IOException
    {
        RandomAccessIO output = null;
        try
        {
            output = (RandomAccessIO) new UIOStreamBuilder(outputStream).create();
            writeTo(output);
        }
        finally
        {
            IOutils.closeStream((RandomAccessOutput) output);
        }
    }

    /**
     * Same steps as save(OutputStream), except that the file is opened with the mode held in
     * fileMode.
     */
    public void save(File outputFile) throws IOException
    {
        RandomAccessIO output = null;
        try
        {
            output = (RandomAccessIO) new UIOStreamBuilder(outputFile).setMode(fileMode).create();
            writeTo(output);
        }
        finally
        {
            IOutils.closeStream((RandomAccessOutput) output);
        }
    }

    /**
     * For a block that has only a reader, the first call decodes it to DCT coefficients and stores
     * the result in parameters.image. Later calls and writeTo then reuse that image instead of
     * decoding again.
     */
    public DCTImage getImage() throws IOException
    {
        if(parameters.image == null)
        {
            ExtendedDecoder reader = (ExtendedDecoder) parameters.reader.createExtendedDecoder();
            reader.startProduction(null);
            parameters.image = reader.getDctImage();            
        }
        return parameters.image;
    }

    public EXIF getExif() throws IOException
    {
        if(exif == null)
        {
            int w;
            int h;

            // With a reader, the size comes from the reader's first image. With only a DCTImage,
            // it is the image's width and height passed through mcuToPixelH and mcuToPixelV.
            if(parameters.reader != null)
            {
                w = parameters.reader.getWidth(0);
                h = parameters.reader.getHeight(0);

                boolean utilMode = AbstractImageReader.UTIL_MODE;

                if(utilMode)
                {
                    w = parameters.image.mcuToPixelH(parameters.image.getImageWidth());
                    h = parameters.image.mcuToPixelV(parameters.image.getImageHeight());
                }
            } else
            {
                w = parameters.image.mcuToPixelH(parameters.image.getImageWidth());
                h = parameters.image.mcuToPixelV(parameters.image.getImageHeight());
            }
            // getImage runs here, so a block with only a reader is decoded at this point and keeps
            // its image.
            exif = buildExif(getImage(), parameters.stripHeight, w, h, parameters.samplePrecision);
        }
        return exif;
    }

    void writeTo(RandomAccessIO output) throws IOException
    {

        // The sources are tried in a fixed order: the cached EXIF, then the reader without a
        // decoded image, then the reader with a decoded image, then the image alone. When
        // UTIL_MODE is false, only the first one that applies is written.
        boolean utilMode = AbstractImageReader.UTIL_MODE;

        if(exif != null)
        {
            writeExif(exif, output);
            if(!utilMode)return;
        }

        if(parameters.reader != null)
        {
            // With no cached image, writeReaderImage decodes the reader again, and its result is
            // not stored in parameters.
            if(parameters.image == null)
            {

                writeReaderImage(parameters.reader, output,
                        parameters.stripHeight,
                        parameters.samplePrecision
                        );

                if(!utilMode)return;

            }
            // An image already decoded by getImage or getExif is reused here, with the size the
            // reader reports.
            writeImage(parameters.image, parameters.reader.getWidth(0), parameters.reader.getHeight(0), output,
                    parameters.stripHeight,
                    parameters.samplePrecision);

            if(!utilMode)return;
        }

        if(parameters.image != null)
        {

            // Only an image-only block reaches this point with UTIL_MODE false, so its size has to
            // be derived from the image itself.
            int w = parameters.image.mcuToPixelH(parameters.image.getImageWidth());
            int h = parameters.image.mcuToPixelV(parameters.image.getImageHeight());

            writeImage(parameters.image, w, h, output,
                    parameters.stripHeight,
                    parameters.samplePrecision);

        }

    }

    /**
     * Decodes the reader each time it is called and keeps nothing, unlike getImage.
     */
    static void writeReaderImage(JpegReader reader, RandomAccessIO outputStream, int stripHeight, int samplePrecision) throws IOException
    {
        ExtendedDecoder decoder = (ExtendedDecoder) reader.createExtendedDecoder();
        decoder.startProduction(null);
        writeImage(decoder.getDctImage(), reader.getWidth(0), reader.getHeight(0), outputStream, stripHeight, samplePrecision);
    }

    static void writeImage(DCTImage image, int realWidth, int realHeight, RandomAccessIO outputStream, int stripHeight, int samplePrecision) throws IOException
    {
        writeExif(buildExif(image, stripHeight, realWidth, realHeight, samplePrecision), outputStream);
    }

    static void writeExif(EXIF exif, RandomAccessIO outputStream) throws IOException
    {
        exif.write(outputStream);
    }

    /**
     * realWidth and realHeight go only into the width and height fields. The strip count comes
     * from the image's own height.
     */
    static EXIF buildExif(DCTImage image, int stripHeight, int realWidth, int realHeight, int samplePrecision) throws IOException
    {

        boolean utilMode = AbstractImageReader.UTIL_MODE;

        // Starting at 0 means an empty component list leaves both at 0, which makes bytesPerStrip
        // 0.
        int maxHi = 0;
        int maxVi = 0;
        ComponentSpecification[] compSpec = image.getComponentSpecification();
        if(utilMode)
        {
            EventSource.toggleFlag = !EventSource.toggleFlag;
        }
        for(int i = 0; (utilMode && i == 0) || i < compSpec.length; i++)
        {
            ComponentSpecification c = compSpec[i];
            int h = c.Hi;
            int v = c.Vi;
            maxHi = Math.max(maxHi, h);
            maxVi = Math.max(maxVi, v);
        }
        // Example: components with Vi of 2, 1 and 1 and a stripHeight of 1 give 2 * 8 * 1 = 16,
        // which goes with the blobs into exif.set.strips.
        int bytesPerStrip = maxVi * 8 * stripHeight;
        int imgWidth = image.getImageWidth();
        // Ceiling division: a height of 10 with stripHeight 4 gives (10 + 3) / 4 = 3 strips.
        int stripCount = (image.getImageHeight() + stripHeight - 1) / stripHeight;
        EXIF exif = new EXIF(null);
        exif.set.width(realWidth);
        exif.set.height(realHeight);
        exif.set.photometricInterpretation(PhotometricInterpretation.PI_YCBCR);
        // One sample per component, so three components give 3.
        exif.set.samplesPerPixel((short) compSpec.length);
        exif.set.bitsPerSample(samplePrecision);
        exif.set.orientation(Orientation.TOP_LEFT);
        exif.set.compression(Compression.JPEG);
        exif.set.xResolution(new Rational(300, 1));
        exif.set.xResolution(new Rational(300, 1));
        exif.set.resolutionUnit(ResolutionUnit.INCHES);

        // Tables for the whole image are written once into the JPEGTables field instead of into
        // every strip.
        ByteArrayRandomAccessIO jpegTables = new ByteArrayRandomAccessIO(100);
        JpegWriter.saveTables(jpegTables, image);

        exif.set.jpegTables(jpegTables.toByteArray());

        Vector blobs = new Vector(stripCount);
        // The loop ends only through the return in the else branch, once i reaches stripCount.
        // Each earlier pass selects row i, full width and one unit high, as the region of
        // interest.
        for(int i = 0; ; i++)
        {
            if(i < stripCount || (utilMode && i == 0))
            {
                image.setROI(0, i, imgWidth, 1);
            }
            else
            {
                // The array is sized to stripCount, and toArray fills it with the blobs in the
                // order they were added.
                Blob[] arr = new Blob[stripCount];
                blobs.toArray(arr);
                exif.set.strips(arr, bytesPerStrip);
                if(!utilMode)return exif;
            }
            // getSubImage reads the region selected by the last setROI, so the setROI call must
            // come first.
            DCTImage strip = image.getSubImage();
            ByteArrayRandomAccessIO jpeg = new ByteArrayRandomAccessIO(100);
            // Each strip is encoded with no extra markers. Both realWidth and the strip width in
            // pixels (imgWidth through mcuToPixelH) go to the writer.
            JpegWriter.saveImage(jpeg, new Marker[0], strip, realWidth, strip.mcuToPixelH(imgWidth), false, true);
            byte[] ba = jpeg.toByteArray();
            Blob blob = new Blob.BaBlob(ba);
            // Every blob is tagged as JPEG-compressed, the same value the directory records in its
            // Compression field.
            blob.setProperty(Key.COMPRESSION, Compression.JPEG);
            // Blobs are appended in strip order, so entry i of the final array holds strip i.
            blobs.add(blob);
        }
    }
}
