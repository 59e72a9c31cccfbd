import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 *	This class is a delete selection dialog. You can use this dialog
 *	to show the user two overlapping dates and give 
 *	him the opportunity to choose which date to delete.
 */
public class DeleteSelDlg extends Dialog implements ActionListener {

	/**
	 * This is used as the owner of the view dialog.
	 */
	private Frame parent;
	
		
	/////////////////////////////////////////////////////////////////////////////////////////////
	
	/*
	*	The most important values of this class.
	*/
	
	/**	if true, dialog has been canceled */
	private boolean canceled = false;
	
	/**	if true, the next WINDOW_DEACTIVATED event cancels and closes the dialog */
	private boolean autoCancel = false;

	/** true while a view dialog opened under auto cancel is shown */
	private boolean autoDisable = false;
	
	/////////////////////////////////////////////////////////////////////////////////////////////
	
	/*
	*	Dialogs and Components that are used.
	*/

	/**	<code>Button</code> to delete the entry. */
	private Button delButton;
		
	/** <code>Button</code> to view the entry. */
	private Button viewButton;
	
	/**	A <code>Panel</code> with the date selection checkboxes in it. */
	private Panel cbPanel;

	/**	The <code>CheckboxGroup</code> to ensure that only one of the <code>Checkbox</code>es
		is checked. */
	private CheckboxGroup cbg;
	
	/**	One of the <code>Checkboxe</code>s in the <code>CheckboxGroup</code>. */
	private Checkbox cb1;
	/**	One of the <code>Checkboxe</code>s in the <code>CheckboxGroup</code>. */
	private Checkbox cb2;
		
	/**	The <code>CalendarEntry</code>s that we can choose between. */
	private CalendarEntry ce1, ce2;

	/////////////////////////////////////////////////////////////////////////////////////////////

	// 	constructors
	
	public DeleteSelDlg(Frame parent, CalendarEntry ce1, CalendarEntry ce2) {
		super(parent);
		this.parent = parent;
		this.ce1 = ce1;
		this.ce2 = ce2;
		init();
	}


	public DeleteSelDlg(Frame parent, boolean modal, CalendarEntry ce1, CalendarEntry ce2) {
		super(parent, modal);
		this.parent = parent;
		this.ce1 = ce1;
		this.ce2 = ce2;
		init();
	}


	public DeleteSelDlg(Frame parent, String title, CalendarEntry ce1, CalendarEntry ce2) {
		super(parent, title);
		this.parent = parent;
		this.ce1 = ce1;
		this.ce2 = ce2;
		init();
	}


	public DeleteSelDlg(Frame parent, String title, boolean modal, CalendarEntry ce1, CalendarEntry ce2) {
		super(parent, title, modal);
		this.parent = parent;
		this.ce1 = ce1;
		this.ce2 = ce2;
		init();
	}


	/**
	 *	Arrange and create components.
	 */
	private void init() {

		/*
		*	Init of local variables.
		*/
		
		addWindowListener(new DeleteSelDlgListener(this));

		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();

		Container p2 = new InsetsPanel(new Insets(15, 20, 15, 20));
		

		/*
		*	init the button panel.
		*/

		delButton = new Button("Delete");
		delButton.addActionListener(this);
		
		viewButton = new Button("View");
		viewButton.addActionListener(this);

		Container buttonPanel = new InsetsPanel(new Insets(15, 0, 0, 0));
		buttonPanel.setLayout(new GridLayout(1, 2, 10, 0));
		buttonPanel.add(delButton);
		buttonPanel.add(viewButton);

		/*
		*	init the checkbox group panel
		*/
		
		DateFormat df = new SimpleDateFormat("d.MM.yy H:mm, ", CalendarCreator.getLocale());

		cbPanel = new Panel(new GridLayout(2, 1));
		
		cbg = new CheckboxGroup();
		// The first entry is preselected, so getSelectedEntry always has an answer.
		cb1 = new Checkbox(df.format(ce1.getStart()) + ce1.getCreator() + ": " + ce1.getDescription(), cbg, true);
		cbPanel.add(cb1);
		cb2 = new Checkbox(df.format(ce2.getStart()) + ce2.getCreator() + ": " + ce2.getDescription(), cbg, false);
		cbPanel.add(cb2);

							
		// add the description label

		Label descriptionLabel = getDescriptionLabel();
		
		// pack it all together

		p2.setLayout(gbl);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;

		gbl.setConstraints(descriptionLabel, gbc);
		p2.add(descriptionLabel);
				
		gbc.anchor = GridBagConstraints.CENTER;
		
		
		// RELATIVE puts the checkboxes second to last, and REMAINDER then makes the button panel
		// the last row.
		gbc.gridheight = GridBagConstraints.RELATIVE;
		gbl.setConstraints(cbPanel, gbc); 
		p2.add(cbPanel);
		
		gbc.gridheight = GridBagConstraints.REMAINDER;
		gbl.setConstraints(buttonPanel, gbc); 
		p2.add(buttonPanel);

		add(p2);

		pack();
		setResizable(false);
		
	}


