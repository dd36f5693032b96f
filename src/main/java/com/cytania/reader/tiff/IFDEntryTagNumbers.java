package com.cytania.reader.tiff;

public interface IFDEntryTagNumbers {

	public static final int NewSubfileType = 0xFe;

	public static final int SubfileType = 0xFf;

	/**
	 * the width of the image in pixels
	 */
	public static final int ImageWidth = 0x100;

	/**
	 * the height of the image in pixels
	 */
	public static final int ImageLength = 0x101;

	/**
	 * number of bits per pixel per component
	 */
	public static final int BitsPerSample = 0x102;

	/**
	 * Compression scheme used on the image data
	 * 
	 * 1= No compression 2= CCITT 1D 3= Group 3 Fax 4= Group 4 Fax 5= LZW 6=
	 * JPEG 32773= PackBits
	 */
	public static final int Compression = 0x103;

	/**
	 * The color space of the image data
	 * 
	 * 0= WhiteIsZero 1= BlackIsZero 2= RGB 3= RGB Palette 4= Transparency Mask
	 * 5= CMYK 6= YCbCr 8= CIELab
	 */
	public static final int PhotometricInterpretation = 0x106;

	/**
	 * For black and white TIFF files that represent shades of gray, the
	 * technique used to convert from gray to black and white pixels.
	 * 
	 * 1= No dithering or halftoning 2= Ordered dither or halftone 3=
	 * Randomized dither
	 */

	public static final int Treshholding = 0x107;
	/**
	 * The width of the dithering or halftoning matrix used to create a dithered
	 * or halftoned bilevel file.
	 */

	public static final int CellWidth = 0x108;
	/**
	 * The length of the dithering or halftoning matrix used to create a
	 * dithered or halftoned bilevel file.
	 */

	public static final int CellLength = 0x109;
	/**
	 * The logical order of bits within a byte
	 * 
	 * 1= pixels are arranged within a byte such that pixels with lower column
	 * values are stored in the higher-order bits of the byte 2= pixels are
	 * arranged within a byte such that pixels with lower column values are
	 * stored in the lower-order bits of the byte
	 */

	public static final int FillOrder = 0x10a;

	/**
	 * The name of the document from which this image was scanned
	 */
	public static final int DocumentName = 0x10d;

	/**
	 * A string that describes the subject of the image
	 */
	public static final int ImageDescription = 0x10e;
	/**
	 * The scanner manufacturer
	 */
	public static final int Make = 0x10f;
	/**
	 * The scanner model name or number
	 */
	public static final int Model = 0x110;
	/**
	 * the byte offset to each strip from the beginning of the file
	 */
	public static final int StripOffsets = 0x111;
	/**
	 * The orientation of the image with respect to the rows and columns.
	 * 
	 * 1= Orientation 1 (row 0 at top, column 0 at left) 3= Orientation 3 (row 0
	 * at bottom, column 0 at right) 6= Orientation 6 (row 0 at top, column 0 at
	 * right) 8= Orientation 8 (row 0 at bottom, column 0 at left)
	 * 
	 * Note: prior to revision 4, the value of this entry was 0 for row 0 at top
	 * and column 0 at left; however, this value is to be ignored by readers.
	 * The orientation values 1, 3, 6, 8 are chosen for TIFF revision 4 and
	 * beyond to agree with the algorithm used by Aldus PageMaker(TM) version
	 * 3.0.This field allows easy differentiation between old orientation=0
	 * files and new orientation=1 files. These values are based on Exif
	 * orientation values, which are described there: 1 = The 0th row is at the
	 * visual top of the image, and the 0th column is the visual left-hand side.
	 * 2 = The 0th row is at the visual top of the image, and the 0th column is
	 * the visual right-hand side. 3 = The 0th row is at the visual bottom of the
	 * image, and the 0th column is the visual right-hand side. 4 = The 0th row
	 * is at the visual bottom of the image, and the 0th column is the visual
	 * left-hand side. 5 = The 0th row is the visual left-hand side of the image,
	 * and the 0th column is the visual top. 6 = The 0th row is the visual
	 * right-hand side of the image, and the 0th column is the visual top. 7 =
	 * The 0th row is the visual right-hand side of the image, and the 0th column
	 * is the visual bottom. 8 = The 0th row is the visual left-hand side of the
	 * image, and the 0th column is the visual bottom.
	 */
	public static final int Orientation = 0x112;

