/*
 * Picks and builds an ImageReader for a path, file, URL, stream, byte array or random-access input
 * by checking each format's canRead against leading bytes, and names a detected format through
 * identify. File sources are matched first by extension and then confirmed against a 50-byte
 * header. When there is no usable extension or the content check disagrees, fallback identifies
 * the file and retries the content checks in its own order. Stream, URL and byte sources are
 * wrapped as a RandomAccessInput, probed by header and then by their last bytes for Targa. Class
 * loading fills the string table and format constants, installs a default plugin when a system
 * property is absent, and finally loads the license type.
 */
package com.cytania.reader;

import com.cytania.reader.bmp.BmpReader;
import com.cytania.reader.eps.EPSReader;
import com.cytania.reader.gif.GIFReader;
import com.cytania.reader.jng.JNGReader;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.mng.MNGReader;
import com.cytania.reader.png.PngReader;
import com.cytania.reader.ppm.PPMReader;
import com.cytania.reader.ps6.PSDReader;
import com.cytania.reader.raw.crw.CR2Reader;
import com.cytania.reader.raw.crw.CRWReader;
import com.cytania.reader.raw.mrw.MRWReader;
import com.cytania.reader.tga.TargaReader;
import com.cytania.reader.tiff.TiffReader;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.Sys;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.bio.FixedSizeByteBuffer;
import com.cytania.uio.io.IOutils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;

public class ReaderFactory {
    /**
     * Assigned exactly once, as the last step of the second static initializer.
     */
    static final LicenseType licenseType;

    public final static LicenseType getLicenseType() {
        return licenseType;
    }

    /**
     * The loaded license type is also registered as a reader property keyed by its own toString
     * value before being stored.
     */
    private final static LicenseType createLicenseType() {
        LicenseType lt = LicenseLoader.load();
        AbstractImageReader.putProperty(lt.toString(), lt);
        return lt;
    }

    /**
     * @return version string
     */
    public final static String getVersion() {
        return strings[1];
    }

    /**
     * @param url to check
     * @return true if url is accepted as codebase
     */
    public final static boolean isValidCodebase(URL url) {
        // The URL is accepted when the configured codebase equals a fixed table string, when its
        // host is null or contains a fixed substring, or when its protocol lacks a fixed
        // substring. Otherwise the configured codebase must parse as a URL whose host matches this
        // URL's host ignoring case. A malformed codebase rejects the URL.
        CodebaseInfo info = CodebaseInfo.INSTANCE;
        if (ReaderFactory.strings[18].equals(info.codebase)) {
            return true;
        }
        String host = url.getHost();
        if (host == null || host.toLowerCase().indexOf(ReaderFactory.strings[17]) >= 0) {
            return true;
        } else {
            String protocol = url.getProtocol();
            if (protocol != null && protocol.indexOf(ReaderFactory.strings[16]) >= 0) {
                URL codebase = null;
                String codebaseHost;
                String codebasePath = CodebaseInfo.toUrlString(info.codebase);
                try {
                    codebase = new URL(codebasePath);
                } catch (MalformedURLException e) {
                    return false;
                }
                codebaseHost = codebase.getHost();
                if (codebaseHost == null || !codebaseHost.toLowerCase().equalsIgnoreCase(host)) {
                    return false;
                }
            } else {
                return true;
            }
        }
        return true;
    }//isValidCodebase

    /**
     * Dispatches on the runtime type of the source, so a String is treated as a file path and not
     * as a URL. A null source throws NullPointerException; an unsupported type throws
     * IllegalArgumentException whose message is a fixed table prefix followed by the class name.
     */
    public static ImageReader createReader(IOParameterBlock params) throws IOException {
        Object source = params.getSource();
        if (source == null) throw new NullPointerException();
        if (source instanceof String) {
            return createReader((String) source);
        } else if (source instanceof File) {
            return createReader((File) source);
        } else if (source instanceof URL) {
            return createReader((URL) source);
        } else if (source instanceof InputStream) {
            return createReader((InputStream) source);
        } else if (source instanceof byte[]) {
            return createReader((byte[]) source);
        } else if (source instanceof RandomAccessFile) {
            // A bare RandomAccessFile gets a buffered wrapper before probing.
            return createReader(new UIOStreamBuilder((RandomAccessFile) source).setBuffered(true).create());
        } else if (source instanceof RandomAccessInput) {
            return createReader((RandomAccessInput) source);
        }
        throw new IllegalArgumentException(new StringBuffer(strings[0]).append(source.getClass().getName()).toString());
    }


