package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This box specifies one method by which an application can interpret the colourspace of the decompressed image
 * data.
 * The colourspace may be given as one of the enumerated colourspaces, by a supplied ICC profile, or as a
 * vendor supplied colourspace.
 * A file may contain multiple Colour Specification boxes; the precedence field orders them.
 */
public class ColorSpecificationBox extends Box {

	/**
	 * An enumerated colourspace is specified.
	 */
	public static final int METHOD_ENUMERATED_COLORSPACE = 1;
	/**
	 * A restricted ICC a profile is specified.
	 */
	public static final int METHOD_RESTRICTED_ICC_PROFILE = 2;
	/**
	 * An Any ICC profile is specified. 
	 */
	public static final int METHOD_ANY_ICC_PROFILE = 3;
	/**
	 * A vendor supplied colourspace is specified.
	 */
	public static final int METHOD_VENDOR_COLOR = 4;

	/**
	 * Bi-level (Greyscale)
	 */
	public static final int ENUM_CS_BI_LEVEL_WHITE_IS_0 = 0;
	/**
	 * YCbCr(1)
	 */
	public static final int ENUM_CS_YCBCR_1 = 1;
	/**
	 * YCbCr(2)
	 */
	public static final int ENUM_CS_YCBCR_2 = 3;
	/**
	 * YCbCr(3)
	 */
	public static final int ENUM_CS_YCBCR_3 = 4;
	/**
	 * PhotoYCC
	 */
	public static final int ENUM_CS_PHOTO_YCC = 9;
	/**
	 * CMY
	 */
	public static final int ENUM_CS_CMY = 11;
	/**
	 * CMYK
	 */
	public static final int ENUM_CS_CMYK = 12;
	/**
	 * YCCK
	 */
	public static final int ENUM_CS_YCCK = 13;
	/**
	 * CIELab
	 */
	public static final int ENUM_CS_CIE_LAB = 14;
	/**
	 * Bi-level
	 */
	public static final int ENUM_CS_BI_LEVEL = 15;
	/**
	 * sRGB as defined by IEC 61966-2-1
	 */
	public static final int ENUM_CS_SRGB = 16;
	/**
	 * Greyscale
	 */
	public static final int ENUM_CS_GRAYSCALE = 17;
	/**
	 * sYCC
	 */
	public static final int ENUM_CS_SYCC = 18;
	/**
	 * CIE Jab
	 */
	public static final int ENUM_CS_CIE_JAB = 19;
	/**
	 * e-sRGB
	 */
	public static final int ENUM_CS_E_SRGB = 20;
	/**
	 * ROMM-RGB
	 */
	public static final int ENUM_CS_ROMM_RGB = 21;
	/**
	 * YPbPr(1125/60)
	 */
	public static final int ENUM_CS_YPBPR_1125_60 = 22;
	/**
	 * YPbPr(1250/50)
	 */
	public static final int ENUM_CS_YPBPR_1250_50 = 23;
	/**
	 * e-sYCC
	 */
	public static final int ENUM_CS_E_SYCC = 24;

	/**
	 * The colourspace approximation is accurately defined.
	 */
	public static final int APPROXIMATION_ACCURATELY = 1;

	/**
	 * The colourspace approximation is within the range of errors for which
	 * colorimetric accuracy is guaranteed.
	 */
	public static final int APPROXIMATION_QUALITY_EXCEPTIONAL = 2;

	/**
	 * The colourspace approximation is strictly an approximation, but results
	 * in a reasonable reproduction.
	 */
	public static final int APPROXIMATION_QUALITY_REASONABLE = 3;

	/**
	 * The colourspace approximation interprets the colour simply, and can
	 * result in objectionable reproductions.
	 */
	public static final int APPROXIMATION_QUALITY_POOR = 4;

	/**
	 * Specifies the colourspace specification method. 
	 */
	byte method;

	/**
	 * If there are multiple Colour Specification Boxes, this field specifies precedence of this colour specification
	 * relative to other colour specifications.
	 */
	byte precedence;

	/**
	 * Colourspace approximation, one of the APPROXIMATION_ constants.
	 */
	byte approximation;

	/**
	 * The enumerated colourspace of the image data.
	 */
	int enumeratedColorSpace;

	/**
	 * ICC Profile
	 */
	byte[] profile;

