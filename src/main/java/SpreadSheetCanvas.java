import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.Shape;
import java.awt.SystemColor;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

/*****************************************************************************
 * A Canvas element, that displays a spreadsheet of cells, where each cell
 * may hold several layers of objects.
 *****************************************************************************/

public class SpreadSheetCanvas extends DBCanvas implements ItemSelectable {
        
    private static final int FONT_SIZE      = 10;
        
    private static final int DEF_COL_WIDTH  = 40;
    private static final int DEF_NR_OF_COLS = 2;
    private static final int DEF_NR_OF_ROWS = 10;    
    private static final int DEF_ASCENT     = 10;
    private static final int DEF_LEADING    = 0;
    private static final int DEF_DESCENT    = 3;

    // -----------------------------------------------------------------------
    // Declaration of internal fields

    /** Canvas background color. */
    private Color bgColor;

    /** Canvas foreground color. */
    private Color fgColor;
            
    /**
     * Cells holding an object are drawn raised when this is true; empty cells are always drawn
     * sunken.
     */
    private boolean raiseCells; 

    /** Number of rows in the spreadsheet. */
    private int     nrOfRows;

    /** Number of columns in the spreadsheet. */
    private int     nrOfCols;

    /** Column width definition array. */ 
    private int[]   aColWidth;

    /** Column offset array. */
    private int[]   aColOfs;
    
    /** Row height definition. */
    private int     rowHeight;    
    
    /** Base line of the standard font. */
    private int     baseline;
    
    /** Row offset array. */
    private int[]   aRowOfs;

    /** Boolean, holding the information about already calculated size. */
    private boolean sizeAvailable = false;

    /** Optimum cavas size. */
    private Dimension size;

    /**
     * Indexed by column; each Row holds the cells of one column. A cell is null, a single object,
     * an Uplink, or a Vector with one element per layer.
     */
    private Row[]    aCols;
    private Vector   listenerVector;  
    private Object   selectedObject; 
    private int      selX = -1;
    private int      selY = -1;
    private int      selLayer = -1;
    /**
     * Lets the static mouse handler name this canvas as the event source.
     */
    private SpreadSheetCanvas me;


    // -----------------------------------------------------------------------
    // Constructors

    /**
     * Constructor, using the standard size of 2 columns by 10 row.
     */ 
    public SpreadSheetCanvas() {
        int[] colWidth = new int[DEF_NR_OF_COLS];
        for (int i = 0; i < DEF_NR_OF_COLS; i++) {
            colWidth[i] = DEF_COL_WIDTH;
        }
        init(DEF_NR_OF_ROWS, colWidth, SystemColor.control, false);
    }

    /**
     * Constructor.
     * 
     * @param   nrOfRows    Number of rows in the spreadsheet.
     * @param   nrOfCols    Number of columns in the spreadsheet.
     */ 
    public SpreadSheetCanvas(int nrOfRows, int nrOfCols) {
        int[] colWidth = new int[nrOfCols];
        for (int i = 0; i < nrOfCols; i++) {
            colWidth[i] = DEF_COL_WIDTH;
        }
        init(nrOfRows, colWidth, SystemColor.control, false);
    }

    /**
     * Constructor.
     * 
     * @param   nrOfRows    Number of rows in the spreadsheet.
     * @param   aColWidth   Array with column widths.
     */ 
    public SpreadSheetCanvas(int nrOfRows, int[] aColWidth) {
        init(nrOfRows, aColWidth, SystemColor.control, false);
    }

    /**
     * Constructor.
     * 
     * @param   nrOfRows    Number of rows in the spreadsheet.
     * @param   aColWidth   Array with column widths.
     * @param   bgColor     The background color of the canvas.
     * @param   raiseCells  Flag, if all cells are shown raised.
     */ 
    public SpreadSheetCanvas(int nrOfRows, int[] aColWidth, Color bgColor, boolean raiseCells) {
        init(nrOfRows, aColWidth, bgColor, raiseCells);
    }

