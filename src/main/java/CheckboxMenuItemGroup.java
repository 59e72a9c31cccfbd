import java.awt.CheckboxMenuItem;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

/**
 * This class associates several <code>java.awt.CheckboxMenuItem</code>s which
 * are contained in a pop-up or menu-bar <code>java.awt.Menu</code>. The class
 * assures that only one item of the group is highlighted at a time.
 */
public class CheckboxMenuItemGroup implements ItemListener {

    // holds the Menuitem instances which are associated with this group
    private Vector vector;

    // index of currently 'selected' (=checked) CheckboxMenuItem
    private int index;

    /**
     * Create a new (empty) group of <code>java.awt.CheckboxMenuItem</code>s.
     */
    public CheckboxMenuItemGroup() {
        vector = new Vector();
        // -1 means nothing is checked yet. The first item added is then forced to checked.
        index = -1;
    }

    /**
     * Add a new <code>java.awt.CheckboxMenuItem</code> to this group. If the
     * instance is the first one one added it is automatically 'selected' (=show
     * a check mark in its left). If the instance has been passed with its state
     * set to checked it becomes 'selected' and all the other
     * <code>java.awt.CheckboxMenuItem</code>s of the group become unchecked.
     */
    public synchronized void add(CheckboxMenuItem mi) {
        // add to the vector and look whether we have to deselect another
        // instance
        vector.addElement(mi);
        // A pre-checked item takes over the selection, so at most one item stays checked.
        if (mi.getState() == true) {
            // deselect old selected instance
            if (index >= 0) {
                ((CheckboxMenuItem) vector.elementAt(index)).setState(false);
            }
            // set the new instance as the new selected instance
            index = vector.size() - 1;
        }

        // need to select the first instance explicitly if necessary
        if (index < 0) {
            index = vector.size() - 1;
            ((CheckboxMenuItem) vector.elementAt(index)).setState(true);
        }

        // listen to state changes of the added instance
        mi.addItemListener(this);
    }

    /**
     * Return the currently 'selected' (=checked) <code>CheckboxMenuItem</code>.
     */
    public CheckboxMenuItem getSelectedCheckboxMenuItem() {
        if (index < 0)
            return null;
        else
            return (CheckboxMenuItem) vector.elementAt(index);
    }

    /**
     * 'Select' the passed <code>CheckboxMenuItem</code>, that is, set the
     * <code>CheckboxMenuItem</code> to checked state. Nothing happens if the
     * item is not contained in this group.
     */
    public synchronized void setSelectedCheckboxMenuItem(CheckboxMenuItem mi) {
        // first look whether _mi_ is really contained in our list
        int newIndex = vector.indexOf(mi);
        if (newIndex < 0)
            return;

        // deselect formerly selected item
        ((CheckboxMenuItem) vector.elementAt(index)).setState(false);

        // select new one
        ((CheckboxMenuItem) vector.elementAt(newIndex)).setState(true);

        // remember the new 'selected' Menuitem's index
        index = newIndex;
    }

    // overridden from java.awt.event.ItemListener.itemStateChanged()
    public void itemStateChanged(ItemEvent e) {
        // helping variables
        ItemSelectable tmpItem = e.getItemSelectable();
        // Starts at size as a "not found" value; an event from an item outside the group would
        // then index past the end.
        int newIndex = vector.size();

        // lookup for the newly selected item
        for (int i = 0; i < newIndex; i++) {
            if (tmpItem.equals(vector.elementAt(i))) {
                newIndex = i;
                break;
            }
        }

        // set old selected item to unchecked
        ((CheckboxMenuItem) vector.elementAt(index)).setState(false);

        // select new one
        ((CheckboxMenuItem) vector.elementAt(newIndex)).setState(true);

        // remember the new 'selected' Menuitem's index
        index = newIndex;
    }

}
