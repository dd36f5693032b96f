package com.cytania.reader.jpeg;

import com.cytania.java.Event;
import com.cytania.java.Rectangle;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.marker.DHTMarker;
import com.cytania.reader.marker.DQTMarker;
import com.cytania.reader.marker.DRIMarker;
import com.cytania.reader.marker.JpegMetadataReader;
import com.cytania.reader.marker.Marker;
import com.cytania.reader.marker.SOFMarker;
import com.cytania.reader.marker.SOSMarker;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.Base64;
import com.cytania.util.Fifo;
import com.cytania.util.Pub;

import java.awt.image.ColorModel;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;

/**
 * JFIF baseline decoder.
 */
public class BaselineDecoder extends ImageProducerAdapter implements JpegConstants
{
	RandomAccessInput input;
	boolean paused = false;
	protected HuffmanDecoder huffmanDecoder;
	MemoryBlockPool blockPool;
	/**
	 * Row of image to be decoded.
	 */
	protected int currentRow;
	/**
	 * Image width maybe scaled
	 */
	protected int width;
	/**
	 * Image height maybe scaled
	 */
	protected int height;
	/**
	 * Dequantized data, one MCU sized array per component
	 */
	protected Object[] destination;
	/**
	 * Dequantized data per component, sized by the component sampling factors
	 */
	protected Object[] destination0;
	Object[] channelBuffers;

	protected Object[] rows;
	short[][] coefficients = new short[8][8];
	protected Object[] blocks;
	protected Fifo mcuRowVector = new Fifo();
	boolean aborted;

	protected int mcuCol;

	IdctCalculator idct = new IdctCalculator();

	protected JpegMetadataReader jmr;
	protected SOFMarker sof;
	DQTMarker dqtMarker;
	DHTMarker dhtMarker;
	DRIMarker driMarker;

	/**
	 * row of image to be decoded.
	 */
	protected int mcuRow;
	ChannelMap channelMap;
	public int subsampling;
	boolean interleaved;

	private static String integrityKey;
	private static String exceptionMessage;
	static final IOException initError;
	/**
	 * decoder has finished to decode image
	 */
	protected boolean finished;
	boolean cacheEnabled = true;
	boolean active = true;

	public BaselineDecoder(RandomAccessInput input, int subsampling, JpegReader jpegReader, Rectangle roi) throws IOException
	{
		super(jpegReader.getFileInfo().getImageInfo(0));
		this.input = input;
		input.seek(0);
		sourceWidth = jpegReader.getWidth(0);
		sourceHeight = jpegReader.getHeight(0);
		huffmanDecoder = createDecoder();
		this.roi = roi;
		this.subsampling = subsampling;
		jmr = jpegReader.getJpegMetadataReader();
		sof = jmr.getFrameHeader();
		dqtMarker = (DQTMarker) jmr.getMarker(DQT, 0);
		dhtMarker = (DHTMarker) jmr.getMarker(DHT, 0);
		driMarker = (DRIMarker) jmr.getMarker(DRI, 0);
		initJpegData();
		blockPool = new MemoryBlockPool(sof.getNb());
		channelMap = new ChannelMap(jmr);
	}

	/**
	 * @param channel 120 reads the four components of a CMYK (or YCCK) image as CMYK, packed K, C, M, Y
	 */
	public void setChannelToRead(int channel)
	{
		super.setChannelToRead(channel);
		if (channel == 120 && channelMap.channelMap == ChannelMap.CMYK_TO_RGB)
			channelMap.channelMap = ChannelMap.CMYK_TO_CMYK;
		if (channel == 120 && channelMap.channelMap == ChannelMap.YCCK_TO_RGB)
			channelMap.channelMap = ChannelMap.YCCK_TO_CMYK;
	}

	public JpegMetadataReader getJpegMetadataReader()
	{
		return jmr;
	}

	protected boolean isCacheData()
	{
		return true;
	}

	/**
	 * Sets if data have to be dequantized
	 *
	 * @param deq boolean
	 */
	protected void setDequantize(boolean deq)
	{
		huffmanDecoder.dequantizeEnabled = deq;
	}