     /**
     * Init method, intialice all data fields (except from the graphic objects)
     * and register the mouse listener.
     * 
     * @param   nrOfRows    Number of rows in the spreadsheet.
     * @param   aColWidth   Array with column widths.
     * @param   bgColor     The background color of the canvas.
     * @param   raiseCells  Flag, if all cells are shown raised.
     */     
    private void init(int nrOfRows, int[] aColWidth, Color bgColor, boolean raiseCells) {        
        
        this.bgColor      = bgColor;
        this.raiseCells   = raiseCells;
        this.fgColor      = SystemColor.controlText;
        this.nrOfRows     = nrOfRows;
        // The column count comes from the width array; the array is kept as given, not copied.
        this.nrOfCols     = aColWidth.length;
        this.aColWidth    = aColWidth;
        this.aColOfs      = new int[nrOfCols];
        this.aCols        = new Row[nrOfCols];
        
        // Column offsets are running sums of the widths, e.g. widths {40, 40} give offsets {0,
        // 40}.
        int offset = 0;
        for (int i = 0; i < nrOfCols; i++) {
            aColOfs[i] = offset;           
            offset += this.aColWidth[i];
            this.aCols[i] = new Row(nrOfRows);
        }
                
        listenerVector = new Vector();
        me = this;
        addMouseListener(new MouseEventHandler(this));
        
        setBackground(bgColor);
    }
    
       
    /**
     * This method presents the spread sheet in all children classes.
     * 
     * @param g       The graphic engine, to draw into. 
     * 
     * @see Canvas
     */
    public void bufferedPaint(Graphics g) {
        
        Font  defFont    = new Font(g.getFont().getName(), 
                                       g.getFont().getStyle(), FONT_SIZE);
        
        int   x          = 0;
        int   y          = 0;   
        Object cell       = null;
        boolean empty    = false;
        boolean vector   = false;
        boolean uplink   = false;
        Vector vCell     = null;
        Uplink uCell     = null;
        int    nrOfLayer = 0;
        Shape  clip      = null;

        // The background is cleared only when buffered; otherwise the component clears itself
        // before painting.
        if (getBufferEnabled()) {
            g.setColor(bgColor);
            g.fillRect(0, 0, getSize().width, getSize().height);
        }
        g.setFont(defFont);
                
        // Draw the cell matrix.                     
        for (int col = 0; col < nrOfCols; col++) {
            for (int row = 0; row < nrOfRows; row++) {     
                
                cell     = aCols[col].aRow[row];
                empty    = (cell == null);
                vector   = (empty ? false : (cell instanceof Vector));
                uplink   = (empty ? false : (vector ? false : (cell instanceof Uplink)));
                if (vector) {
                    vCell     = (Vector) cell;
                    nrOfLayer = vCell.size();
                }
                else {
                    vCell     = null;
                    nrOfLayer = 1; 
                }
                    
                g.setColor(bgColor);
        
                for (int i = 0; i < nrOfLayer; i++) {
                    // A cell with n layers is split into n equal slices. With width 40 and 3
                    // layers the slices start at offsets 0, 13 and 26 and are 12 pixels wide.
                    x = aColOfs[col] + (aColWidth[col] * i) / nrOfLayer;
                    // aRowOfs is built only by calculateSize(), so getPreferredSize() must have
                    // run before the first paint.
                    y = aRowOfs[row];
                    g.draw3DRect(x, y, (aColWidth[col] / nrOfLayer ) - 1, rowHeight -1, !empty && raiseCells);
                }
                    
                if (!empty) {
                    
                    clip = g.getClip();
                    g.setColor(fgColor);
                    if (vector) {
                        for (int i = 0; i < nrOfLayer; i++) {                            
                            // An Uplink in layer 0 continues the object above. Instead of text, a
                            // background-colored bar is drawn over the top border so that the two
                            // cells look joined.
                            if (i == 0 && vCell.elementAt(i) instanceof Uplink) {
                                uCell = (Uplink) vCell.elementAt(i);
                                if (uCell.nrOfLayers == 1 || uCell.offset > 1) {
                                    g.setColor(bgColor);
                                    g.setClip(clip);
                                    g.drawRect((aColOfs[col] + (aColWidth[col] * i) / nrOfLayer + 1), aRowOfs[row] - 1, (aColWidth[col] / nrOfLayer) - 3, 1);
                                }   
                            }
                            else {
                                g.setColor(fgColor);
                                // The clip keeps the text inside its own layer slice so that long
                                // strings do not run into the next slice.
                                g.setClip((aColOfs[col] + (aColWidth[col] * i) / nrOfLayer + 1), aRowOfs[row] + 1, (aColWidth[col] / nrOfLayer) - 3, rowHeight - 3);
                                g.drawString(vCell.elementAt(i).toString(), (aColOfs[col] + (aColWidth[col] * i) / nrOfLayer + 1), aRowOfs[row] + baseline + 1);
                            }
                        }                        
                    }
                    else {
                        x = aColOfs[col];
                        y = aRowOfs[row];  
                        int w = aColWidth[col];
                        
                        if (uplink) {                            
                            uCell     = (Uplink) cell;
                            // Only the first continuation row below a multi-layer cell (offset 1)
                            // mirrors that cell's layer split.
                            nrOfLayer = (uCell.offset == 1 ? uCell.nrOfLayers : 1);
                            g.setColor(bgColor);
                            if (nrOfLayer > 1) {
                                // Paints over the last layer slice of the row above, so row must
                                // be at least 1 here.
                                g.fillRect(x + (w * (nrOfLayer - 1)) / nrOfLayer + 1, aRowOfs[row - 1] + 1, (w / nrOfLayer) - 2, rowHeight);
                                g.setColor(fgColor);
                                g.drawString(uCell.object.toString(), x + 1, y + baseline + 1); 
                            }
                            else {
                                g.drawRect(x + 1, y - 1, w - 3, 1);
                            }                   
                        }
                        else {
                            g.setClip(x + 1, y + 1, w - 3, rowHeight - 3);
                            g.drawString(cell.toString(), x + 1, y + baseline + 1); 
                        }
                    }
                    
                    // The saved clip is restored so the narrowed per-cell clip does not carry over
                    // to later cells.
                    g.setClip(clip);
                }
            }                  
        }        
        // The selection is repainted after every redraw, because XOR highlighting is lost when the
        // buffer is repainted.
        if (selX >= 0) {
            highlight(g, selX, selY, selLayer);
        }
    }
    
