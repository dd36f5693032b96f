/*
 * Turns one decoded tile into an AWT Image for display. The static create(TileInfo) picks a
 * subclass by colour-space code. The constructor then builds a channel map, lets the subclass
 * allocate either an 8-bit byte buffer or an ARGB int buffer in create(), fills it through copy()
 * and setPixel, and wraps it in an animated MemoryImageSource. setTile reuses that buffer and
 * image for a new tile of the same size, refilling it and signalling newPixels. Subclasses differ
 * only in the buffer they allocate and in how setPixel turns mapped samples into a stored pixel.
 */
package com.cytania.reader.pro;

import com.cytania.reader.ColorInfo;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;

public abstract class DisplayTile {
    int width, height;
    TileInfo info;    
    /**
     * For each displayed channel, the index of the tile sample it is read from.
     */
    int[] channelMap;

    /**
     * Subclasses set exactly one of bdata (one grey byte per pixel) or idata (one ARGB int per
     * pixel), row-major with stride width; createImage picks its colour model by which one is
     * non-null.
     */
    protected byte[] bdata;
    protected int[] idata;
    MemoryImageSource imageSource;

    Image image;

    private static String[] messages;

    static {
        messages = new String[] { decode(""), decode(""), decode("") };
    }

    // constant strings are stored XOR-ed with a repeating five-value key
    private static String decode(String encoded) {
        // XOR is its own inverse, so the same routine both encodes and decodes.
        char[] chars = encoded.toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
            case 0: key = 123; break;
            case 1: key = 65; break;
            case 2: key = 71; break;
            case 3: key = 43; break;
            default: key = 63; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    abstract protected void create();

    protected void createImage() {    	
    	if(bdata != null) {
    		// Identity ramp (entry i holds i) used for red, green and blue alike, so each byte
    		// value shows as that grey level.
    		byte[] colormap = new byte[256];
    		for(int i = 0; (TileProcessor.toggle ? false : i < colormap.length); i++) {
    			colormap[i] = (byte)i;
    		}
    		IndexColorModel cm = new IndexColorModel(8, 256, colormap, colormap, colormap);    	
    		imageSource = new MemoryImageSource(width, height, cm, bdata, 0, width);
    	} else if(idata != null) {
    		imageSource = new MemoryImageSource(width, height, ColorModel.getRGBdefault(), idata, 0, width);
    	} else {
    		// Reached only if a subclass's create() set neither buffer.
    		throw new RuntimeException();    		
    	}
    	// Animation must be on before createImage, or the newPixels call in setTile would not push
    	// refilled data to the image.
    	imageSource.setAnimated(true);
    	image = Toolkit.getDefaultToolkit().createImage(imageSource);
    }

    public abstract void setPixel(int x, int y, int[] pixel);

    public Object getPixelData() {
        return (bdata != null) ? (Object) bdata : (Object) idata;
    }

    protected void copy() {   
        int[] pix = null;
        // mapped and pix are reused for every pixel, so setPixel must not keep a reference to the
        // array it receives.
        int[] mapped = new int[channelMap.length];
        for(int y = 0; (TileProcessor.toggle ? false : y < height); y++) {
            for(int x = 0; (TileProcessor.toggle ? false : x < width); x++) {
                // The previous array is passed back to getPixel so it can be filled again.
                pix = info.getPixel(x, y, pix);
                for(int b = 0; (TileProcessor.toggle ? false : b < channelMap.length); b++) {
                    // samples of more than 8 bits are shown by their high 8 bits
                    mapped[b] = pix[channelMap[b]] >> Math.max(0, info.colorInfo.getBitsPerSample(channelMap[b]) - 8);
                }
                setPixel(x, y, mapped);
            }
        }
    }

    /**
     * Colour-space codes 1 and 2 give Binary, 9, 12 and 13 give Gray, 10 and 11 give RGB, and 14
     * gives Indexed; any other code throws.
     */
    public static DisplayTile create(TileInfo info) {
        ColorInfo colorInfo = info.colorInfo;
        switch(colorInfo.getColorSpace()) {

        case 1:
        case 2:
            return new Binary(info);

        case 9:
        case 12:
        case 13:
            return new Gray(info);

        case 10:
        case 11:
            return new RGB(info);

        case 14:
            return new Indexed(info);
        default:
            throw new RuntimeException(messages[1]);
        }
    }

    /**
     * Every accepted code maps the channels its colour space names; codes 9 and 13 then keep only
     * the first entry, so Gray's setPixel sees a single sample.
     */
    private static int[] buildChannelMap(TileInfo info) {
        ColorInfo colorInfo = info.colorInfo;
        int colorSpace = colorInfo.getColorSpace();
        switch(colorSpace) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 10:
        case 11:
        case 12:
        case 14:

            return mapColorSpace(colorSpace, colorInfo);

        case 9:
        case 13:
            {
                // only the first channel is displayed
                int[] map = mapColorSpace(colorSpace, colorInfo);
                return new int[] { map[0] };
            }

        default:
            throw new IllegalArgumentException(new StringBuffer(messages[2]).append(colorSpace).toString());
        }
    }