	/**
	 * the number of sample for each pixel data element in the image
	 */
	public static final int SamplesPerPixel = 0x115;

	/**
	 * Rows per strip they are written in the image data file. (strips are
	 * horizontal subsets used to simplify I/O buffering.
	 */
	public static final int RowsPerStrip = 0x116;

	/**
	 * array of bytes in each strip after any compression.
	 */
	public static final int StripByteCounts = 0x117;

	/**
	 * The minimum value of any component in any pixel. must be >0 for bilevel
	 * data. The default value is 0
	 */
	public static final int MinSampleValue = 0x118;

	/**
	 * The maximum value of any component in any pixel. must be >0 for bilevel
	 * and grey scale data.These values are adjusted to take into account the
	 * fact that PhotometricInterpretation specifies that 0=black and 255=white.
	 * The default is 2^BitDepth.
	 */
	public static final int MaxSampleValue = 0x119;

	/**
	 * pixels/unit in the image's X dimension
	 */
	public static final int XResolution = 0x11a;
	/**
	 * pixels/unit in the image's Y dimension
	 */
	public static final int YResolution = 0x11b;

	/**
	 * how the components of each pixels are stored
	 * 
	 * 1= contiguous (e.g RGB RGB RGB) 2= non contiguous (e.g RRR GGG BBB)
	 */
	public static final int PlanarConfiguration_2 = 0x11c;

	/**
	 * The name of the page from which this image was scanned
	 */
	public static final int PageName = 0x11d;

	/**
	 * X offset in ResolutionUnits of the left side of the image relative to the
	 * left side of the pirnted page.
	 */
	public static final int XPosition = 0x11e;

	/**
	 * Y offset in ResolutionUnits of the top side of the image relative to the
	 * top side of the pirnted page.
	 */
	public static final int YPosition = 0x11f;
	/**
	 * For each string of contiguous unused bytes in a TIFF file, the byte
	 * offset of the string
	 */
	public static final int FreeOffsets = 0x120;
	/**
	 * For each string of contiguous unused bytes in a TIFF file, the number of
	 * bytes in the string
	 */
	public static final int FreeByteCounts = 0x121;

	/**
	 * For 4-bit gray scale only, the gray scale values for pixel of each
	 * possible intensity.
	 * 
	 * 2= 0.01 base unit 3= 0.001 base unit 4= 0.0001 base unit 5= 0.00001 base
	 * unit
	 */
	public static final int GrayResponseUnit = 0x122;

	/**
	 * for 4-bit grey scale only, the gray scale values for pixel of each
	 * possible intensity
	 */
	public static final int GrayResponseCurve = 0x123;

	/**
	 * options for CCITT Group 3 fax;
	 * <p>
	 * <TABLE border=1 cellpadding=3> <TR>
	 * <TD>Bit</TD>
	 * <TD ALIGN="CENTER">Description</TD>
	 * </TR>
	 * <TR>
	 * <TD>0-some</TD>
	 * <TD>Reserved for future standardization</TD>
	 * </TR>
	 * <TR>
	 * <TD>1</TD>
	 * <TD>2-Dimensional coding (T.4)</TD>
	 * </TR>
	 * <TR>
	 * <TD>2</TD>
	 * <TD>Uncompressed mode (T.4)</TD>
	 * </TR>
	 * <TR>
	 * <TD>3-some</TD>
	 * <TD>Reserved to signal in an orderly fashion the option to modif, or
	 * depart from, a future recommendation, while retaining downward
	 * compatibility with the proposed recommendation.</TD>
	 * </TR>
	 * <TR>
	 * <TD>24</TD>
	 * <TD>Fill bits have been added before end-of-line sequences such that the
	 * combined datas ata line is an integral number of 8-bit. DGI/QLI will not
	 * accept images with FillBits=0. The do, however accept compression
	 * methods CompressionLZW, CompressionJPEG, and CompressionCCITT3 even
	 * though the FillBits bit was not used with them.</TD>
	 * </TR>
	 * <TR>
	 * <p>
	 * </TABLE>
	 */
	public static final int T4Options = 0x124;

