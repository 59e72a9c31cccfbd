/*
 * Draws a fixed-size image built from an int array of pixels in the default RGB color model. The
 * array is read row by row from offset 0 with a scan width equal to the image width, so it needs
 * at least width*height entries. Preferred, minimum and maximum size all return the same
 * Dimension, which pins the canvas to the image size.
 */
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.MemoryImageSource;

/**
 * Generic Image Canvas
 */
public class MemoryImageCanvas extends Canvas {
    private Dimension    size;
    private int []        pixels;
    private Image        image;

    public MemoryImageCanvas (int [] pixels, Dimension size) {
        this.pixels = pixels;
        this.size = new Dimension (size);
        image = createImage (
                new MemoryImageSource (
                    this.size.width,
                    this.size.height,
                    this.pixels,
                    0,
                    this.size.width
                )
            );
    }
   
    public MemoryImageCanvas (int [] pixels, int width, int height)    {
        this.pixels = pixels;
        size = new Dimension (width, height);
        image = createImage (
                new MemoryImageSource (
                    size.width,
                    size.height,
                    pixels,
                    0,
                    size.width
                )
            );
    }

    /**
     * The target size equals the image's own size, so the image is drawn unscaled.
     */
    public void paint (Graphics g)    {
        g.drawImage (image, 0, 0, size.width, size.height, this);
    }

    public Dimension getPreferredSize () { return size; }
    public Dimension getMinimumSize () { return size; }
    public Dimension getMaximumSize () { return size; }
}

// EOF