    public static ImageReader createReader(String filePath) throws IOException {
        return createReader(new File(filePath));
    }

    public static ImageReader createReader(String filePath, boolean strict) throws IOException {
        return createReader(new File(filePath), strict);
    }

    public static ImageReader createReader(File file) throws IOException {
        // Defaults to non-strict reading.
        return createReader(file, false);
    }

    /**
     * The strict flag only reaches readers whose constructors accept it; the MNG, CRW, MRW and CR2
     * readers built here are given the file alone.
     */
    public static ImageReader createReader(File file, boolean strict) throws IOException {
        final String fileName = file.getName();
        String extension = null;
        try {
            // Any exception while cutting out the extension leaves it null, which routes the file
            // to fallback; the text is upper-cased before it is compared.
            extension = fileName.substring(fileName.lastIndexOf("") + 1).toUpperCase();
        } catch (Exception e) {
        }

        // A missing or one-character extension skips extension matching entirely.
        if (extension == null || extension.length() < 2) {
            return fallback(file, strict, extension);
        }

        // The header is read once and shared by every branch below; the same 50 bytes serve all
        // content checks.
        final byte[] buff = readHeader(file);
        // Each branch trusts the extension only when the content check agrees; a failed check
        // drops out of the chain to the final fallback call.
        if (extension.equals(BMP)) {
            if (BmpReader.canRead(buff)) {
                return new BmpReader(file, strict);
            }
        } else if (extension.equals(PNG)) {

            if (PngReader.canRead(buff)) return new PngReader(file, strict);
        } else if (extension.equals(strings[10]) || extension.equals(TIFF) || extension.equals(strings[4]) ||
                extension.equals(strings[8]) || extension.equals(strings[7])) {

            if (TiffReader.canRead(buff)) return new TiffReader(file, strict);
        } else if (extension.equals(strings[5]) || extension.equals(strings[2]) || extension.equals(JPEG) || extension.equals(strings[3])) {

            if (JpegReader.canRead(buff)) return new JpegReader(file, strict, 1);
        } else if (extension.equals(JNG)) {

            if (JNGReader.canRead(buff)) return new JNGReader(file, strict);
        } else if (extension.equals(GIF)) {

            if (GIFReader.canRead(buff)) return new GIFReader(file, strict);
        } else if (extension.equals(MNG)) {

            if (MNGReader.canRead(buff)) return new MNGReader(file);
        } else if (extension.equals(CRW)) {

            if (CRWReader.canRead(buff)) return new CRWReader(file);
        } else if (extension.equals(PSD)) {
            if (PSDReader.canRead(buff)) return new PSDReader(file, strict);
        } else if (extension.equals(strings[9]) || extension.equals(strings[14]) || extension.equals(PPM)) {

            if (PPMReader.canRead(buff)) return new PPMReader(file, strict);
        } else if (extension.equals(MRW)) {

            if (MRWReader.canRead(buff)) return new MRWReader(file);
        } else if (extension.equals(strings[11])) {

            if (CR2Reader.canRead(buff)) return new CR2Reader(file);
        } else if (extension.equals(EPS) || extension.equals(strings[13])) {

            if (EPSReader.canRead(buff)) {
                    return new EPSReader(file, strict);
            }
        } else if (extension.equals(strings[15]) || extension.equals(strings[6]) || extension.equals(strings[12])) {

            if (EPSReader.canRead(buff))
                return new EPSReader(file, strict);
        } else if (extension.equals(TGA)) {
            // The Targa check gets a 100-byte array, the first 50 bytes followed by the last 50,
            // because this format is confirmed from both ends of the file.
            byte[] buff1 = readTrailer(file);
            byte[] all = new byte[buff.length + buff1.length];
            System.arraycopy(buff, 0, all, 0, buff.length);
            System.arraycopy(buff1, 0, all, buff.length, buff1.length);

            if (TargaReader.canRead(all)) return new TargaReader(file, strict);
        } else {
            // An extension that matches no branch goes straight to content-based detection.
            return fallback(file, strict, extension);
        }

        // Reached when the extension matched a format but the content check rejected the file.
        return fallback(file, strict, extension);
    }//createReader