    /**
     * Toggle the highlight of a cell (XOR painting) on screen and in the buffer.
     * 
     * @param   gi          graphic object to draw into, or null for the screen
     * @param   col         column of the object to highlight.
     * @param   row         row of the object to highlight.
     * @param   layer       layer of the object to highlight.
     */
    private void highlight(Graphics gi, int col, int row, int layer) {
        
        int    nrOfLayer = 0;
        int    r         = 0;
        Vector vector    = null;
        Graphics g       = gi;
        
        // With gi null, the highlight is drawn on screen and then in the buffer (two passes).
        // Since XOR is used, drawing it twice at the same place removes it again.
        if (g == null) {
            g = getGraphics(); 
        }            
        for (int i = 0; i < 2 && g != null; i++) {
        
            r = row;
            
            g.setColor(fgColor);
            g.setXORMode(Color.white);
            if (aCols[col].aRow[r] instanceof Vector) {
                vector    = (Vector) aCols[col].aRow[r];
                nrOfLayer = vector.size();                
                g.fillRect(aColOfs[col] +
                           (aColWidth[col] * layer) / nrOfLayer,
                         aRowOfs[r],
                         aColWidth[col] / nrOfLayer,
                         rowHeight);
            }
            else {                
                nrOfLayer = 1;                
                g.fillRect(aColOfs[col], aRowOfs[r],
                         aColWidth[col], rowHeight);
            }
            // If the last layer is selected, the highlight also covers the Uplink rows below,
            // which continue that object, and a leading Uplink layer in the row after them.
            if (nrOfLayer == layer + 1) {
                r++;
                while (r < nrOfRows && aCols[col].aRow[r] instanceof Uplink) {
                    g.fillRect(aColOfs[col], aRowOfs[r],
                             aColWidth[col], rowHeight);
                    r++;
                }
                if (r < nrOfRows && aCols[col].aRow[r] instanceof Vector && 
                        ((Vector) aCols[col].aRow[r]).elementAt(0) instanceof Uplink) {
                    nrOfLayer = ((Vector) aCols[col].aRow[r]).size();
                    g.fillRect(aColOfs[col], aRowOfs[r],
                             aColWidth[col] / nrOfLayer, rowHeight);
                }
            }
            g.setPaintMode();     
            if (g != gi) {
                g.dispose();
            }
            // The second pass uses the buffer graphics; if it is null, the loop ends after the
            // screen pass.
            g = getBufferGraphics();
        }        
    }
       
