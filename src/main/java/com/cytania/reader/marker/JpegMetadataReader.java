package com.cytania.reader.marker;

import com.cytania.reader.Cytania;
import com.cytania.reader.ImageProcOptions;
import com.cytania.reader.ImageReader;
import com.cytania.reader.jpeg.JpegConstants;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.tiff.TiffReader;
import com.cytania.uio.RandomAccessInput;
import com.cytania.util.Vector;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Reads the markers of a JPEG file in file order, up to and including the
 * first SOS, and what they hold: frame header, ICC profile, JFIF and EXIF
 * thumbnails.
 */
public class JpegMetadataReader implements JpegConstants {
	/**
	 * Identifiers of the JFIF and JFXX APP0 segments, from the JFIF specification
	 */
	static final byte[] JFIF_ID = {'J', 'F', 'I', 'F', 0};
	static final byte[] JFXX_ID = {'J', 'F', 'X', 'X', 0};
	/**
	 * Identifier of the EXIF APP1 segment, which a TIFF structure follows
	 */
	static final byte[] EXIF_ID = {'E', 'x', 'i', 'f', 0, 0};
	/**
	 * Identifier of the Adobe APP14 segment, which tells the colour transform
	 */
	static final byte[] ADOBE_ID = {'A', 'd', 'o', 'b', 'e'};

	RandomAccessInput ro;
	Marker[] markers;
	SOFMarker frameHeader;

	public JpegMetadataReader(RandomAccessInput ro) throws IOException {
		this.ro = ro;
		MarkerFactory factory = new MarkerFactory();
		Vector v = new Vector();
		long offset = 0;
		long end = ro.length();
		while (offset < end) {
			ro.seek(offset);
			// Every segment must start with FF, and the exception message is the offset where it
			// did not.
			if (ro.read() != 0xFF) {
				throw new IOException(Long.toString(offset));
			}
			int tag = ro.read();
			while (tag == 0xFF) {
				// fill bytes before a marker
				offset++;
				tag = ro.read();
			}
			// offset points at the last FF before the tag, so the segment's fields start at offset
			// + 2.
			Marker m = factory.createMarker(tag, ro, offset);
			m.readMarker();
			v.add(m);
			// Reading stops at SOS, which is still kept. Coded data follows it, with no length to
			// step over.
			if (tag == SOS) {
				break;
			}
			// Only the first frame header is kept.
			if (frameHeader == null && m instanceof SOFMarker) {
				frameHeader = (SOFMarker) m;
			}
			// A segment takes 2 marker bytes plus its length, which counts the length field
			// itself.
			offset += m.isEmpty() ? 2 : m.getLength() + 2;
		}
		markers = new Marker[v.size()];
		v.toArray(markers);
	}

	public SOFMarker getFrameHeader() {
		return frameHeader;
	}

	public Marker[] getMarkers() {
		return markers;
	}

	public Marker[] getMarkers(String name) {
		Vector v = new Vector();
		for (int i = 0; i < markers.length; i++) {
			if (markers[i].getName().equals(name)) {
				v.add(markers[i]);
			}
		}
		Marker[] result = new Marker[v.size()];
		v.toArray(result);
		return result;
	}

	/**
	 * @return the index-th marker with that name, or null
	 */
	public Marker getMarker(String name, int index) {
		Marker[] named = getMarkers(name);
		return index < named.length ? named[index] : null;
	}

	public int getMarkerCount(String name) {
		return getMarkers(name).length;
	}

	/**
	 * @return the index-th marker with that tag, or null
	 */
	public Marker getMarker(int tag, int index) {
		for (int i = 0; i < markers.length; i++) {
			if (markers[i].getTag() == tag && index-- == 0) {
				return markers[i];
			}
		}
		return null;
	}

	public int getMarkerCount(int tag) {
		int n = 0;
		while (getMarker(tag, n) != null) {
			n++;
		}
		return n;
	}

	/**
	 * @return the ICC profile joined from its APP2 chunks as element 0, or no
	 *         element if there is none
	 */
	public byte[][] getICCProfile() throws IOException {
		Vector chunks = new Vector();
		int size = 0;
		for (int i = 0; i < markers.length; i++) {
			if (markers[i] instanceof ICCApp2) {
				ICCApp2 chunk = (ICCApp2) markers[i];
				int at = 0;
				// Insertion keeps the chunks in sequence order, and a chunk goes before any with
				// the same number.
				while (at < chunks.size() && ((ICCApp2) chunks.elementAt(at)).getMarkerSequenceNumber() < chunk.getMarkerSequenceNumber()) {
					at++;
				}
				chunks.insert(chunk, at);
				size += chunk.getData().length;
			}
		}
		if (chunks.isEmpty()) {
			return new byte[0][];
		}
		byte[] profile = new byte[size];
		for (int i = 0, p = 0; i < chunks.size(); i++) {
			byte[] data = ((ICCApp2) chunks.elementAt(i)).getData();
			System.arraycopy(data, 0, profile, p, data.length);
			p += data.length;
		}
		return new byte[][]{profile};
	}