	protected Label getDescriptionLabel() {
		return new Label("The following dates are overlapping - select  one to delete:");
	}

	
	/*
	*	Implement ActionListener
	*/

	public void actionPerformed(ActionEvent e) {
	
		// The comparison is with the button label. Renaming the "View" button would make it act as
		// delete.
		if (e.getActionCommand().equals("View")) {
			// which date shall we view?
			CalendarEntry ce = (cb1.getState()) ? ce1 : ce2;
			EditDateDlg edd = new EditDateDlg(parent, "View Date", isModal(), ce, EditDateDlg.VIEW, ce.getPersons());
			// Auto cancel is moved to the view dialog. This dialog loses focus when the view opens
			// and must not close itself.
			if (autoCancel) {
				// if an autoCancel is scheduled, add a temporary listener that notices when
				// the EditDateDlg gets clicked away
				autoCancel = false;
				autoDisable = true;
				edd.addWindowListener(new EditDlgListener(this));
				// tell edd that it should cancel itself if it looses focus
				edd.setAutoCancel(true);
			}

			edd.setVisible(true);
			return;
		}

		// Delete button pressed
		setVisible(false);
		dispose();
	}


	public CalendarEntry getSelectedEntry() {
		if (cb1.getState()) {
			// return first CalendarEntry
			return ce1;
		}

		// return second CalendarEntry
		Assert.assert_(cb2.getState());
		return ce2;
	}
	
	
	/////////////////////////////////////////////////////////////////////////////////////////////
	/*
	*	Handle variables and auto cancel.
	*/

	/**
 	 * Gets the value of canceled
	 *
 	 * @return the value of canceled
	 */
	public boolean getCanceled()  {
    		return canceled;
  	}
  
    	/**
	 * Sets the value of canceled
	 *
  	 * @param canceledValue value to assign to canceled
	 */
  	public void setCanceled(boolean canceledValue)  {
    		this.canceled = canceledValue;
  	}
	

    	/**
	 * Gets the value of autoCancel
	 */
  	public boolean getAutoCancel()  {
    		return autoCancel;
  	}
  
    	/**
	 * Sets the value of autoCancel
	 */
  	public void setAutoCancel(boolean autoCancel)  {
    		this.autoCancel = autoCancel;
  	}


	/*
	*	handler class for auto cancel 
	*/

	static class DeleteSelDlgListener extends WindowAdapter {
		private DeleteSelDlg dialog;

		DeleteSelDlgListener(DeleteSelDlg adapteeDlg) {
			this.dialog = adapteeDlg;
		}
		
		/**
		 * Closing the window marks the dialog as canceled, which tells it apart from Delete.
		 */
		public void windowClosing(WindowEvent e) {
			dialog.setCanceled(true);
			dialog.setVisible(false);
			dialog.dispose();
		}

		public void windowActivated(WindowEvent e) {
			// we do not need to do anything here
		}


		public void windowDeactivated(WindowEvent e) {
			if (dialog.autoCancel && dialog.isVisible()) {
				// we have lost focus -- useless now
				dialog.setCanceled(true);
				dialog.setVisible(false);
				dialog.dispose();
			}
		}
		
	}


	/*
	*	handler class for the view dialog
	*/

	static class EditDlgListener extends WindowAdapter {
		private DeleteSelDlg dialog;

		EditDlgListener(DeleteSelDlg adapteeDlg) {
			this.dialog = adapteeDlg;
		}
				

		/**
		 *	Tell the main dialog about the closing of the Edit Dialog.
		 */
		public void windowClosed(WindowEvent e) {
			// re-enable auto cancel for the main dialog
			dialog.autoCancel = true;
			dialog.autoDisable = false;
		}
		
	}

	
} // class DeleteSelDlg