	/**
	 * Decodes data into destination array
	 *
	 * @param data0 destination data
	 * @param Ta    AC table index
	 * @param Td    DC table index
	 * @param Tq    quantization table index
	 * @param c     component index
	 * @return <code>short[][]</code>
	 */
	protected short[][] decodeBlock(short[][] data0, int Ta, int Td, int Tq, int c)
	{
		return huffmanDecoder.decodeBlock(data0, Ta, Td, Tq, c);
	}

	/**
	 * Dequantize data
	 *
	 * @param data0 short[][]
	 * @param data  short[][]
	 * @param tq    int
	 */
	protected void dequantize(short[][] data0, short[][] data, int tq)
	{
		huffmanDecoder.dequantize(data0, data, tq);
	}

	/**
	 * Inverse Discrete Cosine Transformation, returns <code>short[][]</code>
	 * array
	 *
	 * @param data  short[][]
	 * @param dest  short[][]
	 * @param scale int
	 * @return destination array used
	 */
	public short[][] idct2dQuality(short[][] data, short[][] dest, int scale)
	{
		return idct.idct2dBlock(data, dest, scale);
	}

	/**
	 * Pop free block from memory block pool
	 *
	 * @return free block
	 */
	protected MemoryBlock getFreeBlock()
	{
		return blockPool.getFreeBlock();
	}

	protected void freeBlocks()
	{
		blockPool.freeBlocks();
	}

