package example;

import com.cytania.reader.Cytania;
import com.cytania.reader.ImageProcOptions;
import com.cytania.reader.ImageReader;
import com.cytania.reader.ReaderFactory;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Opens an image file through ReaderFactory, prints what the reader finds and
 * writes image 0 as PNG, read through Cytania.readImage and, if a size is given, scaled
 * so that its larger side gets that size.
 * <p>
 * Usage: <code>java example.ReadImage IMAGE OUT.png [SIZE]</code>
 */
public class ReadImage {

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: java example.ReadImage IMAGE OUT.png [SIZE]");
            // Exit code 2 for wrong usage, 1 when the file cannot be used.
            System.exit(2);
        }
        // null means no reader recognises the file.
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
        // Checked after the listing, so a file without images still shows its reader.
        if (reader.getImageCount() == 0) {
            System.err.println("the file holds no image: " + args[0]);
            System.exit(1);
        }
        // Alpha is kept, so the PNG can hold transparency.
        ImageProcOptions options = new ImageProcOptions().setSource(reader).setIncludeAlpha(true);
        if (args.length > 2) {
            // A single number sets the larger side; a non-numeric argument throws
            // NumberFormatException.
            options.setScale(Integer.parseInt(args[2]));
        }
        BufferedImage image = (BufferedImage) Cytania.readImage(options);
        if (image == null) {
            System.err.println("image 0 could not be read: " + args[0]);
            System.exit(1);
        }
        System.out.println("written: " + image.getWidth() + " x " + image.getHeight());
        ImageIO.write(image, "png", new File(args[1]));
        // Closed only on success; an earlier exit leaves it open until the process ends.
        reader.close();
    }
}
