import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Provide support for flicker free drawing by using a double buffered canvas.
 */
public class DBCanvas extends Canvas {
    private Image offScreenBuffer;
    private boolean enabled = true;
    private boolean invalid = true;

/*****************************************************************************
 * Constructs a DBCanvas with double buffering enabled.
 */

    public DBCanvas () {
    }

/**
 * Constructs a DBCanvas.
 *
 * @param b If <code>true</code> the canvas has double buffering enabled.
 */

    public DBCanvas (boolean b) {
	enabled = b;
    }

/**
 * Enables/disables double buffering for drawing.
 * In case double buffering is disabled, all buffers will be flushed.
 * Double buffering is enabled by default.
 *
 * @param b If <code>true</code> buffering is enabled. If
 *		<code>false</code> double buffering is disabled.
 */

    public void setBufferEnabled (boolean b) {
	if (b) {
	    if (!enabled) {
		// While buffering was disabled, painting went straight to the screen, so the buffer must
		// be redrawn on the next paint.
		invalid = true;
		enabled = b;
	    }
	} else {
	    if (enabled) {
		// Flushing releases the image resources. paint creates a new buffer once buffering is
		// enabled again.
		if (offScreenBuffer != null) {
		    offScreenBuffer.flush();
		    offScreenBuffer = null;
		}
		enabled = b;
	    }
	}
    }

/**
 * Returns <code>true</code> if double buffering is enabled. Double buffering
 * is enabled by default.
 */

    public boolean getBufferEnabled () {
	return enabled;
    }

/*****************************************************************************
 * The buffer content will be invalidated.
 */

    public void setBufferInvalid () {
	// This only marks the buffer. New content appears after the next paint, e.g. one triggered by
	// repaint().
	invalid = true;
    }

/*****************************************************************************
 * Returns the Graphics object of the buffer or <code>null</code> if
 * no buffer has been created yet.
 */

    public Graphics getBufferGraphics () {
	if (offScreenBuffer == null) {
	    return null;
	} else {
	    // Each call returns a new graphics context for the buffer.
	    return offScreenBuffer.getGraphics();
	}
    }

/*****************************************************************************
 * This method needs to be implemented by a subclass to do the buffered
 * painting.
 * This method is triggered by {@link #paint paint()}.
 *
 * @param g The graphics object to paint on.
 */

    public void bufferedPaint (Graphics g) {
    }

/*****************************************************************************
 * This method is called by <code>AWT</code> to paint the component.
 * If double buffering is enabled this method delegates the actual
 * painting to {@link #bufferedPaint bufferedPaint()} on the buffer, which
 * is repainted only when it has been invalidated.
 */

    public void paint (Graphics g) {
	if (!enabled) {
	    // Without buffering, the subclass draws directly on the screen graphics.
	    bufferedPaint(g);
	    return;
	}

	// The buffer is recreated whenever its size differs from the canvas, so after a resize nothing
	// is drawn into an image of the old size.
	if (offScreenBuffer == null
		|| offScreenBuffer.getWidth(this) != getSize().width
		|| offScreenBuffer.getHeight(this) != getSize().height) {
	    offScreenBuffer = createImage(getSize().width, getSize().height);
	    invalid = true;
	}
	if (invalid) {
	    Graphics gb = offScreenBuffer.getGraphics();
	    gb.setClip(0, 0, getSize().width, getSize().height);
	    bufferedPaint(gb);
	    gb.dispose();
	    invalid = false;
	}
	// The buffer is copied to the screen on every paint. When nothing was invalidated, this shows
	// the last rendered image without calling bufferedPaint.
	g.drawImage(offScreenBuffer, 0, 0, this);
    }
}
