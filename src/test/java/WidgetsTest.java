/*
 * Checks two drawing widgets directly: that a double-buffered canvas redraws its buffer only after
 * its size changes, and that a tab bar keeps its selection on an existing item as items are
 * inserted or removed.
 */
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The drawing parts of the views and dialogs: the double buffer of the spread sheets, and the tab
 * bar of the date dialog.
 */
public class WidgetsTest {
	@Test
	public void aResizedCanvasDrawsItsNewBuffer() {
		int[] painted = { 0 };
		DBCanvas canvas = new DBCanvas() {
			public void bufferedPaint(Graphics g) {
				painted[0]++;
			}
		};
		Frame frame = new Frame();
		frame.add(canvas);
		frame.pack();
		Graphics screen = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB).getGraphics();
		canvas.setSize(20, 10);
		canvas.paint(screen);
		// A second paint at the same 20 by 10 size is expected to reuse the buffer, so the count
		// stays 1.
		canvas.paint(screen);
		assertEquals(1, painted[0]);
		canvas.setSize(30, 10);
		canvas.paint(screen);
		assertEquals(2, painted[0]);
		frame.dispose();
	}

	@Test
	public void theTabSelectionStaysOnAnItem() {
		TabbedChoice tabs = new TabbedChoice();
		tabs.insert("Notes", 0);
		assertEquals("Notes", tabs.getSelectedItem());
		// Inserting before the selected tab shifts Notes to index 1, yet the selection must still
		// name Notes.
		tabs.insert("General", 0);
		assertEquals("Notes", tabs.getSelectedItem());

		tabs = new TabbedChoice();
		tabs.add("General");
		tabs.add("Notes");
		tabs.select(1);
		tabs.removeAll();
		assertEquals(null, tabs.getSelectedItem());
		tabs.add("General");
		assertEquals("General", tabs.getSelectedItem());
	}
}