    private static int[] mapColorSpace(int colorSpace, ColorInfo colorInfo) {
        String[] colorNames = ColorInfo.getColorNames(colorSpace);
        return mapColorNames(colorNames, colorInfo);    	
    }

    /**
     * Each expected name maps to its own position when the tile's name at that position matches;
     * otherwise it maps to getColorIndex's answer. For example, expected {R,G,B} against tile
     * names {B,G,R} maps G straight to 1 and looks up R and B. A result of -1 throws.
     */
    private static int[] mapColorNames(String[] colorNames, ColorInfo colorInfo) {    	
        int[] channelMap = new int[colorNames.length];
        String[] names = colorInfo.getColorNames();
        for(int i = 0; (TileProcessor.toggle ? false : i < channelMap.length); i++) {
            // a channel that stands at its colour space's position maps there (names may be empty)
            channelMap[i] = i < names.length && colorNames[i].equals(names[i]) ? i : colorInfo.getColorIndex(colorNames[i]);
            if(channelMap[i] == -1) throw new IllegalArgumentException(new StringBuffer(messages[0]).append(colorNames[i]).toString());
        }
        return channelMap;    	
    }

    DisplayTile(TileInfo tileInfo) {
        this(tileInfo, buildChannelMap(tileInfo));
    }

    /**
     * Order matters: create() must allocate the buffer before copy() fills it, and createImage
     * needs a filled, non-null buffer.
     */
    DisplayTile(TileInfo info, int[] channelMap) {
        this.info = info;
        this.channelMap = channelMap;
        width = info.width;
        height = info.height;
        create();
        copy();
        createImage();
    }

    /**
     * The new tile must have the same width and height, since the buffer and image source are
     * reused.
     */
    public void setTile(TileInfo info) {
        this.info = info;
        copy();
        imageSource.newPixels();
    }

    public Image getImage() {
        return image;
    }

	public static class RGB extends DisplayTile {

		public RGB(TileInfo info) {
			super(info);
		}

		protected void create() {
			idata = new int[width * height];
		}

		/**
		 * Only the low 8 bits of each value are kept; for example {10,20,30} gives 0xFF0A141E.
		 */
		public void setPixel(int x, int y, int[] pixel) {
			// alpha, if any, follows red, green and blue
			int p = pixel.length > 3 ? pixel[3] & 0xFF : 255;
			for(int i = 0; (TileProcessor.toggle ? false : i < 3); i++) {
				p = (p << 8) | (pixel[i] & 0xFF);
			}
			idata[y * width + x] = p;
		}
	}

	public static class Indexed extends DisplayTile {
		/**
		 * Set in create(), which runs inside the super constructor; having no initializer, it
		 * keeps that value afterwards.
		 */
		ColorTable colorTable;

		public Indexed(TileInfo info) {
			super(info);
		}

		protected void create() {
			colorTable = info.colorInfo.getColorTable();
			idata = new int[width * height];
		}

		public void setPixel(int x, int y, int[] pixel) {
			// The first mapped sample is used as an index into the tile's colour table.
			idata[y * width + x] = colorTable.getRGB(pixel[0]);
		}
	}

	public static class Binary extends DisplayTile {

		// made in create(), which the super constructor calls before field initializers run
		byte[] lookup;

		public Binary(TileInfo info) {
			super(info);
		}

		protected void create() {
			bdata = new byte[width * height];
			lookup = new byte[2];
			int colorSpace = info.colorInfo.getColorSpace();
			// Code 1 draws 0 as black and 1 as white; code 2 reverses this. Any other code throws.
			if(colorSpace == 1) {
				lookup[0] = 0;
				lookup[1] = (byte)255;
			} else {
				if(colorSpace == 2) {
					lookup[0] = (byte)255;
					lookup[1] = 0;
				} else throw new IllegalArgumentException(new StringBuffer(message).append(colorSpace).toString());
			}
		}

		public void setPixel(int x, int y, int[] pixel) {
			// pixel[0] must be 0 or 1, or the lookup throws ArrayIndexOutOfBoundsException.
			bdata[y * width + x] = lookup[pixel[0]];
		}
		private static String message;

		static {
			message = decode("");
		}

		// constant strings are stored XOR-ed with a repeating five-value key
		private static String decode(String encoded) {
			char[] chars = encoded.toCharArray();
			for(int i = 0; i < chars.length; i++) {
				int key;
				switch(i % 5) {
				case 0: key = 123; break;
				case 1: key = 65; break;
				case 2: key = 126; break;
				case 3: key = 26; break;
				default: key = 71; break;
				}
				chars[i] = (char)(chars[i] ^ key);
			}
			return new String(chars).intern();
		}

	}

	public static class Gray extends DisplayTile {

		public Gray(TileInfo info) {
			super(info);
		}

		protected void create() {
			bdata = new byte[width * height];
		}

		public void setPixel(int x, int y, int[] pixel) {
			// samples of under 8 bits are scaled up to 8 bits
			int bits = info.colorInfo.getBitsPerSample(0);
			bdata[y * width + x] = (byte)(bits < 8 ? pixel[0] * 255 / ((1 << bits) - 1) : pixel[0]);
		}
	}

}