	/**
	 * Options for CCITTT.6
	 * <TABLE border=1 cellpadding=3> <TR>
	 * <TD>Bit</TD>
	 * <TD ALIGN="CENTER">Description</TD>
	 * </TR>
	 * <TR>
	 * <TD>0-some</TD>
	 * <TD>Reserved (must be zero) for future standardization.</TD>
	 * </TR>
	 * <TR>
	 * <TD>some</TD>
	 * <TD>Reserved to signal an orderly manner the option to modify, or depart
	 * from, a future recommendation.</TD>
	 * </TR>
	 * <TR>
	 * <TD>2</TD>
	 * <TD>Uncompressed mode used</TD>
	 * </TR>
	 * <TR>
	 * <TD>24</TD>
	 * <TD>Fill bits have been added before EOFB codes (and any other
	 * end-of-scanline sequence requiring such as Tectronix 4207) such that the
	 * combined data at each scan line is an integral number of 8-bit bytes.</TD>
	 * </TR>
	 * <TR>
	 * </TABLE>
	 */

	public static final int T6Options = 0x125;

	/**
	 * The unit used for measuring image resolution in the values specified by
	 * XResolution and YResolution.
	 * 
	 * 1= no absolute unit of measurement 2= inch 3= centimeter
	 * <p>
	 * Note: Previous revisions to TIFF specified more values. But, as of
	 * revision 6, they have been deprecated.
	 */
	public static final int ResolutionUnit = 0x128;

	/**
	 * the page number of the page from which this image was scanned.
	 */
	public static final int PageNumber = 0x129;

	/**
	 * The size of the color response unit per ColorResponseCurve entry.
	 * 
	 * 1= 0.1 base unit 2= 0.01 base unit 3= 0.001 base unit 4= 0.0001 base
	 * unit
	 */
	public static final int ColorResponseUnit = 0x12c;

	/**
	 * defines a transfer function for the image as a 16-bit value.
	 */

	public static final int TransferFunction = 0x12d;

	/**
	 * The name as version number of the software package that produced this
	 * image
	 */
	public static final int Software = 0x131;

	/**
	 * The date and time of the image creation y:m:d h:m:s
	 */
	public static final int DateTime = 0x132;

	/**
	 * The name of the person who created the image
	 */
	public static final int Artist = 0x13b;

	/**
	 * The name of the computer used in creating the image.
	 */
	public static final int HostComputer = 0x13c;

	/**
	 * Predixtor method
	 * 
	 * 1= no prediction scheme used before coding 2= horizontal differencing
	 */
	public static final int HorizontalPredictor = 0x13d;

	/**
	 * The chromaticity of the white point of the image. Array of two rational
	 * values, X and Y, which are the building blocks of the chromaticity
	 * equations defined by Commssion Internationale de l'Eclairage (CIE).
	 */

	public static final int WhitePoint = 0x13e;

	/**
	 * The chromaticity of the three primary colors of the image
	 * <ul>
	 * <li>red x,y</li>
	 * <li>green x,y</li>
	 * <li>blue x,y</li>
	 * </ul>
	 * 
	 */

	public static final int PrimaryChromaticities = 0x13f;
	/**
	 * A color map for palette color images which is defined as follows
	 * <ul>
	 * <li>3 * (2^BitPerSample) entries</li>
	 * <li>red
	 * <ul>
	 * <li>0 -> (2^BitPerSample)-1</li>
	 * </ul>
	 * </li>
	 * <li>green (2^BitPerSample)->(2 * (2^BitPerSample))-1</li>
	 * <li>blue (2 * (2^BitPerSample))->(3 * (2^BitPerSample))-1</li>
	 * </ul>
	 */
	public static final int ColorMap = 0x140;
	/**
	 * TileWidth and TileLength must be multiples of 16 so that chroma
	 * subsampling works properly.
	 */
	/**
	 * The tile width in pixels.
	 */
	public static final int TileWidth = 0x142;
	/**
	 * The tile length (height) in pixels.
	 */
	public static final int TileLength = 0x143;
	/**
	 * For each tile, the byte offset of that tile, as compressed and stored on
	 * disk. The offset is specified with respect to the beginning of the TIFF
	 * file. Note that this implies that each tile has a location independent of
	 * the locations of other tiles.
	 */
	public static final int TileOffsets = 0x144;