	protected void loadImage() throws IOException
	{
		// a progressive frame is not decoded here
		if (huffmanDecoder.progressive)
			throw new BadFormatException(Integer.toHexString(sof.getTag() & 0xff));
		addEventListener(new DecoderLoadListener(this));
		try
		{
			decodeFrame();
		}
		catch (ScanEndException e)
		{
			e.printStackTrace();
		}
		catch (BadFormatException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	static IOException createInitError()
	{
		IOException exc = null;
		try
		{
			String exClassName = (decodeString(decodeString(strings[2])));
			Class exClass = Class.forName(exClassName);
			Constructor constructor = exClass.getConstructor(new Class[]{stringClass != null ? stringClass : (stringClass = loadClass(strings[1]))});
			Object exc2 = constructor.newInstance(new Object[]{exceptionMessage});
			exc = (IOException) exc2;
		}
		catch (Exception e)
		{
			return null;
		}
		return exc;
	}

	private static String decodeString(String str1) throws IOException
	{
		byte[] decoded = Base64.base64Decode(str1);
		return strings[0].length() == 0 ? new String(decoded) : new String(decoded, strings[0]);
	}

	/**
	 * Decode frame. Decodes, dequantizes and idct's all data.
	 *
	 * @throws IOException
	 */
	public void decodeFrame() throws IOException
	{
		prepareToRead();
		checkIntegrity();
		mcuCol = 0;
		mcuRow = 0;
		MarkerInputStream in = new MarkerInputStream(this, createMCUInputStream());
		try
		{
			decodeBuffer(in);
		}
		catch (ImageEndException e)
		{
			// decoding stops once the region of interest is passed
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			finished = true;
		}
	}

	/**
	 * Checks that the key is present in the Pub resources. If not, the prepared
	 * exception is thrown or, if there is none, the thread is stalled.
	 *
	 * @throws IOException
	 */
	private final void checkIntegrity() throws IOException
	{
		Pub pub = Pub.getInstance();

		if (pub.res[16].indexOf(decodeString(integrityKey)) < 0)
		{
			if (initError != null)
			{
				throw initError;
			}
			else
			{
				stall();
			}
		}

	}

	private static final void stall()
	{
		try
		{
			Thread.sleep(200 * 1000);
		}
		catch (InterruptedException e)
		{
		}
	}

	void initBuffers()
	{
		width = sof.getX() / subsampling;
		height = sof.getY() / subsampling;
		blocks = new Object[sof.getMCUsInRow() * sof.getNb()];
		createBlocks();
		rows = new Object[8 * sof.getMaxV() / subsampling];
		byte nf = sof.getNf();
		if (interleaved)
		{
			for (int m = -1; ++m < rows.length;)
			{
				rows[m] = new byte[nf * sof.getRowLength() / subsampling];
			}
		}
		else
		{
			if (nf == 1)
			{
				for (int m = -1; ++m < rows.length;)
				{
					rows[m] = new byte[sof.getRowLength() / subsampling];
				}
			}
			else
			{
				for (int m = -1; ++m < rows.length;)
				{
					rows[m] = new int[sof.getRowLength() / subsampling];
				}
			}
		}

		if (nf == 1)
		{
			sourceColorModel = getGCM();
		}
		else
		{
			sourceColorModel = ColorModel.getRGBdefault();
		}
	}

	protected void createBlocks()
	{
		for (int mm = -1; ++mm < blocks.length;)
		{
			blocks[mm] =
					new short[8 / subsampling][8 / subsampling];
		}
	}

	/**
	 * Gets width of destination image
	 *
	 * @return width
	 */
	public int getWidth()
	{
		return sof.getX() / subsampling;
	}


	/**
	 * Gets height of destination image
	 *
	 * @return height
	 */
	public int getHeight()
	{
		return sof.getY() / subsampling;
	}

	/**
	 * Initializes needed data
	 */
	protected void initJpegData()
	{
		destination = new Object[sof.getNf()];
		destination0 = new Object[sof.getNf()];
		channelBuffers = new Object[sof.getNf()];
		createDest();
		// 194 (0xC2) is the progressive frame marker
		huffmanDecoder.progressive = (sof.getTag() & 0xff) == 194;
	}

	/**
	 * Creates dest array
	 */
	protected void createDest()
	{
		for (int m = -1; ++m < sof.getNf();)
		{
			destination0[m] = new short[8 * sof.getCss()[m].Hi / subsampling]
					[8 * sof.getCss()[m].Vi / subsampling];
		}
		int xXw = sof.getMaxH() * 8;
		int xYw = sof.getMaxV() * 8;
		for (int m = -1; ++m < sof.getNf();)
		{
			destination[m] = new short[xXw / subsampling][xYw / subsampling];
		}
	}

	/**
	 * Returns no. of componentes
	 *
	 * @return component count
	 */
	public int getComponentCount()
	{
		return sof.getNf();
	}

	/**
	 * Returns componentId of the specified component
	 *
	 * @param i component index
	 * @return component id
	 */
	public int getComponentId(int i)
	{
		return sof.getCss()[i].Ci;
	}

	/**
	 * Return horizontal sampling frequency of the specified comonent
	 *
	 * @param i component index
	 * @return horizontal sampling frequency
	 */
	public int getComponentHSF(int i)
	{
		return sof.getCss()[i].Hi;
	}

	/**
	 * Return vertical sampling frequency of the specified comonent
	 *
	 * @param i component index
	 * @return vertical sampling frequency
	 */
	public int getComponentVSF(int i)
	{
		return sof.getCss()[i].Vi;
	}

	/**
	 * Returns Quantization Table used by specified component
	 *
	 * @param i component index
	 * @return QuantizationTable ID
	 */
	public int getComponentQTS(int i)
	{
		return sof.getCss()[i].Tqi;
	}

	/**
	 * Creates MCU InputStream to be used by decoder
	 *
	 * @return input stream
	 * @throws java.io.IOException if any io error occurs
	 */
	public JpegInputStream createMCUInputStream() throws IOException
	{
		Marker m = jmr.getMarker(SOS, 0);
		return new JpegInputStream(input.createInputStream(m.getOffset()));
	}

	void copyScanTables(SOSMarker sos)
	{
		int maxNf = Math.min(sof.getNf(), sos.getTa().length);
		for (int m = -1, k = 0; ++m < maxNf;)
		{
			for (int j = -1; ++j < sof.getCss()[m].Vi;)
			{
				for (int n = -1; ++n < sof.getCss()[m].Hi;)
				{
					int slot = k++;
					sof.getMcuTa()[slot] = sos.getTa()[m];
					sof.getMcuTd()[slot] = sos.getTd()[m];
				}
			}
		}
	}

	void postEvent(Event event)
	{
		super.post(event);
	}

	protected void initDecoder()
	{
		int n = jmr.getMarkerCount(DHT);
		for (int i = -1; ++i < n;)
		{
			DHTMarker m = (DHTMarker) jmr.getMarker(DHT, i);
			huffmanDecoder.putTables(m);
		}

		n = jmr.getMarkerCount(DQT);
		for (int i = -1; ++i < n;)
		{
			DQTMarker m = (DQTMarker) jmr.getMarker(DQT, i);
			huffmanDecoder.putTables(m);
		}
	}

	/**
	 * Creates HuffmanDecoder and returns it
	 *
	 * @return huffman decoder
	 */
	protected HuffmanDecoder createDecoder()
	{
		return new HuffmanDecoder();
	}

	/**
	 * Decode image from input stream. Supports restart markers. DRIMarker
	 * enables restart markers and defines interval, at wich restart markers
	 * shoud appear.
	 *
	 * @param in InputStream
	 * @throws java.io.IOException if source read attempt throws such an exception
	 */
	protected void decodeBuffer(InputStream in) throws IOException
	{
		boolean driIsDefined = driMarker == null ? false : true;
		int ri = driMarker != null ? driMarker.getRi() : Integer.MAX_VALUE;
		if(ri == 0)
			ri = Integer.MAX_VALUE;
		
		huffmanDecoder.setSource(in);
		int restartCounter = 0;
		int n = sof.getMCUsInColumn();
		int m = sof.getMCUsInRow();
		for (int mcuY = 0; mcuY < n; mcuY++)
		{
			for (int x = 0; x < m; x++)
			{
				restartCounter++;
				MemoryBlock newBlock = blockPool.getFreeBlock();
				Object[] currentData = newBlock.data;
				for (int nfCount = 0; nfCount < sof.getNb(); nfCount++)
				{
					short[][] dhuff = huffmanDecoder.decodeBlock(coefficients, sof.getMcuTa()[nfCount], sof.getMcuTd()[nfCount], sof.getMcuTq()[nfCount], sof.getNfPtr()[nfCount]);
					short[][] dequantized_data = (short[][]) blocks[(x * sof.getNb()) + nfCount];
					if (roi != null && (currentRow - 8) > (roi.y + roi.height))
					{
						throw new ImageEndException();
					}
					if (roi != null && currentRow + rows.length < roi.y)
					{
						currentData[nfCount] = dequantized_data;
					}
					else
					{
						idctBlock(dhuff, dequantized_data, currentData, nfCount);
					}
				}
				mcuRowVector.push(newBlock);
				if (driIsDefined)
				{
					if (restartCounter % ri == 0)
					{
						huffmanDecoder.resetDecoder();
					}
				}
			}
			try
			{
				RowDecoder.processRow(this);
			}
			catch (Throwable t)
			{
				blockPool.freeBlocks();
				throw t;
			}
			blockPool.freeBlocks();
		}
	}

	private void idctBlock(short[][] dhuff, short[][] dequantized_data, Object[] currentData, int nfCount)
	{
		if (subsampling == 8)
		{
			currentData[nfCount] = IdctCalculator.idct2dQuality8(dhuff, dequantized_data);
			return;
		}
		currentData[nfCount] = idct.idct2dBlock(dhuff, dequantized_data, subsampling);
	}

	protected void push(MemoryBlock block)
	{
		block.used = true;
		mcuRowVector.push(block);
	}

	protected MemoryBlock pop()
	{
		MemoryBlock block = (MemoryBlock) mcuRowVector.pop();
		block.used = false;
		return block;
	}

	void setPaused(boolean paused)
	{
		this.paused = paused;
	}

	public void setSubsampling(int subsampling)
	{
		switch (subsampling)
		{
			case 1:
			case 2:
			case 4:
			case 8:
				this.subsampling = subsampling;
				return;
		}
		throw new RuntimeException(strings[7]);
	}

	public int getSubsampling()
	{
		return subsampling;
	}

	public void abort()
	{
		aborted = true;
	}

	public void prepareToRead()
	{
		initBuffers();
		initDecoder();
	}

	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static Class stringClass;
	private static String[] strings = {xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars(""))};

	static
	{
		integrityKey = xorToString(toXorChars(""));
		exceptionMessage = xorToString(toXorChars(""));
		initError = createInitError();
	}

	private static char[] toXorChars(String str0)
	{
		char[] chars = str0.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 7;
		}
		return chars;
	}

	private static String xorToString(char[] chars)
	{
		for (int m = -1; ++m < chars.length;)
		{
			switch (m % 5)
			{
				case 0 :
					chars[m] ^= 49;
					break;
				case 1 :
					chars[m] ^= 13;
					break;
				case 2 :
					chars[m] ^= 83;
					break;
				case 3 :
					chars[m] ^= 74;
					break;
				default:
					chars[m] ^= 7;
			}
		}
		return new String(chars).intern();
	}
}