    /**
     * When identify finds a type, the content checks below pick the reader in their own fixed
     * order, so a file accepted by two checks gets the earlier one. The comparison t == TGA uses
     * reference equality, which holds because identify returns the interned TGA constant itself.
     * Returns null when nothing matches.
     */
    private static ImageReader fallback(File file, boolean strict, String extension) throws IOException {
        String t = identify(file);
        if (t != null) {
            // the type names may be alike: the content checks pick the reader
            byte[] buff = readHeader(file);
            if (BmpReader.canRead(buff)) {
                return new BmpReader(file, strict);
            } else if (CRWReader.canRead(buff)) {
                return new CRWReader(file);
            } else if (EPSReader.canRead(buff)) {
                return new EPSReader(file, strict);
            } else if (JNGReader.canRead(buff)) {
                return new JNGReader(file, strict);
            } else if (JpegReader.canRead(buff)) {
                return new JpegReader(file, strict, 1);
            } else if (GIFReader.canRead(buff)) {
                return new GIFReader(file, strict);
            } else if (PngReader.canRead(buff)) {
                return new PngReader(file, strict);
            } else if (MNGReader.canRead(buff)) {
                return new MNGReader(file, strict);
            } else if (MRWReader.canRead(buff)) {
                return new MRWReader(file);
            } else if (PPMReader.canRead(buff)) {
                return new PPMReader(file, strict);
            } else if (PSDReader.canRead(buff)) {
                return new PSDReader(file, strict);
            } else if (CR2Reader.canRead(buff)) {
                return new CR2Reader(file);
            } else if (TiffReader.canRead(buff)) {
                return new TiffReader(file, strict);
            } else if (t == TGA) {
                return new TargaReader(file, strict);
            }
        } else {
            // content not identified: fall back to the file extension for Targa
            if (TGA.equals(extension)) {
                return new TargaReader(file, strict);
            }
        }
        return null;
    }

    /**
     * Probes the whole array in a fixed order and the first accepting format wins; the Targa check
     * sees only the array as given, with no separate trailer. Returns null when no check accepts
     * it.
     */
    public static ImageReader createReader(byte[] buff) throws IOException {
        if (BmpReader.canRead(buff)) return new BmpReader(buff);
        else if (PngReader.canRead(buff)) return new PngReader(buff);
        else if (JpegReader.canRead(buff)) return new JpegReader(buff);
        else if (TiffReader.canRead(buff)) return new TiffReader(buff);
        else if (GIFReader.canRead(buff)) return new GIFReader(buff);
        else if (JNGReader.canRead(buff)) return new JNGReader(buff);
        else if (MNGReader.canRead(buff)) return new MNGReader(buff);
        else if (CRWReader.canRead(buff)) return new CRWReader(buff);
        else if (PSDReader.canRead(buff)) return new PSDReader(buff);
        else if (PPMReader.canRead(buff)) return new PPMReader(buff);
        else if (MRWReader.canRead(buff)) return new MRWReader(buff);
        else if (EPSReader.canRead(buff)) return new EPSReader(buff);
        else if (TargaReader.canRead(buff)) return new TargaReader(buff);

        return null;
    }//createReader

    public static ImageReader createReader(byte[] buff, int offset, int length)
            throws IOException {
        // Only the slice from offset for length bytes is exposed to the probes.
        return createReader(FixedSizeByteBuffer.createBuffer(buff).create(offset, length));
    }

    /**
     * Creates an instance of <code>ImageReader</code> on {@link InputStream}
     *
     * @param in InputStream
     * @throws IOException
     */
    public static ImageReader createReader(InputStream in) throws IOException {
        // Without a cache file the stream wrapper manages its own storage.
        return createReader(new UIOStreamBuilder(in).create());
    }

    public static ImageReader createReader(InputStream in, File cacheFile) throws IOException {
        return createReader(new UIOStreamBuilder(in).setCacheFile(cacheFile).create());
    }

    /**
     * Creates an instance of {@link ImageReader} on {@link URL}
     *
     * @param url URL
     * @throws IOException on error
     */
    public static ImageReader createReader(URL url) throws IOException {
        return createReader(new UIOStreamBuilder(url).create());
    }

    /**
     * Creates an instance of {@link ImageReader} on {@link URL}
     *
     * @param url       URL
     * @param cacheFile cache file for url contents
     * @throws IOException on error
     */
    public static ImageReader createReader(URL url, File cacheFile) throws IOException {
        return createReader(new UIOStreamBuilder(url).setCacheFile(cacheFile).create());
    }