	/**
	 * For each tile, the number of bytes in that tile, as compressed and stored
	 * on disk. This produces the same value produced by StripByteCounts for
	 * uncompressed tiles (where TileByteCounts is a redundant parameter).
	 */

	public static final int TileByteCounts = 0x145;
	/**
	 * Used in FAX94
	 */
	public static final int BadFaxLines = 0x146;
	/**
	 * Used in FAX94
	 * 
	 * 0= error correction not allowed 1= MR 2= MMR 65535= no error correction
	 * performed
	 */
	public static final int CleanFaxData = 0x147;
	/**
	 * Used in FAX94
	 */
	public static final int ConsecutiveBadFaxLines = 0x148;

	public static final int SubIFD = 0x14a;

	/**
	 * The set of inks used in separated (i.e.
	 * PhotometricInterpretatin=5) image
	 */
	public static final int InkSet = 0x14c;
	/**
	 * The name of the inks concatenated together without any intervening
	 * characters
	 */
	public static final int InkNames = 0x14d;
	/**
	 * The number of inks.
	 */
	public static final int NumberOfInks = 0x14e;
	/**
	 * The component values that correspond to a 0% dot and 100% dot.
	 */

	public static final int DotRange = 0x150;

	/**
	 * A description of the ptinting environment for which the separation is
	 * intended. EX. SWOP, Greencore, Toyo, or Pantone Process.
	 */
	public static final int TargetPrinter = 0x151;

	/**
	 * 0= Unspecified data 1= Associated Alpha with pre-multiplied color 2=
	 * Unassociated Alpha
	 */
	public static final int ExtraSamples = 0x152;

	/**
	 * 1= Unsigned integer data 2= two's complement signed integer 3= IEEE
	 * floating point data 4= undefined data
	 */
	public static final int SampleFormat = 0x153;

	/**
	 * variable MinSampleValue for each component of each pixel
	 */
	public static final int SMinSampleValue = 0x154;

	/**
	 * such as SMinSampleValue
	 */
	public static final int SMaxSampleValue = 0x155;

	/**
	 * Expanded transfer function is used for images with more than 8-bits/sample
	 */
	public static final int TransferRange = 0x156;

	/**
	 * Need a TIFF Tag for a Path object use the same format as the path segment
	 * data inthe Adobe Photoshop Path resource.
	 */
	public static final int ClipPath = 0x157;

	public static final int XClipPathUnits = 0x158;

	public static final int YClipPathUnits = 0x159;

	public static final int Indexed = 0x15a;

	public static final int JPEGTables = 0x15b;

	/**
	 * Open Prepress Interface
	 */

	public static final int OPIProxy = 0x15f;

	public static final int GlobalParametersIFD = 0x190;

	public static final int ProfileType = 0x191;

	public static final int FaxProfile = 0x192;

	public static final int CodingMethods = 0x193;

	public static final int VersionYear = 0x194;

	public static final int ModeNumber = 0x195;

	public static final int Decode = 0x1b1;

	public static final int DefaultImageColor = 0x1b2;

	public static final int JPEGProc = 0x200;

	public static final int JpegSoi = 0x201;

	public static final int JpegDataLength = 0x202;

	public static final int JPEGRestartInterval = 0x203;

	public static final int JPEGLosslessPredictors = 0x205;

	public static final int JPEGPointTransforms = 0x206;

	public static final int JPEGQTables = 0x207;

	public static final int JPEGDCTables = 0x208;

	public static final int JPEGACTables = 0x209;

	public static final int YCbCrCoefficients = 0x211;

	public static final int YCbCrSubsampling = 0x212;

	public static final int YCbCrPositioning = 0x213;

	public static final int ReferenceBlackWhite = 0x214;

	public static final int StripRowCounts = 0x22f;

	/**
	 * Metadata
	 */
	public static final int Xmp = 0x2bc;

	public static final int RelatedImageFileFormat = 0x1000;

	public static final int RelatedImageWidth = 0x1001;

	public static final int RelatedImageLength = 0x1002;

	public static final int Rating = 0x4746;

	public static final int RatingPercent = 0x4749;

	public static final int WangAnnotation = 0x80a4;

	public static final int Matteing = 0x80e3;

	public static final int DataType = 0x80e4;

	public static final int ImageDepth = 0x80e5;

	public static final int TileDepth = 0x80e6;