	/**
	 * @return the colour transform of the Adobe APP14 segment (1 YCbCr, 2
	 *         YCCK, 0 CMYK as stored), -1 without one
	 */
	public int getAdobeTransform() throws IOException {
		if (findApp(APP14, ADOBE_ID) == null) {
			return -1;
		}
		// version and two flag words come before the transform
		ro.skipBytes(6);
		return ro.readUnsignedByte();
	}

	/**
	 * @return the first segment with the tag and that identifier, or null; the
	 *         pointer is left after the identifier
	 */
	Marker findApp(int tag, byte[] id) throws IOException {
		for (int i = 0; i < markers.length; i++) {
			Marker m = markers[i];
			// Segments too short for the identifier are skipped, since the length counts its own 2
			// bytes.
			if (m.getTag() != tag || m.getLength() < id.length + 2) {
				continue;
			}
			// The identifier starts after the marker and the length field.
			ro.seek(m.getOffset() + 4);
			int k = 0;
			// Reading stops at the first mismatch, so only a full match leaves the pointer after
			// the identifier.
			while (k < id.length && ro.read() == id[k]) {
				k++;
			}
			if (k == id.length) {
				return m;
			}
		}
		return null;
	}

	/**
	 * @return the uncompressed RGB thumbnail of the JFIF segment or, without
	 *         one, the thumbnail of {@link #getThumbnail(int)}; null if there
	 *         is none
	 */
	public Image getThumbnail() throws IOException {
		Image image = getJfifThumbnail();
		// The EXIF or JFXX thumbnail, of any size, is used only when there is no JFIF thumbnail.
		ImageReader reader = image == null ? getThumbnail(0) : null;
		return reader == null ? image : Cytania.readImage(new ImageProcOptions().setSource(reader));
	}

	/**
	 * @return the uncompressed RGB thumbnail of the JFIF segment, or null
	 */
	Image getJfifThumbnail() throws IOException {
		if (findApp(APP0, JFIF_ID) == null) {
			return null;
		}
		// version, units and densities come before the thumbnail size
		ro.skipBytes(7);
		// Each side is at most 255 pixels.
		int w = ro.readUnsignedByte();
		int h = ro.readUnsignedByte();
		if (w == 0 || h == 0) {
			return null;
		}
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Java evaluates left to right, so the three bytes are read as red, green, blue.
				image.setRGB(x, y, ro.readUnsignedByte() << 16 | ro.readUnsignedByte() << 8 | ro.readUnsignedByte());
			}
		}
		return image;
	}

	/**
	 * @return reader of the JPEG coded thumbnail of the EXIF segment or else of
	 *         a JFXX segment whose longer side is at least neededSize, or null
	 */
	public ImageReader getThumbnail(int neededSize) throws IOException {
		// The EXIF thumbnail is preferred, though both are read even when it fits.
		ImageReader[] found = {getExifThumbnail(), getJfxxThumbnail()};
		for (int i = 0; i < found.length; i++) {
			if (found[i] != null && Math.max(found[i].getWidth(0), found[i].getHeight(0)) >= neededSize) {
				return found[i];
			}
		}
		return null;
	}

	/**
	 * @return reader of the thumbnail (JPEGInterchangeFormat) of the TIFF
	 *         structure in the EXIF APP1 segment, in IFD1 as a rule, or null
	 */
	ImageReader getExifThumbnail() throws IOException {
		Marker m = findApp(APP1, EXIF_ID);
		if (m == null) {
			return null;
		}
		// The TIFF data is the rest of the segment after the length field and the identifier.
		byte[] tiff = new byte[m.getLength() - 2 - EXIF_ID.length];
		ro.readFully(tiff);
		TiffReader exif = new TiffReader(tiff);
		for (int i = 0; i < exif.getImageCount(); i++) {
			ImageReader thumbnail = exif.getThumbnailForImage(i);
			if (thumbnail != null) {
				return thumbnail;
			}
		}
		return null;
	}

	/**
	 * @return reader of the JPEG coded thumbnail of a JFXX segment, or null
	 */
	ImageReader getJfxxThumbnail() throws IOException {
		// The extension code byte follows the identifier, where findApp leaves the pointer. When m
		// is null, no byte is read.
		Marker m = findApp(APP0, JFXX_ID);
		// extension code 10 is a thumbnail coded with JPEG
		if (m == null || ro.readUnsignedByte() != 0x10) {
			return null;
		}
		// The extra 1 is the extension code byte.
		byte[] jpeg = new byte[m.getLength() - 2 - JFXX_ID.length - 1];
		ro.readFully(jpeg);
		return new JpegReader(jpeg);
	}
}
