package com.cytania.reader.marker;

import com.cytania.reader.jpeg.JpegConstants;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Creates marker objects by their tag. Tags without a registered creator get
 * the JPEG marker classes.
 */
public class MarkerFactory implements JpegConstants {
	public static int dbg;

	public interface MarkerCreator {
		Marker createMarker(RandomAccessInput ro, long offset) throws IOException;
	}

	Hashtable creators = new Hashtable();

	protected void register(int tag, MarkerCreator creator) {
		creators.put(new Integer(tag), creator);
	}

	/**
	 * Creates the marker whose FF byte is at offset
	 */
	public Marker createMarker(int tag, RandomAccessInput ro, long offset) throws IOException {
		// A registered creator comes first, even for the tags the switch handles.
		MarkerCreator creator = (MarkerCreator) creators.get(new Integer(tag));
		if (creator != null) {
			return creator.createMarker(ro, offset);
		}
		switch (tag) {
			case SOI:
				return new SOIMarker(ro, offset);
			case EOI:
				return new EOIMarker(ro, offset);
			case DHT:
				return new DHTMarker(ro, offset);
			case DQT:
				return new DQTMarker(ro, offset);
			case DRI:
				return new DRIMarker(ro, offset);
			case SOS:
				return new SOSMarker(ro, offset);
			case APP2:
				// An APP2 segment that is not ICC data falls through to a plain Marker.
				if (ICCApp2.isICC(ro, offset)) {
					return new ICCApp2(ro, offset);
				}
				break;
			default:
				// C0 to CF are frame headers, but for C4 (DHT), C8 (JPG) and CC (DAC)
				if (tag >= SOF0 && tag <= 0xCF && tag != 0xC8 && tag != 0xCC) {
					return new SOFMarker(ro, offset);
				}
		}
		return new Marker(ro, offset);
	}

	/**
	 * Creates a marker from a stream that stands just after FF and the tag;
	 * the segment is read from the stream, no further.
	 */
	public Marker createMarker(int tag, InputStream in) throws IOException {
		byte[] segment = {(byte) 0xFF, (byte) tag};
		// SOI and EOI stand alone, so only FF and tag go into the buffer.
		if (tag != SOI && tag != EOI) {
			DataInputStream din = new DataInputStream(in);
			int length = din.readUnsignedShort();
			// The length counts its own two bytes, so length - 2 data bytes follow. For example, a
			// length of 67 gives a 69 byte buffer and 65 bytes read.
			segment = new byte[length + 2];
			segment[0] = (byte) 0xFF;
			segment[1] = (byte) tag;
			segment[2] = (byte) (length >> 8);
			segment[3] = (byte) length;
			din.readFully(segment, 4, length - 2);
		}
		// The marker reads an in-memory copy of the segment, so its offset is 0 and not its place
		// in the stream.
		return createMarker(tag, new UIOStreamBuilder(segment).create(), 0);
	}
}