	public static final int Model2 = 0x827d;

	public static final int CFARepeatPatternDIM = 0x828d;

	public static final int CFAPatternNEF = 0x828e;

	public static final int BatteryLevel = 0x828f;

	public static final int Copyright = 0x8298;

	public static final int ExposureTime = 0x829a;

	public static final int FNumber = 0x829d;

	public static final int MDFileTag = 0x82a5;

	public static final int MDScalePixel = 0x82a6;

	public static final int MDColorTable = 0x82a7;

	public static final int MDLabName = 0x82a8;

	public static final int MDSampleInfo = 0x82a9;

	public static final int MDPrepDate = 0x82aa;

	public static final int MDPrepTime = 0x82ab;

	public static final int MDFileUnits = 0x82ac;

	public static final int PixelScale = 0x830e;

	public static final int Iptc = 0x83bb;

	public static final int IntergraphPacketData = 0x847e;

	public static final int IntergraphFlagRegisters = 0x847f;

	public static final int IntergraphMatrix = 0x8480;

	public static final int ModelTiePoint = 0x8482;

	public static final int Site = 0x84e0;

	public static final int ColorSequence = 0x84e1;

	public static final int IT8Header = 0x84e2;

	public static final int RasterPadding = 0x84e3;

	public static final int BitsPerRunLength = 0x84e4;

	public static final int BitsPerExtendedRunLength = 0x84e5;

	public static final int ColorTable = 0x84e6;

	public static final int ImageColorIndicator = 0x84e7;

	public static final int BackgroundColorIndicator = 0x84e8;

	public static final int ImageColorValue = 0x84e9;

	public static final int BackgroundColorValue = 0x84ea;

	public static final int PixelIntensityRange = 0x84eb;

	public static final int TransparencyIndicator = 0x84ec;

	public static final int ColorCharacterization = 0x84ed;

	public static final int HCUsage = 0x84ee;

	public static final int SEMInfo = 0x8546;

	public static final int AfcpIptc = 0x8568;

	public static final int ModelTransform = 0x85d8;

	public static final int LeafData = 0x8606;

	public static final int App13 = 0x8649;

	public static final int ExifPointer = 0x8769;

	public static final int ICC_Profile = 0x8773;

	public static final int ImageLayer = 0x87ac;

	public static final int GeoTiffDirectory = 0x87af;

	public static final int GeoTiffDoubleParams = 0x87b0;

	public static final int GeoTiffAsciiParams = 0x87b1;

	public static final int ExposureProgram = 0x8822;

	public static final int SpectralSensitivity = 0x8824;

	public static final int GPSInfoIFDPointer = 0x8825;

	public static final int ISOSpeedRatings = 0x8827;

	public static final int OptoElectricConvFactor = 0x8828;

	public static final int Interlace = 0x8829;

	public static final int TimeZoneOffset = 0x882A;

	public static final int SelfTimerMode = 0x882B;

	public static final int FaxRecvParams = 0x885c;

	public static final int FaxSubAddress = 0x885d;

	public static final int FaxRecvTime = 0x885e;

	public static final int LeafSubIFD = 0x888a;

	public static final int ExifVersion = 0x9000;

	public static final int DateTimeOriginal = 0x9003;

	public static final int DateTimeDigitized = 0x9004;

	public static final int ComponentsConfiguration = 0x9101;

	public static final int CompressedBitsPerPixel = 0x9102;

	public static final int ShutterSpeedValue = 0x9201;

	public static final int ApertureValue = 0x9202;

	public static final int BrightnessValue = 0x9203;

	public static final int ExposureBiasValue = 0x9204;

	public static final int MaxApertureValue = 0x9205;

	public static final int SubjectDistance = 0x9206;

	public static final int MeteringMode = 0x9207;

	public static final int LightSource = 0x9208;

	public static final int Flash = 0x9209;

	public static final int FocalLength = 0x920a;

	public static final int FlashEnergy = 0xa20b;

	public static final int SpatialFrequencyResponse = 0xa20c;

	public static final int FocalPlaneXResolution = 0xa20e;

	public static final int FocalPlaneYResolution = 0xa20f;

	public static final int FocalPlaneResolutionUnit = 0xa210;

	public static final int FileSource = 0xa300;

	public static final int SceneType = 0xa301;