    /**
     * Calculateds the optimum size of the canvas, dependent on the font size.
     * 
     * @return optimum size of this canvas
     * 
     * @see Canvas
     */
    private Dimension calculateSize() {

        int         ascent       = 0;
        int         descent      = 0;
        int         leading      = 0;
        Graphics    g            = getGraphics();

        FontMetrics fontMetrics;
               
        if (g != null) {
                                 
            g.setFont(new Font(g.getFont().getName(), 
                                      g.getFont().getStyle(), 
                                      FONT_SIZE));

            fontMetrics  = g.getFontMetrics();

            // Calculate the reqired space of the font.
            ascent       = fontMetrics.getAscent ();
            descent      = fontMetrics.getDescent();
            leading      = fontMetrics.getLeading();
            
            // The size is cached only when real font metrics were used. With the defaults, the
            // next getPreferredSize() call measures again.
            sizeAvailable = true;
            g.dispose();
        }
        else {
            ascent    = DEF_ASCENT;
            descent   = DEF_DESCENT;
            leading   = DEF_LEADING;
        }
        
        // Two extra pixels go to the 3D border. With the defaults, 10 + 3 + 0 + 2 = 15 pixels per
        // row.
        rowHeight = ascent + descent + leading + 2;
        int offset = 0;
        aRowOfs = new int[nrOfRows];
        for (int i = 0; i < nrOfRows; i++) {
            aRowOfs[i] = offset;
            offset += rowHeight;
        }
            
        baseline = ascent + leading / 2 + 1; 
        // Needs at least one column, or the index -1 throws.
        return new Dimension(aColOfs[nrOfCols - 1] + aColWidth[nrOfCols - 1],
                             rowHeight * nrOfRows);         
    }


    /**
     * Method for all children classes, to return the object at a given position.
     * This position is defined in the overlying matrix.
     *
     * @param col  values of column index to get data from.
     * @param row  values of row index to get data from.
     * @param layer  values of layer index to get data from.
     * 
     * @return the object at the given position, or null.
     * 
     * @see Object
     */
    public Object getCell(int col, int row, int layer) {
        
       
        if (aCols[col].aRow[row] instanceof Vector) {            
            Vector vector = (Vector) aCols[col].aRow[row];            
            // A layer past the end of the vector yields null rather than an exception.
            if (layer < vector.size()) {
                return vector.elementAt(layer);
            }
            else {
                return null;
            }
        }
        else {
            return aCols[col].aRow[row];
        }      
    }