    /**
     * Reads up to 50 bytes, or the whole input when it is shorter, then seeks back to 0 so the
     * chosen reader starts at the beginning. BMP and GIF are the only cases that set the input's
     * byte order before the reader is built.
     */
    public static ImageReader createReader(RandomAccessInput in) throws IOException {

        byte[] buff = new byte[(int) Math.min(50L, in.length())];
        in.readFully(buff);
        in.seek(0);
        {
        if (BmpReader.canRead(buff)) {
            in.setByteOrder(18761);
            return new BmpReader(in);
        } else if (PngReader.canRead(buff)) return new PngReader(in);
        else if (JpegReader.canRead(buff)) return new JpegReader(in);
        else if (TiffReader.canRead(buff)) return new TiffReader(in);
        else if (GIFReader.canRead(buff)) {
            in.setByteOrder(18761);
            return new GIFReader(in);
        } else if (JNGReader.canRead(buff)) return new JNGReader(in);
        else if (MNGReader.canRead(buff)) return new MNGReader(in);
        else if (CRWReader.canRead(buff)) return new CRWReader(in);
        else if (PSDReader.canRead(buff)) return new PSDReader(in);
        else if (PPMReader.canRead(buff)) return new PPMReader(in);
        else if (MRWReader.canRead(buff)) return new MRWReader(in);
        else if (EPSReader.canRead(buff)) return new EPSReader(in);
        else if (TargaReader.canRead(buff)) return new TargaReader(in);
        }

        // Targa is retried on the last buff.length bytes; for an input shorter than 50 bytes this
        // is the whole input again. The final seek leaves the position at 0 for the reader.
        in.seek(in.length() - buff.length);
        in.readFully(buff);
        in.seek(0);

        if (TargaReader.canRead(buff)) return new TargaReader(in);

        return null;
    }//createReader

    /**
     * identifies image type of given file.
     *
     * @param file File to identify
     * @return image type abbreviation like JPEG or null
     */
    public static String identify(File file) {
        // Opens the file, identifies it and always closes the stream in finally; an IOException
        // prints its message and yields null.
        RandomAccessInput in = null;
        String type = null;
        try {
            in = new UIOStreamBuilder(file).create();
            type = identify(in);
        } catch (IOException e1) {
            Sys.err.println(e1.getMessage());
        } finally {
            IOutils.closeStream(in);
       }
        return type;
    }//identify


    /**
     * identifies image type of given RandomAccessInput.
     *
     * @param in RandomAccessInput to read
     * @return image type abbreviation like JPEG or null
     */
    public static String identify(RandomAccessInput in) {
        String type = null;
        try {
            // The header check runs on up to 50 bytes from position 0.
            byte[] buff = new byte[(int) Math.min(50L, in.length())];
            in.seek(0);
            in.readFully(buff);

            type = identify(buff);
            if (type != null) return type;

            // The trailer check runs only when the input holds at least 50 bytes; for a 30-byte
            // input buff has 30 bytes, pos is -20 and the Targa trailer check is skipped.
            long pos = in.length() - 50;
            if (pos >= 0) {
                in.seek(pos);
                in.readFully(buff);
                if (TargaReader.canRead(buff)) return TGA;
            }
        } catch (IOException e1) {
            Sys.err.println(e1.getMessage());
        }
        return type;
    }//identify

    /**
     * identifies image type of given byte Array.
     *
     * @param buff byte array that hold image or image header
     * @return image type abbreviation like JPEG or null
     */
    public static String identify(byte[] buff) {
        // Fewer than 2 bytes can't be identified. The order below matters: a buffer accepted by
        // two checks gets the earlier type.
        if (buff == null) return null;
        if (buff.length < 2) return null;

        if (BmpReader.canRead(buff)) return BMP;
        else if (PngReader.canRead(buff)) return PNG;
        else if (JpegReader.canRead(buff)) return JPEG;
        else if (TiffReader.canRead(buff)) return TIFF;
        else if (GIFReader.canRead(buff)) return GIF;
        else if (JNGReader.canRead(buff)) return JNG;
        else if (MNGReader.canRead(buff)) return MNG;
        else if (CRWReader.canRead(buff)) return CRW;
        else if (PSDReader.canRead(buff)) return PSD;
        else if (PPMReader.canRead(buff)) return PPM;
        else if (MRWReader.canRead(buff)) return MRW;
        else if (EPSReader.canRead(buff)) return EPS;
        else if (TargaReader.canRead(buff)) return TGA;

        return null;
    }//identify