	/**
	 * These parameters are associated with several enumerated colourspaces.
	 */
	EnumeratedParameters enumeratedParameters;

	/**
	 * Identification of vendor capable of interpreting the vendor colour space.
	 */
	byte[] vendorUuid;

	/**
	 * Type of vendor colour space.
	 */
	byte[] vendorParameters;

	public ColorSpecificationBox(int enumeratedColorSpace,
			EnumeratedParameters enumeratedParameters) {
		super(7 + (enumeratedParameters != null ? enumeratedParameters
				.getSize() : 0), Signature.COLOR_SPECIFICATION);
		switch (enumeratedColorSpace) {
		case ENUM_CS_BI_LEVEL_WHITE_IS_0:
		case ENUM_CS_YCBCR_1:
		case ENUM_CS_YCBCR_2:
		case ENUM_CS_YCBCR_3:
		case ENUM_CS_PHOTO_YCC:
		case ENUM_CS_CMY:
		case ENUM_CS_CMYK:
		case ENUM_CS_YCCK:
		case ENUM_CS_CIE_LAB:
		case ENUM_CS_BI_LEVEL:
		case ENUM_CS_SRGB:
		case ENUM_CS_GRAYSCALE:
		case ENUM_CS_SYCC:
		case ENUM_CS_CIE_JAB:
		case ENUM_CS_E_SRGB:
		case ENUM_CS_ROMM_RGB:
		case ENUM_CS_YPBPR_1125_60:
		case ENUM_CS_YPBPR_1250_50:
		case ENUM_CS_E_SYCC:
			this.enumeratedColorSpace = enumeratedColorSpace;
			break;
		default:
			throw new IllegalArgumentException(errorMessage);
		}
		this.enumeratedParameters = enumeratedParameters;
		this.method = METHOD_ENUMERATED_COLORSPACE;
	}

	public ColorSpecificationBox(byte[] profile, int type) {
		super(3 + profile.length, Signature.COLOR_SPECIFICATION);
		this.profile = profile;
		switch (type) {
		case METHOD_RESTRICTED_ICC_PROFILE:
		case METHOD_ANY_ICC_PROFILE:
			this.method = (byte) type;
			break;
		default:
			throw new IllegalArgumentException();
		}
	}

	public ColorSpecificationBox(byte[] vendorUuid, byte[] vendorParameters) {
		super(3 + 16 + vendorParameters.length, Signature.COLOR_SPECIFICATION);
		this.vendorUuid = vendorUuid;
		this.vendorParameters = vendorParameters;
		this.method = METHOD_VENDOR_COLOR;
	}

	public ColorSpecificationBox(RandomAccessInput rai) throws IOException {
		super(rai);
	}

	public ColorSpecificationBox(RandomAccessInput rai, long offset)
			throws IOException {
		super(rai, offset);
	}

	ColorSpecificationBox(long boxLength, long offset, byte[] signature,
			RandomAccessInput rai) throws IOException {
		super(boxLength, offset, signature, rai);
	}

	@Override
	protected void checkSignature() throws IOException {
		assertEquals(Signature.COLOR_SPECIFICATION);
	}

	@Override
	protected void readData() throws IOException {
		method = rai.readByte();
		precedence = rai.readByte();
		approximation = rai.readByte();
		if (method == 1) {
			enumeratedColorSpace = rai.readInt();

			switch (enumeratedColorSpace) {
			case ENUM_CS_CIE_LAB:
			case ENUM_CS_CIE_JAB: {
				enumeratedParameters = new EnumeratedParameters(rai,
						enumeratedColorSpace);
				break;
			}
			default:
				break;
			}
		} else if (method == 2 || method == 3) {
			profile = readBytes(rai, (long) boxLength - 11);
		}

		if (method == 4) {
			vendorUuid = new byte[16];
			rai.readFully(vendorUuid);
			vendorParameters = readBytes(rai, getDistance(rai.getFilePointer()));
		}
	}

	private static byte[] readBytes(RandomAccessInput rai, long count) throws IOException {
		if (count < 0 || count > Integer.MAX_VALUE) {
			throw new IOException("Invalid box length: " + count);
		}
		int remaining = (int) count;
		byte[] buf = new byte[Math.min(remaining, 8192)];
		ByteArrayOutputStream baos = new ByteArrayOutputStream(buf.length);
		while (remaining > 0) {
			int n = Math.min(remaining, buf.length);
			rai.readFully(buf, 0, n);
			baos.write(buf, 0, n);
			remaining -= n;
		}
		return baos.toByteArray();
	}