    /**
     * Method for all children classes, to set the object at a given position.
     * This position is defined in the overlying matrix.
     *
     * @param col  values of column index to change data from.
     * @param row  values of row index to change data from.
     * @param layer  values of layer index to change data from.
     * @param object the new object of the cell.
     * 
     * @see Object 
     */
    public void setCell(int col, int row, int layer, Object object) {
               
        if (aCols[col].aRow[row] == null) {
            aCols[col].aRow[row] = object;
        }
        else if (aCols[col].aRow[row] instanceof Vector) {
            Vector vector = (Vector) aCols[col].aRow[row];
            // An index past the end appends the object, so the layers stay dense, and the given
            // index may not be the one the object ends up at.
            if (layer >= vector.size()) {                
                vector.addElement(object);
            }
            else {
                vector.setElementAt(object, layer);
            }
        }
        else {
            if (layer == 0) {
                aCols[col].aRow[row] = object;
            }
            else {                
                // Setting a layer other than 0 on a single object turns the cell into a Vector,
                // with the old object as layer 0.
                Vector vector = new Vector();
                vector.addElement(aCols[col].aRow[row]);
                vector.addElement(object);
                aCols[col].aRow[row] = vector;
            }
        }
        

        setBufferInvalid();
    }

    
    /**
     * Delete one cell from the spread sheet matrix at given position.
     * 
     * @param     col column of the cell to delete
     * @param     row row of the cell to delete 
     */
    public void deleteCell(int col, int row) {
        aCols[col].aRow[row] = null;
        setBufferInvalid();
    }

