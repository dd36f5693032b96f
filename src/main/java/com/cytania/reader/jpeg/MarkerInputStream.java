/*
 * Filters a JpegInputStream so the decoder sees only data bytes, while markers update its state as
 * they pass. Huffman and quantization tables go to the decoder's huffmanDecoder. A start of scan
 * copies the scan tables and resets that decoder, and a scan end also resets it.
 */
package com.cytania.reader.jpeg;

import com.cytania.reader.marker.DHTMarker;
import com.cytania.reader.marker.DQTMarker;
import com.cytania.reader.marker.Marker;
import com.cytania.reader.marker.SOSMarker;

import java.io.IOException;
import java.io.InputStream;

class MarkerInputStream extends InputStream {
    private BaselineDecoder decoder;
    JpegInputStream input;

    public MarkerInputStream(BaselineDecoder decoder, JpegInputStream input) {
        this.decoder = decoder;
        this.decoder = decoder;
        this.input = input;
    }

    /**
     * Each handled marker or restart retries by calling read again, so consecutive markers are
     * skipped until a data byte arrives; markers of other kinds are dropped, and image end and bad
     * format leave the stream.
     */
    public int read() throws IOException {
        try {
            return input.read();
        } catch (MarkerFoundException e) {
            Marker m = e.getMarker();
            if (m instanceof DHTMarker) {
                decoder.huffmanDecoder.putTables((DHTMarker) m);
                return read();
            }
            if (m instanceof DQTMarker) {
                decoder.huffmanDecoder.putTables((DQTMarker) m);
                return read();
            }
            if (m instanceof SOSMarker) {
                SOSMarker scan = (SOSMarker) m;
                decoder.copyScanTables(scan);
                decoder.huffmanDecoder.resetDecoder();
            }
            return read();
        } catch (RestartException e) {
            return read();
        } catch (ScanEndException e) {
            decoder.huffmanDecoder.resetDecoder();
            return read();
        } catch (ImageEndException e) {
            throw e;
        } catch (BadFormatException e) {
            throw e;
        }
    }
}
