import java.awt.AWTEvent;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.event.MouseEvent;
import java.util.Vector;

//! A menu bar that can also offer its popup menus as labels embedded in a panel
public class AppletMenuBar extends MenuBar {

	private Vector vector = new Vector();

	//! Overriden method for adding menus
	public synchronized Menu add(Menu m) {
		Menu mm = super.add(m);
		if (m instanceof PopupMenu)
			vector.addElement(m);
		return mm;
	}

	//! Simulates popup menus with Labels embedded in a Panel
	public Panel getMenuPanel() {
		Panel p = new Panel();
		for (int k = 0, n = vector.size(); k < n; k++) {
			PopupMenu m = (PopupMenu) vector.elementAt(k);
			p.add(new PopupLabel(m.getLabel(), m));
		}
		return p;
	}

	//! A label showing its popup menu when clicked
	static class PopupLabel extends Label {

		private PopupMenu p;

		/**
		 * The popup is attached to the label, since show needs an origin inside the popup's
		 * parent.
		 */
		public PopupLabel(String title, PopupMenu m) {
			super(title);
			p = m;
			add(p);
			// Without this mask processMouseEvent is not called when no mouse listener is
			// registered.
			enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		}

		//! Overriden method for showing the popup
		public void processMouseEvent(MouseEvent e) {
			if (e.getID() == MouseEvent.MOUSE_CLICKED)
				p.show(e.getComponent(), e.getX(), e.getY());
			super.processMouseEvent(e);
		}
	}
}