    /**
     * Make unselection of the last selected cell.
     */
    public void unSelect() {
        
        
        if (selX >= 0) {
            highlight(null, selX, selY, selLayer);
            selX = -1;
            selY = -1;
            selLayer = -1;
            selectedObject = null;
            ItemEvent e = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, selectedObject, ItemEvent.DESELECTED);
            for (int i = 0; i < listenerVector.size(); i++) {
                ((ItemListener) listenerVector.elementAt(i)).itemStateChanged(e);
            }
        }
        setBufferInvalid();
    }
        
    
    /**
     * Set an uplink cell.
     * 
     * @param col column of the cell to set the uplink on.
     * @param row row of the cell to set the uplink on.
     */
    public void setUplinkCell(int col, int row) {
        // The Uplink copies the cell above at this moment; later changes to that cell are not
        // reflected. Needs row at least 1.
        aCols[col].aRow[row] = new Uplink(aCols[col].aRow[row - 1]);
        setBufferInvalid();        
    }
 
    /**
     * Implementation of the ItemSelectable interface.
     * 
     * @param l        reference to an object implementing the ItemListener interface
     */
    public synchronized void addItemListener(ItemListener l) {
        listenerVector.addElement(l);
    }

    /**
     * Implementation of the ItemSelectable interface.
     * 
     * @param l        reference to an object implementing the ItemListener interface
     */
    public synchronized void removeItemListener(ItemListener l) {
        listenerVector.removeElement(l);
    }

    /**
     * Get an array of the selected objects of this canvas.
     *                   
     * @return        Array of the selected objects (only one object)  
     */
    public Object[] getSelectedObjects() {
        Object[] objects = new Object[1];
        objects[0] = selectedObject;
        return objects;
    }

    /**
     * Returns null when nothing is selected; x is the column and y the row.
     */
    public Point getSelectedIndex() {
        if (selX < 0) {
            return null;
        }
        else {
            return new Point(selX, selY);
        }
    }
 
    public int getSelectedLayer() {
        return selLayer;
    }

    /**
     * Returns the preferred size of the component.
     */
    public Dimension getPreferredSize() {
        if (!sizeAvailable) {
            size = calculateSize();
        }
        return size;
    }

    /**
     * Returns the minimum size of the component.
     */
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }
 
    /**
     * Returns the maximum size of the component.
     */
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }
  
    /**
     * Inner class for handling mouse events
     */
    static class MouseEventHandler extends MouseAdapter {
        
        private SpreadSheetCanvas owner;
               
        public void mouseClicked(MouseEvent e) {
                   
            int col = owner.nrOfCols - 1;
            // A click below the last row is ignored. Columns are found by walking left from the
            // last column until its offset is not right of the click.
            int row = e.getY() / owner.rowHeight;
            if (row >= owner.nrOfRows) {
                return;
            }
            
            while (owner.aColOfs[col] > e.getX()) {
                col--;
            }
            
            if (owner.selX >= 0) {                
                owner.highlight(null, owner.selX, owner.selY, owner.selLayer);
            }
            owner.selX = col;
            owner.selY = row;
            
            if (owner.aCols[col].aRow[row] instanceof Uplink) {
                Uplink up = (Uplink) owner.aCols[col].aRow[row];
                // A click on a continuation row selects the originating cell, offset rows higher,
                // and its last layer.
                owner.selY -= up.offset;
                owner.selLayer = up.nrOfLayers - 1;
                owner.selectedObject = up.object;
            }
            else if (owner.aCols[col].aRow[row] instanceof Vector) {
                Vector vector = (Vector) owner.aCols[col].aRow[row];
                int nrOfLayers = vector.size();
                owner.selLayer = nrOfLayers - 1;
                // Walks back from the last layer to the slice under the click.
                while (owner.aColOfs[col] + 
                       (owner.aColWidth[col] * owner.selLayer) / nrOfLayers > e.getX()) {
                    owner.selLayer--;
                }
                if (owner.selLayer == 0 && vector.elementAt(0) instanceof Uplink) {
                    Uplink up = (Uplink) vector.elementAt(0);
                    owner.selY -= up.offset;
                    owner.selLayer = up.nrOfLayers - 1;
                    owner.selectedObject = up.object;
                }
                else {
                    owner.selectedObject = vector.elementAt(owner.selLayer);
                }
            }
            else {                
                owner.selectedObject = owner.aCols[col].aRow[row];         
                owner.selLayer = 0;   
            }
            owner.highlight(null, owner.selX, owner.selY, owner.selLayer);
            
            ItemEvent itemEvent = new ItemEvent(owner.me, ItemEvent.ITEM_STATE_CHANGED, owner.selectedObject, ItemEvent.SELECTED);
            for (int i = 0; i < owner.listenerVector.size(); i++) {                
                ((ItemListener) owner.listenerVector.elementAt(i)).itemStateChanged(itemEvent);
            }
        }  
     
        MouseEventHandler(SpreadSheetCanvas parent) {
            super();
            this.owner = parent;
        }         
    }

    /*************************************************************************
     * Help class holding the cells of one column.
     *************************************************************************/
    static class Row {

        public Object[] aRow;

        /**
         * Every cell starts empty (null).
         */
        public Row(int rows) {       
            aRow = new Object[rows];    
            for (int i = 0; i < rows; i++) {
                aRow[i] = null;
            }
        }
    }

    /*************************************************************************
     * Help class marking a cell that continues the object of the cell above.
     *************************************************************************/
    static class Uplink {
        public Object object;
        public int    nrOfLayers;
        public int    offset;
        
        public Uplink(Object object) {
                    
            // An Uplink below a multi-layer cell continues that cell's last layer. An Uplink below
            // another Uplink extends the chain, and offset counts the rows back to the origin.
            if (object instanceof Vector) {
                Vector vector = (Vector) object;
                nrOfLayers  = vector.size();
                this.object = vector.elementAt(nrOfLayers - 1);
                offset      = 1;
            }
            else if (object instanceof Uplink) {
                Uplink src = (Uplink) object;
                this.nrOfLayers = src.nrOfLayers;                
                this.object     = src.object;
                this.offset     = src.offset + 1;
            }
            else {
                nrOfLayers  = 1;
                this.object = object;
                offset      = 1;
            }
        }
    }
}
