/*
 * Turns a raw JPEG byte stream into entropy-coded data bytes and reports every marker as an
 * exception instead of returning it. read passes ordinary bytes through and collapses the stuffed
 * pair FF 00 into a single 255. Other FF sequences either parse a marker segment with the
 * MarkerFactory and throw MarkerFoundException, or throw RestartException, ImageEndException,
 * ScanEndException or BadFormatException. Callers such as MarkerInputStream catch these to update
 * decoding state and keep reading.
 */
package com.cytania.reader.jpeg;

import com.cytania.reader.marker.Marker;
import com.cytania.reader.marker.MarkerFactory;

import java.io.IOException;
import java.io.InputStream;

public class JpegInputStream extends InputStream implements JpegConstants {
    InputStream input;
    MarkerFactory markerFactory = new MarkerFactory();

    public JpegInputStream(InputStream input) {
        this.input = input;
    }

    public int read() throws IOException {
        int b = input.read();
        if (b < 0) return -1;
        if (b == 255) {
            do {
                // FF bytes before a marker are fill bytes
                b = input.read();
            } while (b == 255);
            // After the fill bytes are skipped, b is the marker code: FF FF 00 yields 255, and FF
            // D9 throws ImageEndException. End of stream here (b = -1) reaches the default branch
            // and throws BadFormatException with the text ffffffff.
            switch (b) {
                case 0:
                    return 255;
                // Codes 0xD0 to 0xD7 are the JPEG restart markers; they carry no segment, so
                // nothing more is read.
                case 208:
                case 209:
                case 210:
                case 211:
                case 212:
                case 213:
                case 214:
                case 215:
                    throw new RestartException();
                case 192:
                case 193:
                case 194:
                case 195:
                case 196:
                case 197:
                case 198:
                case 199:
                case 201:
                case 202:
                case 203:
                case 204:
                case 205:
                case 206:
                case 207:
                case 216:
                case 218:
                case 219:
                case 221:
                case 222:
                case 224:
                case 225:
                case 226:
                case 227:
                case 228:
                case 229:
                case 230:
                case 231:
                case 232:
                case 233:
                case 234:
                case 235:
                case 236:
                case 237:
                case 238:
                case 239:
                case 254:
                    // The marker gets the raw stream, not this one, so its segment is read without
                    // the FF 00 handling above.
                    Marker m = markerFactory.createMarker(b, input);
                    m.readMarker();
                    throw new MarkerFoundException(m);
                case 217:
                    //image end
                    throw new ImageEndException();
                case 220:
                    //scan end
                    throw new ScanEndException();
                default:
                    throw new BadFormatException(Integer.toHexString(b));
            }
        }
        return b;
    }

}