    // Utilities--------------------------------------------------------------
    private static final byte[] readHeader(File file) {
        // Always returns a 50-byte array; an IOException is swallowed, leaving any unfilled bytes
        // at zero.
        byte[] buff = new byte[50];
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(file);
            IOutils.readFully(fin, buff);
        } catch (IOException e) {
        } finally {
            IOutils.closeStream(fin);
        }
        return buff;
    }//readHeader

    /**
     * Targets the last 50 bytes. IOExceptions are swallowed, including the one seek throws for a
     * negative offset when the file is shorter than 50 bytes, so unread bytes stay zero.
     */
    private static final byte[] readTrailer(File file) {
        byte[] buff = new byte[50];
        RandomAccessFile fin = null;
        try {
            fin = new RandomAccessFile(file, "");
            long offset = file.length() - buff.length;
            fin.seek(offset);
            fin.readFully(buff);
        } catch (IOException e) {
        } finally {
            IOutils.closeStream(fin);
        }

        return buff;
    }//readTrailer


	/*
      * formats list.
	 */
    public static final String BMP = xorString(xorChars("")), JPEG = xorString(xorChars("")), PNG =
            xorString(xorChars("")),
    PSD = xorString(xorChars("")), CRW = xorString(xorChars("")), PPM = xorString(xorChars("")), TGA =
            xorString(xorChars("")), TIFF = xorString(xorChars("")), MNG = xorString(xorChars("")), MRW =
            xorString(xorChars("")), EPS = xorString(xorChars("")), GIF = xorString(xorChars("")), JNG = xorString(xorChars(""));

    /**
     * Only a string of exactly one char is changed, by XOR with 112; longer or empty strings come
     * back as their plain char arrays.
     */
    private static char[] xorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) chars[0] ^= 112;
        return chars;
    }

    /**
     * XORs each char in place with a key chosen by i % 5: 80, 98, 6, 83, 112, so index 7 (7 % 5 =
     * 2) gets 6. len & -1 equals len, so every char is processed. The result is interned, which
     * lets callers compare the format constants by reference.
     */
    private static String xorString(char[] chars) {
        int len = chars.length;
        char[] out = chars;
        for (int i = 0; (len & -1) > i; i++) {
            if (i % 5 != 0) {
                if (i % 5 != 1) {
                    if (i % 5 != 2) {
                        if (i % 5 != 3) out[i] ^= 112;
                        else out[i] ^= 83;
                    } else out[i] ^= 6;
                } else out[i] ^= 98;
            } else out[i] ^= 80;
        }
        return new String(out).intern();
    }

    /**
     * Indexed table of fixed strings used for messages, the version, extra extensions and the
     * codebase check; indices are fixed and used directly throughout the class.
     */
    private static String[] strings = new String[19];

    static {
        strings[0] = xorString(xorChars(""));
        strings[1] = xorString(xorChars(""));
        strings[2] = xorString(xorChars(""));
        strings[3] = xorString(xorChars(""));
        strings[4] = xorString(xorChars(""));
        strings[5] = xorString(xorChars(""));
        strings[6] = xorString(xorChars(""));
        strings[7] = xorString(xorChars(""));
        strings[8] = xorString(xorChars(""));
        strings[9] = xorString(xorChars(""));
        strings[10] = xorString(xorChars(""));
        strings[11] = xorString(xorChars(""));
        strings[12] = xorString(xorChars(""));
        strings[13] = xorString(xorChars(""));
        strings[14] = xorString(xorChars(""));
        strings[15] = xorString(xorChars(""));
        strings[16] = xorString(xorChars(""));
        strings[17] = xorString(xorChars(""));
        strings[18] = xorString(xorChars(""));
    }

    static {
        // Static initializers run in textual order, so the format constants and the string table
        // are ready before the plugin is installed and the license type is loaded.
        if (System.getProperties().get(xorString(xorChars(""))) == null) {
            AbstractImageReader.install(new DefaultPlugin().getClass());
        }

        licenseType = createLicenseType();
    }
}
