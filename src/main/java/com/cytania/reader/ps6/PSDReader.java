/*
 * Reads a PSD file whose images are its layers followed by the merged composite at index
 * layerCount. The constructor parses the sections in file order: header, colour mode data, image
 * resources and layer and mask info. It records where the composite's image data begins and reads
 * its compression word. Producers for layers read channel data at the offsets LayerStructure
 * computed; the composite producer is chosen by that compression word. Channel, sample and colour
 * queries are derived from the header's colour mode and from whether the layer or composite has a
 * transparency channel.
 */
package com.cytania.reader.ps6;

import com.cytania.java.Rectangle;
import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.FileInfo;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.IpaUtils;
import com.cytania.reader.pro.ColorTable;
import com.cytania.reader.tiff.Rational;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;

import java.io.File;
import java.io.IOException;

/**
 * Photoshop (PSD) reader. The images are the layers, then the merged (composite) image last.
 * Sections in file order: header, color mode data, image resources, layer and mask information,
 * image data (compression word, then the planes of all channels).
 */
public class PSDReader extends AbstractImageReader {

    PSDHeader header;
    ColorModeData colorModeData;
    ImageResources imageResources;
    LayerMaskInfo layerMaskInfo;
    int layerCount;
    Layer[] layers;
    // [layer][channel record] offset of the channel data, at its compression word
    long[][] channelOffsets;
    // offset of the image data, at its compression word
    long imageDataOffset;
    int compression;
    // by image index: layers, then the composite
    Rectangle[] rois;

    public PSDReader(File file, boolean strict) throws IOException {
        this(new UIOStreamBuilder(file).setBuffered(true).create());
    }

    public PSDReader(byte[] data) throws IOException {
        this(new UIOStreamBuilder(data).create());
    }

    public PSDReader(RandomAccessInput in) throws IOException {
        super();
        this.ro = in;
        // Set before the first multi-byte read, so every field that follows is read in this byte
        // order.
        in.setByteOrder(19789);
        header = new PSDHeader(in);
        colorModeData = new ColorModeData(in);
        // Jumps past the 4-byte length field and the data it counts, so image resources are read
        // at their true start whatever ColorModeData consumed.
        in.seek(colorModeData.startOffset + 4 + colorModeData.length);
        imageResources = new ImageResources(in);
        layerMaskInfo = new LayerMaskInfo(in);
        LayerStructure structure = layerMaskInfo.layerInfo.layerList;
        layers = structure.layers;
        channelOffsets = structure.channelOffsets;
        layerCount = layers.length;
        // One slot for each layer plus one for the composite; each stays null until setROI.
        rois = new Rectangle[layerCount + 1];
        // Taken from the current position, so LayerMaskInfo must leave the input at the end of its
        // section.
        imageDataOffset = in.getFilePointer();
        // Read once; a value of 1 makes getProducer0 pick the RLE reader for the composite, and
        // any other value picks the raw producer.
        compression = in.readUnsignedShort();
    }

    /**
     * @return true for the signature 8BPS and version 1
     */
    public static boolean canRead(byte[] header) {
        // Checks six bytes: the signature, then the version 1 as a big-endian short.
        return header != null && header.length >= 6 && header[0] == '8' && header[1] == 'B' && header[2] == 'P'
                && header[3] == 'S' && header[4] == 0 && header[5] == 1;
    }

    public int getLayerCount() {
        return layerCount;
    }

    public Layer getLayer(int i) {
        return layers[i];
    }

    public FileInfo getFileInfo() {
        return new PsdFileInfo(this);
    }

    public int getImageCount() {
        // The extra image is the composite, at index layerCount.
        return layerCount + 1;
    }

    public ImageProducerAdapter getProducer0(int i) throws IOException {
        // Layers always get the layer producer, whatever the composite's compression word says.
        if (i < layerCount) {
            return new RleLayerImageProducer(this, i);
        }
        if (compression == 1) {
            return new RleChannelReader(this);
        }
        return new RawLayerImageProducer(this);
    }

    /**
     * @param channel a channel bit (see IpaUtils), or 120 for the CMYK channels as stored
     */
    public ImageProducerAdapter getProducer0(int i, int channel) throws IOException {
        // the transparency follows the color planes of the mode
        int plane = channel == 120 ? 120 : channel == 0x100000 ? getColorChannels() : IpaUtils.getChannelPosition(channel);
        // plane is 120 for stored CMYK; for transparency it is the plane after the colour planes,
        // e.g. 3 in RGB mode; otherwise it is the IpaUtils position.
        if (i < layerCount) {
            // the channel record with the plane's id, -1 for the transparency
            int id = channel == 0x100000 ? -1 : plane;
            int record = 0;
            // Linear search of the layer's channel records; e.g. ids -1, 0, 1, 2 with plane 0 give
            // record 1. A layer without a matching id lets record run past the array and throw.
            while (plane != 120 && layers[i].channels[record].id != id) {
                record++;
            }
            return new RleLayerImageProducer(this, i, plane == 120 ? 120 : record);
        }
        if (compression == 1) {
            return new RleChannelReader(this, plane);
        }
        return new RawLayerImageProducer(this, (long) plane);
    }

