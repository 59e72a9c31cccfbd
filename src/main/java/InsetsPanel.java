/*
 * Panel whose getInsets returns a margin fixed at construction, zero when none is given, so its
 * layout keeps children inside that border.
 */
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Panel;

public class InsetsPanel extends Panel
{
    private Insets insets;
    
    public InsetsPanel()
    {
        super();
        insets = new Insets(0,0,0,0);
    }

    public InsetsPanel(LayoutManager layout)
    {
        super(layout);
        insets = new Insets(0,0,0,0);
    }
    
    public InsetsPanel(Insets insets)
    {
        super();
        this.insets = insets;
    }
    
    public InsetsPanel(LayoutManager layout, Insets insets)
    {
        super(layout);
        this.insets = insets;
    }
    
    /**
     * Returns the stored Insets object itself.
     */
    public Insets getInsets()
    {
        return insets;
    }
}
