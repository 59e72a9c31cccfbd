/**
 * This class shows a progress bar on the console. You can use the method inc()
 * to increase the subtotal. The progress is shown by overwriting 'empty'
 * characters with 'full' characters.
 */
public class ConsoleProgressBar {
    // default characters and maximum
    private static final char DEF_FULL_CHAR = ':';

    private static final char DEF_EMPTY_CHAR = '.';

    private static final int DEF_MAX = 10;

    // holds the label string preceding the progress bar
    private String label;

    // characters used for full and empty spaces
    private char cFull, cEmpty;

    // current values of subtotal and total
    private int cur, max;

    /**
     * Progress bar with default label, characters and maximum
     */
    public ConsoleProgressBar() {
        init("", DEF_FULL_CHAR, DEF_EMPTY_CHAR, 0, DEF_MAX);
    }

    /**
     * Progress bar with specific label, default characters and default maximum.
     */
    public ConsoleProgressBar(String _label) {
        init(_label, DEF_FULL_CHAR, DEF_EMPTY_CHAR, 0, DEF_MAX);
    }

    /**
     * Progress bar with specific label, default characters and specific maximum.
     */
    public ConsoleProgressBar(String _label, int _max) {
        init(_label, DEF_FULL_CHAR, DEF_EMPTY_CHAR, 0, _max);
    }

    /**
     * Progress bar with specific label, character, maximum and initial value.
     */
    public ConsoleProgressBar(String _label, char full, char empty, int cur,
            int max) {
        init(_label, full, empty, cur, max);
    }

    /**
     * Only for common initialization after object creation (called by all four
     * constructors).
     */
    private void init(String _label, char _cFull, char _cEmpty, int _cur,
            int _max) {
        // this must be initialized with the empty string because it is used
        // in the following 'for()' loop
        String erasingString = "";

        // store values for all member variables; the subtotal starts at zero
        // and is raised to _cur by inc() below
        label = _label;
        cFull = _cFull;
        cEmpty = _cEmpty;
        // cur starts at 0 so the inc(_cur) call at the end draws the initial full characters.
        cur = 0;
        max = _max;

        // initialize progress and draw an empty progress bar
        // output label...
        System.out.print(_label);

        // ...limit _cur to maximum...
        if (_cur > _max) {
            // Clamped so the initial value never draws more than max characters.
            _cur = _max;
        }

        // ...place all empty spaces at the right...
        for (int i = 0; i < max; i++) {
            erasingString += _cEmpty;
        }

        // ...place backspaces
        for (int i = 0; i < max; i++) {
            // Backspaces move the cursor back to the start of the empty bar, so inc() overwrites
            // the empty characters in place.
            erasingString += '\b';
        }

        // print it ...
        System.out.print(erasingString);

        // ...and inc to current value
        inc(_cur);
    }

    /**
     * This method increases the subtotal by a specified delta _cur.
     */
    public void inc(int _cur) {
        // this must be initialized with the empty string because it is used
        // in the following 'for' loop
        String erasingString = "";

        // keep the subtotal below this progresses maximum
        if ((cur + _cur) > max) {
            // Clamps the increase. Example: max 10, cur 8, inc(5) draws only 2 characters, and cur
            // becomes 10.
            _cur = max - cur;
        }

        // increase subtotal...
        for (int i = 0; i < _cur; i++) {
            erasingString += cFull;
        }
        cur += _cur;

        // ...print it
        System.out.print(erasingString);
        System.out.flush();
    }

    /**
     * Returns current subtotal.
     */
    public int get() {
        return cur;
    }

    /**
     * This method removes the label and the progress bar from the console.
     */
    public void dispose() {
        // look for how many characters we have to delete
        int backspaces = label.length() + cur;
        // Moves back over the label and the filled part, which is where the cursor sits.
        String erasingString = "";
        for (int i = 0; i < backspaces; i++) {
            erasingString += '\b';
        }

        // the whole progress bar (up to its maximum) has been printed,
        // so the area of label and bar is filled with erasing spaces
        backspaces = backspaces - cur + max;
        for (int i = 0; i < backspaces; i++) {
            erasingString += ' ';
        }
        for (int i = 0; i < backspaces; i++) {
            erasingString += '\b';
        }

        // print it
        System.out.print(erasingString);
        System.out.flush();

    }

}
