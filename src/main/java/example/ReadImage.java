package example;

import com.cytania.reader.ImageReader;
import com.cytania.reader.ReaderFactory;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.File;

/**
 * Opens an image file through ReaderFactory, prints what the reader finds and
 * writes image 0 as PNG.
 * <p>
 * Usage: <code>java example.ReadImage IMAGE OUT.png</code>
 */
public class ReadImage {

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: java example.ReadImage IMAGE OUT.png");
            System.exit(2);
        }
        ImageReader reader = ReaderFactory.createReader(new File(args[0]));
        if (reader == null) {
            System.err.println("not a known image format: " + args[0]);
            System.exit(1);
        }
        System.out.println(reader.getClass().getName() + ", images: " + reader.getImageCount());
        for (int i = 0; i < reader.getImageCount(); i++) {
            System.out.println("image " + i + ": " + reader.getWidth(i) + " x " + reader.getHeight(i)
                    + ", channels: " + reader.getChannelCount(i));
        }
        int w = reader.getWidth(0);
        int h = reader.getHeight(0);
        int[] argb = new int[w * h];
        PixelGrabber grabber = new PixelGrabber(reader.getProducer(0), 0, 0, w, h, argb, 0, w);
        if (!grabber.grabPixels()) {
            System.err.println("image 0 could not be read");
            System.exit(1);
        }
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, w, h, argb, 0, w);
        ImageIO.write(image, "png", new File(args[1]));
        reader.close();
    }
}
