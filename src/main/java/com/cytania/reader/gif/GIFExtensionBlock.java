package com.cytania.reader.gif;

/**
 * A GIF extension block: graphic control, comment, plain text or application extension.
 */
public interface GIFExtensionBlock {

    /**
     * Gets the extension label: 249 graphic control, 254 comment, 1 plain text, 255 application.
     *
     * @return the label that follows the extension introducer
     */
    int getExtensionType();
}
