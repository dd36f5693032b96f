/*
 * Crops a DCTImage to a target region and then rotates or decolours the resulting sub-image. Each
 * helper returns that sub-image and leaves the passed image with the new ROI set.
 */
package com.cytania.reader.jpeg.enc;

import com.cytania.java.Rectangle;

public class DCTImageOp {

  public static DCTImage rotate180(DCTImage image, Rectangle targetROI) {
    // The region is set before getSubImage is called, and it stays on the caller's image after
    // return.
    image.setROI(targetROI);
    DCTImage subImage = image.getSubImage();
    subImage.rotate180();
    return subImage;
  }

  public static DCTImage rotate90(DCTImage image, Rectangle targetROI) {
    image.setROI(targetROI);
    DCTImage subImage = image.getSubImage();
    subImage.rotate90();
    return subImage;
  }

  public static DCTImage rotate270(DCTImage image, Rectangle targetROI) {
    image.setROI(targetROI);
    DCTImage subImage = image.getSubImage();
    subImage.rotate270();
    return subImage;
  }

  public static DCTImage removeColor(DCTImage image, Rectangle targetROI) {
    image.setROI(targetROI);
    DCTImage subImage = image.getSubImage();
    subImage.removeColor();
    return subImage;
  }
}
