/*
 * Reports image and layer geometry from a PSDReader. Image 0 holds the layers when there are any,
 * and the last image index gives the composite size.
 */
package com.cytania.reader.ps6;

import com.cytania.reader.FileInfo;
import com.cytania.reader.LayerInfo;

import java.io.IOException;

class PsdFileInfo extends FileInfo {

    PSDReader reader;

    public PsdFileInfo(PSDReader reader) {
        super(reader);
        this.reader = reader;
    }

    @Override
    public int getImageCount() {
        // Math.min clamps any positive layerCount to 1, so 0 layers give one image and any layers
        // give two.
        return Math.min(1, reader.layerCount) + 1;
    }

    @Override
    public int getLayerCount(int image) {
        if (reader.layerCount > 0 && image == 0) {
            return reader.getLayerCount();
        } else {
            return 1;
        }
    }

    @Override
    public LayerInfo getLayerInfo(int image, int layer) throws IOException {
        switch (image) {
            case 0: {
                if (reader.layers.length > 0) {
                    Layer l = reader.getLayer(layer);
                    return new LayerInfo(l.top, l.left, l.bottom, l.right, l.isVisible(), l.opacity, l.name, l.blendMode);
                } else {
                    return new LayerInfo(reader.getWidth(image), reader.getHeight(image));
                }
            }
            // Only layer 0 exists here; any other layer falls out of the switch and returns null.
            case 1: {
                if (layer == 0) {
                    int i = reader.getImageCount() - 1;
                    return new LayerInfo(reader.getWidth(i), reader.getHeight(i));
                }
            }
        }
        return null;
    }
}