    public int getWidth(int i) {
        // Width comes from the layer bounds, e.g. left 10 and right 110 give 100; the composite
        // uses the header.
        return i < layerCount ? layers[i].right - layers[i].left : header.getWidth();
    }

    public int getHeight(int i) {
        return i < layerCount ? layers[i].bottom - layers[i].top : header.getHeight();
    }

    public void setROI(int i, Rectangle roi) {
        // Stores a new Rectangle built from roi, not roi itself; null clears the slot.
        rois[i] = roi == null ? null : new Rectangle(roi);
    }

    public Rectangle getROI(int i) {
        return rois[i];
    }

    /**
     * @return the resolution info resource (1005), or null
     */
    ResolutionInfo getResolutionInfo() {
        ImageResourceBlock[] irbs = PSDutils.getIRBs(this, new int[]{1005});
        try {
            // A parse failure gives null, the same as an absent resource, so the resolution
            // getters return null.
            return irbs.length == 0 ? null : new ResolutionInfo(irbs[0]);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * @return pixels per inch, stored as 16.16 fixed point number
     */
    public Rational getXResolution(int i) {
        ResolutionInfo info = getResolutionInfo();
        // 16.16 fixed point: 72 dpi stored as 4718592 becomes 4718592/65536.
        return info == null ? null : new Rational(info.getHorizontalResolution(), 65536);
    }

    public Rational getYResolution(int i) {
        ResolutionInfo info = getResolutionInfo();
        return info == null ? null : new Rational(info.getVerticalResolution(), 65536);
    }

    public String getResolutionUnit(int i) {
        return null;
    }

    public int getChannelCount(int i) {
        // The composite's count from the header includes any alpha channels.
        return i < layerCount ? layers[i].channelCount : header.getChannels();
    }

    /**
     * @return true when the image has a transparency channel: id -1 in a layer, a channel past the
     * color channels in the composite
     */
    boolean hasAlpha(int i) {
        if (i < layerCount) {
            for (int c = 0; c < layers[i].channelCount; c++) {
                if (layers[i].channels[c].id == -1) {
                    return true;
                }
            }
            return false;
        }
        // E.g. RGB mode with 4 channels has alpha; with 3 it has none.
        return header.getChannels() > getColorChannels();
    }

    /**
     * RGB and Lab have three colour planes, CMYK has four, and all other modes have one.
     */
    int getColorChannels() {
        switch (header.getMode()) {
        case 3:
        case 9:
            return 3;
        case 4:
            return 4;
        default:
            return 1;
        }
    }

    /**
     * Bitmap and indexed return early, so they never carry the transparency bit; the other modes
     * add it when hasAlpha holds.
     */
    public int getOriginalChannels(int i) {
        int c;
        switch (header.getMode()) {
        case 0:
            return 1 << 16;
        case 2:
            return 1 << 17;
        case 3:
            c = 7;
            break;
        case 4:
            c = 0x78;
            break;
        case 9:
            c = 0x380;
            break;
        default:
            c = 1 << 18;
            break;
        }
        return hasAlpha(i) ? c | 0x100000 : c;
    }

    public int getAvailableChannels(int i) {
        // The three bits that RGB mode reports are offered in every mode.
        return getOriginalChannels(i) | 7;
    }

    public int getSamplesPerPixel(int i) {
        // Bitmap and indexed give one sample; otherwise colour planes plus one for alpha, e.g. 5
        // for CMYK with alpha.
        return header.getMode() == 0 || header.getMode() == 2 ? 1 : getColorChannels() + (hasAlpha(i) ? 1 : 0);
    }

    public int[] getBitsPerSample(int i) {
        int[] bps = new int[getSamplesPerPixel(i)];
        for (int s = 0; s < bps.length; s++) {
            bps[s] = header.getDepth();
        }
        return bps;
    }

    public int getPixelSize(int i) {
        // E.g. 8-bit RGB with alpha gives 4 * 8 = 32 bits.
        return getSamplesPerPixel(i) * header.getDepth();
    }

    public ColorInfo getColorInfo(int i) throws IOException {
        boolean alpha = hasAlpha(i);
        int space;
        switch (header.getMode()) {
        case 0:
            space = 1;
            break;
        case 2:
            // The colour mode data serves as the palette: 3 entries per colour, 8-bit indices.
            ColorTable.ColorTableInt ct = new ColorTable.ColorTableInt(8, colorModeData.data, 3);
            return new ColorInfoBuilder().setColorTable(ct).setBitsPerSample(getBitsPerSample(i)).create();
        case 3:
            space = alpha ? 11 : 10;
            break;
        case 4:
            space = alpha ? 7 : 6;
            break;
        case 9:
            // Lab uses one colour space whether or not there is alpha, as bitmap does.
            space = 3;
            break;
        default:
            // Grayscale, multichannel and duotone fall here and choose by alpha.
            space = alpha ? 13 : 12;
            break;
        }
        return new ColorInfoBuilder().setColorSpace(space).setBitsPerSample(getBitsPerSample(i)).create();
    }
}
