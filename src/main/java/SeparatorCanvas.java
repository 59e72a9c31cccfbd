import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;

/**
 * A GUI class: a separator.
 * Should be placed between two areas in a main window.
 */
public class SeparatorCanvas extends Canvas {
	//****************************************************************************** Class Variables
	private boolean vertical; //!< horizontal (otherwise) or vertical
	
	//*************************************************************************** Instance Methods
	public SeparatorCanvas() { vertical = false; }
	public SeparatorCanvas(boolean vertical) { this.vertical = vertical; }
	
	/**
	 * Paints the separator.
	 */
	public void paint(Graphics g)
	{
		g.setColor(SystemColor.control);
		// Sizes are reduced by one so the sunken border lies fully inside the component.
		g.draw3DRect(0, 0, getSize().width-1, getSize().height-1, false);
	} // paint(Graphics)
	
	/**
	 * The preferred size of this component. 
	 */
	public Dimension getPreferredSize()
	{
		// Two pixels thick across, with a nominal length of 100 along the separator.
		if(vertical == true) return new Dimension(2, 100); return new Dimension(100, 2);
	} // getPreferredSize()

	/**
	 * The minimum size of this component. 
	 */
	public Dimension getMinimumSize() { return new Dimension(2, 2); }
	
	/**
	 * The maximum size of this component. 
	 */
	public Dimension getMaximumSize()
	{
		// Stretches freely along its length but never grows beyond two pixels thick.
		if(vertical == true) return new Dimension(2, 10000); return new Dimension(10000, 2);
	} // getMaximumSize()
} // class SeparatorCanvas