	public static final int CFAPattern = 0xa302;

	public static final int CustomRendered = 0xa401;

	public static final int ExposureMode = 0xa402;

	public static final int WhiteBalance = 0xa403;

	public static final int DigitalZoomRatio = 0xa404;

	public static final int FocalLengthIn35mmFilm = 0xa405;

	public static final int SceneCaptureType = 0xa406;

	public static final int GainControl = 0xa407;

	public static final int Contrast = 0xa408;

	public static final int Saturation = 0xa409;

	public static final int Sharpness = 0xa40a;

	public static final int DeviceSettingDescription = 0xa40b;

	public static final int SubjectDistanceRange = 0xa40c;

	public static final int ImageUniqueID = 0xa420;

	public static final int ImageNumber = 0x9211;

	public static final int SecurityClassification = 0x9212;

	public static final int ImageHistory = 0x9213;

	public static final int SubjectArea = 0x9214;

	public static final int ExposureIndex = 0xa215;

	public static final int TIFFEPStandardID = 0x9216;

	public static final int SensingMethod = 0xa217;

	public static final int NEFSensingMethod = 0x9217;

	public static final int StoNits = 0x923f;

	public static final int MakerNote = 0x927c;

	public static final int UserComment = 0x9286;

	public static final int SubSecTime = 0x9290;

	public static final int SubSecTimeOriginal = 0x9291;

	public static final int SubSecTimeDigitized = 0x9292;

	public static final int ImageSourceData = 0x935c;

	public static final int XPTitle = 0x9C9b;

	public static final int XPComment = 0x9C9c;

	public static final int XPAuthor = 0x9C9d;

	public static final int XPKeywords = 0x9C9e;

	public static final int XPSubject = 0x9C9f;

	public static final int FlashPixVersion = 0xa000;

	public static final int ColorSpace = 0xa001;

	public static final int PixelXDimension = 0xa002;

	public static final int PixelYDimension = 0xa003;

	public static final int RelatedSoundFile = 0xa004;

	public static final int InteroperabilityIFDPointer = 0xa005;

	/**
	 * DNG
	 */
	public static final int DNGVersion = 0xc612;

	public static final int DNGBackwardVersion = 0xc613;

	public static final int UniqueCameraModel = 0xc614;

	public static final int LocalizedCameraModel = 0xc615;

	public static final int CFAPlaneColor = 0xc616;

	public static final int CFALayout = 0xc617;

	public static final int LinearizationTable = 0xc618;

	public static final int BlackLevelRepeatDim = 0xc619;

	public static final int BlackLevel = 0xc61a;

	public static final int BlackLevelDeltaH = 0xc61b;

	public static final int BlackLevelDeltaV = 0xc61c;

	public static final int WhiteLevel = 0xc61d;

	public static final int DefaultScale = 0xc61e;

	public static final int DefaultCropOrigin = 0xc61f;

	public static final int DefaultCropSize = 0xc620;

	public static final int ColorMatrix1 = 0xc621;

	public static final int ColorMatrix2 = 0xc622;

	public static final int CameraCalibration1 = 0xc623;

	public static final int CameraCalibration2 = 0xc624;

	public static final int ReductionMatrix1 = 0xc625;

	public static final int ReductionMatrix2 = 0xc626;

	public static final int AnalogBalance = 0xc627;

	public static final int AsShotNeutral = 0xc628;

	public static final int AsShotWhiteXY = 0xc629;

	public static final int BaselineExposure = 0xc62a;

	public static final int BaselineNoise = 0xc62b;

	public static final int BaselineSharpness = 0xc62c;

	public static final int BayerGreenSplit = 0xc62d;

	public static final int LinearResponseLimit = 0xc62e;

	public static final int CameraSerialNumber = 0xc62f;

	public static final int LensInfo = 0xc630;

	public static final int MakerNoteSafety = 0xc631;

	public static final int AntiAliasStrength = 0xc632;

	public static final int DNGPrivateData = 0xc634;

	public static final int BestQualityScale = 0xc635;

	public static final int CalibrationIlluminant1 = 0xc65a;

	public static final int CalibrationIlluminant2 = 0xc65b;

	public static final int RAWImageName = 0xc68b;

	public static final int RAWImage = 0xc68c;

	public static final int ChromaBlurRadius = 0xc631;
}