	@Override
	public void writeBox(DataOutput dos) throws IOException {
		writeHeader(dos);
		dos.writeByte(method & 0xff);
		dos.writeByte(precedence & 0xff);
		dos.writeByte(approximation & 0xff);

		if (method == 1) {
			dos.writeInt(enumeratedColorSpace);
			switch (enumeratedColorSpace) {
			case ENUM_CS_CIE_LAB:
			case ENUM_CS_CIE_JAB:
				enumeratedParameters.write(dos);
				break;
			default:
				break;
			}
		} else if (method == METHOD_VENDOR_COLOR) {
			dos.write(vendorUuid);
			dos.write(vendorParameters);
		} else {
			dos.write(profile);
		}
	}

	public int getColorSpaceSpecificationMethod() {
		return method;
	}

	public int getEnumeratedColorSpace() {
		return enumeratedColorSpace;
	}

	public byte[] getProfile() {
		return profile;
	}

	public int getPrecedence() {
		return precedence & 0xff;
	}

	public int getColorspaceApproximation() {
		return approximation;
	}

	public static class EnumeratedParameters {
		/**
		 * Range of a
		 */
		int ra;
		/**
		 * Range of b
		 */
		int rb;
		/**
		 * Range of L
		 */
		int rl;

		/**
		 * Offset of a
		 */
		int oa;

		/**
		 * Offset of b
		 */
		int ob;

		/**
		 * Offset of L
		 */
		int ol;

		// Illuminant of the default white point, written as ASCII codes of its name
		/**
		 * D50
		 */
		public static final long CIE_ILLUMINANT_D50 = (0x443530L); // D50
		/**
		 * D65
		 */
		public static final long CIE_ILLUMINANT_D65 = (0x443635L); // D65
		/**
		 * D75
		 */
		public static final long CIE_ILLUMINANT_D75 = (0x443735L); // D75
		/**
		 * SA
		 */
		public static final long CIE_ILLUMINANT_SA = (0x5341); // SA
		/**
		 * SC
		 */
		public static final long CIE_ILLUMINANT_SC = (0x5343); // SC
		/**
		 * F2
		 */
		public static final long CIE_ILLUMINANT_F2 = (0x4632); // F2
		/**
		 * F7
		 */
		public static final long CIE_ILLUMINANT_F7 = (0x4637); // F7
		/**
		 * F11
		 */
		public static final long CIE_ILLUMINANT_F11 = (0x463131L);
		long illuminant;

		public EnumeratedParameters(int rl, int ol, int ra, int oa, int rb,
				int ob, long illuminant) {
			this.rl = rl;
			this.ol = ol;
			this.ra = ra;
			this.oa = oa;
			this.rb = rb;
			this.ob = ob;
			this.illuminant = illuminant;
		}

		public EnumeratedParameters(int rl, int ol, int ra, int oa, int rb,
				int ob) {
			this.rl = rl;
			this.ol = ol;
			this.ra = ra;
			this.oa = oa;
			this.rb = rb;
			this.ob = ob;
		}

		EnumeratedParameters(RandomAccessInput rai, int enumColorSpace)
				throws IOException {
			rl = rai.readInt();
			ol = rai.readInt();
			ra = rai.readInt();
			oa = rai.readInt();
			rb = rai.readInt();
			ob = rai.readInt();
			if (enumColorSpace == ENUM_CS_CIE_LAB) {
				illuminant = rai.readLong();
			}
		}

		public void write(DataOutput dos) throws IOException {
			dos.writeInt(rl);
			dos.writeInt(ol);
			dos.writeInt(ra);
			dos.writeInt(oa);
			dos.writeInt(rb);
			dos.writeInt(ob);
			if (illuminant != 0) {
				dos.writeLong(illuminant);
			}
		}

		/**
		 * @return byte array
		 * @throws IOException
		 */
		public byte[] toByteArray() throws IOException {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			write(dos);
			dos.close();
			return baos.toByteArray();
		}

		int getSize() {
			if (illuminant == 0) {
				return 24;
			}
			return 32;
		}
	}
	
	private static String errorMessage = "";

}
