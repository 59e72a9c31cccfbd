/*
 * Draws a row of text tabs on an AWT canvas and lets one be picked by mouse click, acting as an
 * ItemSelectable whose items are the tab labels. Every mutator changes the label list or the
 * selected index and then calls repaintAndNotify. That method drops the cached layout when the
 * item count changed, repaints, and sends an ItemEvent to listeners when the selected index
 * differs from the last one reported. calculateSize measures each label to fill the tab edge array
 * that paint and processMouseEvent both read, so clicks land on exactly the tabs that are drawn.
 */
import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.SystemColor;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;

public class TabbedChoice 
	extends Canvas 
	implements ItemSelectable {

{
	// Turning on mouse events here makes AWT call processMouseEvent even when no MouseListener is
	// registered, which is how clicks select tabs.
	enableEvents(AWTEvent.MOUSE_EVENT_MASK);
}

// private static variables

	private static final int FONT_SIZE		= 12;

	// Some defaults, if we can't work them out:
	private static final int DEF_ASCENT	= 10;
	private static final int DEF_LEADING  = 0;
	private static final int DEF_DESCENT  = 3;

// private instance variables

	private java.util.Vector vector = new java.util.Vector();
	/**
	 * Index into vector of the tab drawn raised; it stays 0 even when the list is empty, so
	 * callers must check getItemCount before trusting it.
	 */
	private int selectedIndex = 0;
	/**
	 * Index last reported to listeners; repaintAndNotify compares against it so only an actual
	 * index change fires an event.
	 */
	private int oldIndex = 0;
	private java.util.Vector listenerVector;

	/**
	 * Set by calculateSize from font metrics; baseline is the text's y offset inside a tab.
	 */
	private int baseline, labelHeight;
	/**
	 * False whenever the item count changed since the last successful measurement; paint and
	 * getPreferredSize recompute size and xOfs only then.
	 */
	private boolean sizeAvailable = false;
	private Dimension size;
	/**
	 * Tab edges in pixels: tab i spans from xOfs[i] up to xOfs[i+1], so the array needs one more
	 * entry than there are tabs; it is only ever replaced by a larger one.
	 */
	private int xOfs[] = new int[ 0 ];
	/**
	 * Item count at the last layout invalidation, so adding or removing a tab forces remeasuring
	 * while a plain selection change does not.
	 */
	private int oldVectorSize = 0;

// constructors

	public TabbedChoice() {
		listenerVector = new java.util.Vector();
	}

// public methods and variables
	public synchronized void add(String textString) {
		if (textString == null) {
			throw new NullPointerException();
		}
		vector.addElement(textString);
		repaintAndNotify();
	}
	public synchronized void addItem(String textString) {
		add(textString);
	}
	public synchronized void addItemListener(ItemListener il) {
		listenerVector.addElement(il);
	}
	public String getItem(int index) {
		if (index >= 0 && index < vector.size())
			return (String) vector.elementAt( index );
		else
			return null;
	}
	public int getItemCount() {
		return vector.size();
	}
	public int getSelectedIndex() {
		return selectedIndex;
	}
	public synchronized String getSelectedItem() {
		return getItem(selectedIndex);
	}
	public Object[] getSelectedObjects() {
		Object[] obArray = new Object[1];
		obArray[0] = getSelectedItem();
		return obArray;
	}
	public synchronized void insert(String textString, int index) {
		if (index < 0) {
			throw new IllegalArgumentException();
		}
		vector.insertElementAt(textString, index);
		if ( selectedIndex >= index && vector.size() > 1 ) // the first item takes the selection
			selectedIndex ++;
		repaintAndNotify();
	}
	public synchronized void remove(int index) {
		vector.removeElementAt(index);
		// Keeps the same label selected when an earlier item is removed, and moves the selection
		// to the previous item when the selected one itself goes; index 0 stays 0. Example:
		// selected 2, remove(1) gives 1. Since events follow the index, this shift alone notifies
		// listeners.
		if ( selectedIndex >= index && selectedIndex > 0 )
			selectedIndex --;
		repaintAndNotify();
	}
	public synchronized void remove(String textString) {
		int i = vector.indexOf(textString);
		if (i < 0) {
			throw new IllegalArgumentException();
		}
		remove(i);
	}
	public synchronized void removeAll() {
		vector.removeAllElements();
		selectedIndex = 0;
		oldIndex = 0; // no item is left to report as selected
		repaintAndNotify();
	}
	public synchronized void removeItemListener(ItemListener il) {
		listenerVector.removeElement(il);
	}
	public synchronized void select(int pos) {
		// Any position on an empty list is out of range and throws.
		if (pos >= 0 && pos < vector.size()) {
			selectedIndex = pos;
			repaintAndNotify();
		}else
			throw new IllegalArgumentException();
	}
	public synchronized void select(String str) {
		// Unknown labels are ignored silently, unlike select(int), which throws.
		int i = vector.indexOf(str);
		if (i >= 0) {
			select(i);
			repaintAndNotify();
		}
	}
// protected methods and variables
	protected void repaintAndNotify() {

		if ( vector.size() != oldVectorSize )
		{
			oldVectorSize = vector.size();
			sizeAvailable = false;
		}

		repaint();

		// The event carries the newly selected label and is delivered synchronously to listeners
		// in the order they were added. Adding to an empty list keeps index 0, so no event fires.
		if (selectedIndex != oldIndex) {
			oldIndex = selectedIndex;
			ItemEvent itemEvent = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED,
						vector.elementAt(selectedIndex),
						ItemEvent.SELECTED);
			for (int i = 0; i < listenerVector.size(); i++) {
				ItemListener obj;
				obj = (ItemListener)listenerVector.elementAt(i);
				obj.itemStateChanged(itemEvent);
			}
		}
	}

	public void paint( Graphics g ) {
		// Labels use the context's current font face and style but a fixed 12-point size, the same
		// font calculateSize measures with.
		Font f1 = new Font( g.getFont().getName(), g.getFont().getStyle(), FONT_SIZE );

		int nrTabs = vector.size();

		// Layout is refreshed before the empty check, so an emptied list still gets a fresh size.
		if ( !sizeAvailable )
			size = calculateSize( g );

		if ( nrTabs == 0 )
			return;

		g.setFont( f1 );

		for ( int i = 0; i < nrTabs; i ++ ) {

			g.setColor( SystemColor.control );
			int y2 = 0;

			// Unselected tabs start one pixel lower with a line across the top, and get a
			// highlight line along the bottom. The selected tab gets neither, so it looks raised
			// and open toward the area below.
			if ( selectedIndex != i ) {
				g.drawLine( xOfs[ i ], 0, xOfs[ i + 1 ], 0 );
				y2 = 1;
			}
			g.fill3DRect( xOfs[ i ], y2, xOfs[ i + 1 ] - xOfs[ i ] - 1,
				size.height + 1 - y2, true );
			g.setColor( SystemColor.controlText );
			// Text sits 4 pixels in from the tab's left edge, half of the 8 pixels of padding
			// calculateSize adds to each tab.
			g.drawString( (String) vector.elementAt( i ), xOfs[ i ] + 4, y2 + baseline );
			if ( selectedIndex != i ) {
				g.setColor( SystemColor.controlLtHighlight );
				g.drawLine( xOfs[ i ], size.height - 1, xOfs[ i + 1 ] - 1,
					size.height - 1 );
			}

		}

		// Extends the bottom highlight from the last tab's right edge to the component's full
		// width.
		g.setColor( SystemColor.controlLtHighlight );
		g.drawLine( xOfs[ nrTabs ], size.height - 1, getSize().width,
			size.height - 1 );

	}

	public void processMouseEvent( MouseEvent e ) {
		if ( e.getID() == MouseEvent.MOUSE_CLICKED ) {
			int nrTabs = vector.size();
			int xPos = e.getX();

			// The hit test uses x only. Because the edges are contiguous, any click left of the
			// last tab's right edge lands in exactly one tab, and clicks past it change nothing.
			for ( int i = 0; i < nrTabs; i ++ )
				if ( xPos >= xOfs[ i ] && xPos < xOfs[ i + 1 ] ) {
					selectedIndex = i;
					repaintAndNotify();
					break;
				}
		}

		// Passing the event on keeps delivery to any registered MouseListeners.
		super.processMouseEvent( e );
	}

	private Dimension calculateSize( Graphics g ) {
		int ascent, descent, leading, width = 100;
		// When called with no context, as from getPreferredSize, it borrows the component's own
		// context and disposes it afterwards; a context passed in by paint is not disposed.
		boolean ownGraphics = ( g == null );

		if ( ownGraphics )
			g = getGraphics();


		// getGraphics returns null before the component is displayable. Then default metrics and a
		// 100-pixel width are used, sizeAvailable stays false so the next call measures again, and
		// xOfs is left unchanged.
		if ( g != null ) {
			// Get the text metric information for the current graphics context.

			g.setFont(new Font( g.getFont().getName(), g.getFont().getStyle(), FONT_SIZE ));

			FontMetrics  fm = g.getFontMetrics();

			// With this we can determine the distance form the upper-left hand corner
			// of the graphics context to the baseline of the text.
			ascent  = fm.getAscent();
			descent = fm.getDescent();
			leading = fm.getLeading();

			int nrTabs = vector.size();

			if ( nrTabs >= xOfs.length )
				xOfs = new int[ nrTabs + 1 ];
			xOfs[ 0 ] = 0;

			for ( int i = 1; i <= nrTabs; i ++ ) {
				String newText = ( String ) vector.elementAt( i - 1 );
				char[] newTextChar = new char[newText.length()];
				newText.getChars(0,newText.length(),newTextChar,0);

				// Each tab is its label width plus 8 pixels. Example: labels measuring 20 and 45
				// pixels give xOfs {0, 28, 81} and a total width of 81.
				xOfs[ i ] = xOfs[ i - 1 ] + fm.charsWidth( newTextChar, 0, newTextChar.length ) + 8;
			}

			width = xOfs[ nrTabs ];

			sizeAvailable = true;
			if ( ownGraphics )
				g.dispose();
		}
		else {
			// Use some defaults:
			ascent  = DEF_ASCENT;
			descent = DEF_DESCENT;
			leading = DEF_LEADING;
		}

		labelHeight = ascent + descent + leading;
		// With the defaults, labelHeight is 10+3+0 = 13, baseline is 10 + 0/2 = 10, and the
		// returned height is 13+3 = 16.
		baseline = ascent + leading/2;

		return new Dimension( width, labelHeight + 3 );
	}

	public Dimension getPreferredSize() {
		if ( !sizeAvailable )
			size = calculateSize( null );
		return size;
	}
	public Dimension getMinimumSize() {
		// Minimum equals preferred, so layouts cannot squeeze the tabs below their measured width.
		return getPreferredSize();
	}
	public Dimension getMaximumSize() {
		Dimension temp = new Dimension( getPreferredSize() );
		// Height stays at the preferred height; only the width may grow, up to 1024 pixels.
		temp.width = 1024;
		return temp;
	}
}
