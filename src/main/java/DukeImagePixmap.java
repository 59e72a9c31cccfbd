/**
 * Blank placeholder art: a 32x32 image of one colour (transparent).
 */
public class DukeImagePixmap {
    /**
     * All 1024 entries are zero, so every pixel has alpha 0 and nothing shows.
     */
    public static final int[] PIXELS = new int[32 * 32];
}
