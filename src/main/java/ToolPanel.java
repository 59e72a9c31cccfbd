/*
 * AWT toolbar that lets the user pick whose calendar is shown, and create, view, delete or jump to
 * appointments. It observes the LoginInfoModel through LoginModelListener, which rebuilds the user
 * list and passes the chosen person to the ScopeModel. It also observes the ScopeModel itself to
 * enable or disable buttons. Button presses open dialogs whose results arrive later, on
 * windowClosed, through the nested WindowAdapter classes; these call back into
 * handleEditDlgResult, New or internalDelete. Those write through CalendarDatabase, then either
 * show its error message or invalidate the DateListModel so the displayed dates are reloaded.
 */
import java.awt.Button;
import java.awt.Choice;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.Observable;
import java.util.Observer;

public class ToolPanel
	extends Panel
	implements Observer, ActionListener, ItemListener
{
	private Frame parent;
	private boolean inApplet;
	/**
	 * Shared instance from CalendarCreator, reset to the scope date each time before the Go To
	 * dialog receives it.
	 */
	private Calendar calendar;

	private LoginInfoModel lModel;
	private ScopeModel sModel;
	private DateListModel dModel;

	private CalendarDatabase db;

	private Label userLabel;
	private Choice userChoice;

	private Button todayBtn;
	private Button goToBtn;
	private Button newBtn;
	private Button viewBtn;
	private Button delBtn;

	private LoginModelListener loginListener;

/** This small class listens for a DateChooserDlg to be closed.
Unless the dialog was canceled, the ScopeModel's date will be changed.
*/

	static class DateDlgListener extends WindowAdapter
	{
		private ToolPanel	toolPanel;
		private DateChooserDlg dateDlg;

		public DateDlgListener( ToolPanel toolPanel, DateChooserDlg dateDlg )
		{
			super();
			this.toolPanel = toolPanel;
			this.dateDlg = dateDlg;
		}

		public void windowClosed( WindowEvent e )
		{
			if ( !( dateDlg.getCanceled() ) )
			{
				toolPanel.sModel.setDate( dateDlg.getDate() );
			}
		}
	}

/** This class listens for an EditDateDlg to be closed and, unless it was canceled,
hands its result to the ToolPanel.
*/

	static class EditDlgListener extends WindowAdapter
	{
		private ToolPanel toolPanel;
		private EditDateDlg editDlg;
		/**
		 * The dialog mode this listener was created with, handed back so handleEditDlgResult knows
		 * whether to insert or delete.
		 */
		private int mode;

		public EditDlgListener( ToolPanel toolPanel, EditDateDlg editDlg, int mode )
		{
			super();
			this.toolPanel = toolPanel;
			this.editDlg = editDlg;
			this.mode = mode;
		}

		public void windowClosed( WindowEvent e )
		{
			if ( !( editDlg.getCanceled() ) )
			{
				toolPanel.handleEditDlgResult( editDlg, mode );
			}
		}
	}

/** This listens for the YES/NO dialog created in case you want to create a new appointment which overlaps
with another one.
*/

	static class InsertYesNoListener extends WindowAdapter
	{
		private ToolPanel toolPanel;
		private MsgBoxDlg msgDlg;
		private CalendarEntry entry;

		public InsertYesNoListener( ToolPanel toolPanel, MsgBoxDlg msgDlg, CalendarEntry entry )
		{
			super();
			this.toolPanel = toolPanel;
			this.msgDlg = msgDlg;
			this.entry = entry;
		}

		public void windowClosed( WindowEvent e )
		{
			// Any answer other than yes, including closing the box, drops the entry without
			// storing it.
			if ( msgDlg.getChoice() == MsgBoxDlg.IDYES )
			{
				toolPanel.New( entry );
			}
		}
	}

/** This listens for the YES/NO dialog created in case you want to delete a periodic appointment.
*/

	static class DeleteAllYesNoListener extends WindowAdapter
	{
		private ToolPanel toolPanel;
		private MsgBoxDlg msgDlg;
		private CalendarEntry entry;

		public DeleteAllYesNoListener( ToolPanel toolPanel, MsgBoxDlg msgDlg, CalendarEntry entry )
		{
			super();
			this.toolPanel = toolPanel;
			this.msgDlg = msgDlg;
			this.entry = entry;
		}

		public void windowClosed( WindowEvent e )
		{
			// IDYES passes deleteAll false and IDNO passes true to internalDelete; any other
			// result, such as cancel, deletes nothing.
			switch ( msgDlg.getChoice() )
			{
				case MsgBoxDlg.IDYES:
					toolPanel.internalDelete ( entry, false );
					break;
				case MsgBoxDlg.IDNO:
					toolPanel.internalDelete ( entry, true );
					break;
				default:
					break;
			}
		}
	}

/**
This inner class updates the user choice whenever the LoginInfoModel changes.
*/

	class LoginModelListener implements Observer
	{
		public void update( Observable theLIModel, Object arg )
		{
			updateLoginInfo();
		}

		public void updateLoginInfo()
		{
			// getPersonsList supplies the labels, while getPersons is indexed by the same Choice
			// position further down, so the two arrays are read as parallel.
			String[] persons = lModel.getPersonsList();

			// Clearing and refilling the Choice discards its selection, so the model's default
			// selection is applied again after the refill.
			userChoice.removeAll();
			for ( int p=0; p<persons.length; p++ )
				userChoice.addItem( persons[p] );
			userChoice.select( lModel.getDefSelection() );

			userLabel.setEnabled( lModel.getLogedIn() );
			userChoice.setEnabled( lModel.getLogedIn() ); // disable the choices if not logged in

			// Pushes the selected person into the scope so the shown calendar follows the login
			// state, even while the Choice is disabled.
			sModel.setUser( lModel.getPersons()[ userChoice.getSelectedIndex() ] );

			Assert.out.println( "Toolpanel: login info updated" );
		}
	}

	public ToolPanel( Frame parent, boolean inApplet, LoginInfoModel lModel, ScopeModel sModel, DateListModel dModel, CalendarDatabase db )
	{
		super();

		this.parent = parent;
		this.inApplet = inApplet;
		this.calendar = CalendarCreator.get();

		this.lModel = lModel;
		this.sModel = sModel;
		this.dModel = dModel;

		this.db = db;

		// Observers are attached before the widgets exist; the widgets are all built before the
		// two update calls at the end, which read them.
		loginListener = new LoginModelListener();
		this.lModel.addObserver( loginListener );
		this.sModel.addObserver( this );

		userLabel = new Label( "User" );
		add( userLabel );
		userChoice = new Choice();
		// Picking another user in the Choice reaches itemStateChanged.
		userChoice.addItemListener( this );
		add( userChoice );

		// One row of five equal-width buttons with 5-pixel horizontal gaps.
		Panel panel2 = new Panel( new GridLayout( 1, 5, 5, 0 ) );
		panel2.add( todayBtn = new Button( "Today" ) );
		todayBtn.addActionListener( this );
		panel2.add( goToBtn = new Button( "Go To" ) );
		goToBtn.addActionListener( this );
		panel2.add( newBtn = new Button( "New" ) );
		newBtn.addActionListener( this );
		panel2.add( viewBtn = new Button( "View" ) );
		viewBtn.addActionListener( this );
		panel2.add( delBtn = new Button( "Delete" ) );
		delBtn.addActionListener( this );

		add( panel2 );

	  // update buttons, etc.
		loginListener.updateLoginInfo();
		updateScope();
	}

	public void update ( Observable theScopeModel, Object arg )
	{
		updateScope();
	}

	public void actionPerformed( ActionEvent ae )
	{
		// Dispatches on the action command, which for these AWT buttons is their label, so
		// changing a label also means changing the matching string here.
		String command = ae.getActionCommand();
		if ( command.equals( "Today" ) )
		{
			sModel.setDate( new java.util.Date() );
		} else	if ( command.equals( "Go To" ) )
		{
			calendar.setTime( sModel.getDate() );
			// The dialog's result is not read here; DateDlgListener applies the chosen date when
			// the window closes.
			DateChooserDlg dateChooserDlg = new DateChooserDlg( parent, "Select Date", false, calendar, CalendarCreator.getLocale() );
			DateDlgListener dateDlgListener = new DateDlgListener( this, dateChooserDlg );
			dateChooserDlg.addWindowListener( dateDlgListener );
			dateChooserDlg.setVisible( true );
		} else if ( command.equals( "New" ) )
		{
			// The entry belongs to the logged-in user. Without a selected time span, its start and
			// end stay as CalendarEntry's constructor leaves them.
			CalendarEntry calendarEntry = new CalendarEntry( lModel.getUser() );

			java.util.Date start, end;
			start = sModel.getSelectedStart();
			if ( start != null ) // a time span was selected: use it for the new appointment
			{
				end = sModel.getSelectedEnd();
				calendarEntry.setStart ( start );
				calendarEntry.setEnd ( end );
			}

			EditDateDlg editDateDlg = new EditDateDlg( parent, "New Date", !inApplet, calendarEntry, EditDateDlg.NEW,
			lModel.getPersons() );
			// Both this auto-cancel flag and the third constructor argument are derived from
			// inApplet.
			if ( inApplet )
				editDateDlg.setAutoCancel( true );
			EditDlgListener editDlgListener = new EditDlgListener( this, editDateDlg, EditDateDlg.NEW );
			editDateDlg.addWindowListener( editDlgListener );
			editDateDlg.setVisible( true );
		} else if ( command.equals( "View" ) )
		{
			CalendarEntry calendarEntry = sModel.getSelectedObject();
			int mode;
			// Reuses the Delete button's state, which updateScope sets from the same
			// selected-entry and ownership test.
			if ( delBtn.isEnabled() ) // deleting allowed: open in delete mode
				mode = EditDateDlg.VIEW_AND_DELETE;
			else
				mode = EditDateDlg.VIEW; // otherwise only view it
			EditDateDlg editDateDlg = new EditDateDlg( parent, "View Date", !inApplet, calendarEntry, mode, lModel.getPersons() );
			if ( inApplet )
				editDateDlg.setAutoCancel( true );
			EditDlgListener editDlgListener = new EditDlgListener( this, editDateDlg, mode );
			editDateDlg.addWindowListener( editDlgListener );
			editDateDlg.setVisible( true );
		} else if ( command.equals( "Delete" ) )
		{
			// Delete is enabled only while a selected entry exists, as updateScope sets it.
			Delete( sModel.getSelectedObject() );
		} else
			System.out.println(ae.getActionCommand());
	}

	public void handleEditDlgResult( EditDateDlg editDateDlg, int mode )
	{
	  CalendarEntry calendarEntry;

		// FIND_RESULT_NEW results are handled exactly like NEW ones.
		if ( mode == EditDateDlg.NEW || mode == EditDateDlg.FIND_RESULT_NEW )
		{
			calendarEntry = editDateDlg.getCalendarEntry();

	      // An overlapping entry is stored only after the user confirms in a Yes/No box whose
	      // second button is the default; without overlap New runs at once.
	      if ( dModel.isOverlapping( calendarEntry ) )
			{
				MsgBoxDlg msgBoxDlg = new MsgBoxDlg( parent, "New", !inApplet, "The new Date overlaps with an existing Date.\n" + "Insert anyway?", MsgBoxDlg.YESNO | MsgBoxDlg.ICONQUESTION | MsgBoxDlg.DEFBUTTON2 );
				if ( inApplet )
					msgBoxDlg.setAutoCancel( true );

				InsertYesNoListener insertYesNoListener = new InsertYesNoListener( this, msgBoxDlg, calendarEntry );
				msgBoxDlg.addWindowListener( insertYesNoListener );
				msgBoxDlg.setVisible( true );
			} else
			{
				New( calendarEntry );
			}
		}

		else if ( mode == EditDateDlg.VIEW_AND_DELETE )
		{
			// In VIEW_AND_DELETE mode only a dialog that reports a deletion leads to a delete;
			// VIEW mode results are ignored.
			if ( editDateDlg.getDeleted() )
			{
				calendarEntry = editDateDlg.getCalendarEntry();
				Delete( calendarEntry );
			}
		}
	}

	public void Delete( CalendarEntry calendarEntry )
	{
		// Periodic entries first ask through a Yes/No/Cancel box, and DeleteAllYesNoListener picks
		// the deleteAll flag from the answer; other entries are deleted at once.
		if ( calendarEntry.isPeriodic() )
		{
			MsgBoxDlg msgBoxDlg = new MsgBoxDlg( parent, "Delete", !inApplet, "Delete all occurrences of this periodic date?",
				MsgBoxDlg.YESNOCANCEL | MsgBoxDlg.ICONQUESTION | MsgBoxDlg.DEFBUTTON2 );
			if ( inApplet )
				msgBoxDlg.setAutoCancel( true );
			DeleteAllYesNoListener deleteAllYesNoListener = new DeleteAllYesNoListener( this, msgBoxDlg, calendarEntry );
			msgBoxDlg.addWindowListener( deleteAllYesNoListener );
			msgBoxDlg.setVisible( true );
		} else
			internalDelete( calendarEntry, false );
	}

	private void internalDelete( CalendarEntry calendarEntry, boolean deleteAll )
	{
		// Ownership is tested against the scope's user, whose calendar is shown, not against the
		// logged-in user.
		boolean isCreator = sModel.getUser().equals( calendarEntry.getCreator() );

		CalendarEntry parentEntry;
		// A whole series is removed by storing a clone marked DELETED_INSTANCE through putDate
		// rather than by a delete request. For a non-creator the clone gets an empty persons list
		// and that user as creator.
		if ( deleteAll ) // delete all occurrences of this periodic appointment
		{
			parentEntry = (CalendarEntry) calendarEntry.clone();
			parentEntry.setPeriodic (CalendarEntry.DELETED_INSTANCE);
			if ( !isCreator )
			{
				parentEntry.setPersons( new String[ 0 ] );
				parentEntry.setCreator( sModel.getUser() );
			}
			db.putDate( parentEntry );

		} else // delete single appointment
		{
			// A single delete is sent for the entry from reconstructParent, with isCreator passed
			// as the database's all flag.
			parentEntry = calendarEntry.reconstructParent();
			db.deleteDate( parentEntry, isCreator );
		}

		// if error
		String errorMsg = db.getErrorMsg();
		// After an error the date list is left as it was. Otherwise periodic entries trigger
		// periodicInvalidate, and others trigger invalidate only when their start falls inside the
		// current scope.
		if ( errorMsg != null )
		{
			new ErrorDlg( parent, "Error", !inApplet, errorMsg ).setAutoCancel( inApplet );
		}
		else if ( parentEntry.isPeriodic() )
			dModel.periodicInvalidate();
		else if ( sModel.matchesScope( parentEntry.getStart() ) )
			dModel.invalidate();
	}

	public void New( CalendarEntry calendarEntry )
	{
		// Same follow-up as internalDelete: an error dialog, or else periodic or in-scope
		// invalidation of the date list.
		db.putDate( calendarEntry );

		String errorMsg = db.getErrorMsg();
		if ( errorMsg != null )
		{
			new ErrorDlg( parent, "Error", !inApplet, errorMsg ).setAutoCancel( inApplet );
		}
		else if ( calendarEntry.isPeriodic() )
			dModel.periodicInvalidate( );
		else if ( sModel.matchesScope( calendarEntry.getStart() ) )
			dModel.invalidate();
	}

	public void itemStateChanged( ItemEvent ie )
	{
		// When logged in, the Choice index selects from getPersons; when logged out, the scope
		// user is cleared to null.
		if ( lModel.getLogedIn() )
			sModel.setUser( lModel.getPersons()[ userChoice.getSelectedIndex() ] );
		else
			sModel.setUser( null );
	}

	private void updateScope()
	{
		// atomic means one entry is selected. Example: with an entry selected in one's own
		// calendar, New is off and View and Delete are on; in someone else's calendar only View is
		// on.
		boolean atomic = sModel.getSelectedObject() != null;
		boolean myDate = lModel.getUser().equals( sModel.getUser() );
		newBtn.setEnabled( !atomic && myDate );
		viewBtn.setEnabled( atomic );
		delBtn.setEnabled( atomic && myDate );
		Assert.out.println( "Toolpanel: scope updated" );

	}

}
