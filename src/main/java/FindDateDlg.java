import java.awt.Dialog;
import java.awt.Frame;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * FindDateDlg ist ein Dialog, <BR>
 * der alle Personen eines bestimmten Personenvektors ausser dem Ersteller <BR>
 * anzeigt und den Benutzer nach den Angaben fragt, <BR>
 * nach denen ein moeglicher Termin gefunden werden soll. <BR>
 */
public class FindDateDlg extends Dialog implements java.awt.event.ActionListener
{
	/**
	* die Konstanten.
	*/
	private static final int SEARCHRANGE_UNIT= 2;
	private static final int SEARCHRANGE_WIDTH= 2;
	private static final String DEF_REQUIRETIME= "1:00";
	private static final String DEF_STARTTIME= "8:00";
	private static final String DEF_ENDTIME= "17:00";
		
	/**
	* der Vater.
	*/
	private Frame parent= null;

	/**
	* reagiert auf das Schliessen und Deaktivieren des FindDateDlg.<BR>
	*/
	static class FindDateDlgListener extends java.awt.event.WindowAdapter
	{
		/**
		* der FindDateDlg.
		*/
		private FindDateDlg owner;
		
		/**
		* die konstruktor klasse.
		*/
		FindDateDlgListener(FindDateDlg owner)
		{
			this.owner= owner;
		}
		
		/**
		* falls das Fenster geschlossen wird, <BR>
		* so wird der Dialog abgebrochen.
		* @param event das Ereignis, das ausgeloest wurde.
		*/	
		public void windowClosing(java.awt.event.WindowEvent event)
		{
			owner.setCanceled(true);
			owner.setVisible(false);
			owner.dispose();
		}

		/**
		* die Aktivierung wird ignoriert.
		* @param event das Ereignis, das ausgeloest wurde.
		*/	
		public void windowActivated(java.awt.event.WindowEvent event)
		{
		}

		/**
		* falls der automatische Abbruch gesetzt ist <BR>
		* und der FindDateDlg deaktiviert wird, <BR>
		* so wird der FindDateDlg abgebrochen.
		* @param event das Ereignis, das ausgeloest wurde.
		*/	
		public void windowDeactivated(java.awt.event.WindowEvent event)
		{
			// Deactivation cancels the dialog only while auto cancel is set. It is switched off
			// while a child dialog is open.
			if(owner.autoCancel && owner.isVisible())
			{
				owner.setCanceled(true);
				owner.setVisible(false);
				owner.dispose();
			}
		}
	}
	
	/**
	* reagiert auf das Schliessen des DateChooserDlges <BR>
	* und traegt das Datum in das vielleicht benoetigte TextField ein. <BR>
	*/
	static class DateListener extends java.awt.event.WindowAdapter
	{
		/**
		* der FindDateDlg.
		*/
		private FindDateDlg owner;
		/**
		* der DateChooserDlg.
		*/
		private DateChooserDlg dateDlg;
		/**
		* true falls das 2. Textfield gesetzt werden soll, sonst false.
		*/
		private boolean secondBtn;
		
		/**
		* der konstruktor.
		*/
		public DateListener(FindDateDlg owner, DateChooserDlg dateDlg, boolean secondBtn)
		{
			this.owner= owner;
			this.dateDlg= dateDlg;
			this.secondBtn= secondBtn;
		}
		
		public void windowClosed(java.awt.event.WindowEvent event)
		{
			if(owner.autoDisable)
			{
				// If the date chooser had switched off auto cancel, it is switched back on when
				// the chooser closes. Otherwise losing focus to the chooser would cancel this
				// dialog.
				owner.autoCancel= true;
				owner.autoDisable= false;
			}
			
			// The selected date is written into the start or end field only if the chooser was not
			// cancelled.
			if(!dateDlg.getCanceled())
			{
				if(secondBtn)
					owner.endDateText.setText(owner.dateFormatter.format(dateDlg.getDate()));
				else
					owner.startDateText.setText(owner.dateFormatter.format(dateDlg.getDate()));
			}
		}
	}
	
	/**
	* reagiert darauf, dass die Nachricht geschlossen wurde. <BR>
	*/
	static class MsgListener extends java.awt.event.WindowAdapter
	{
		/**
		* der FindDateDlg.
		*/
		private FindDateDlg owner;

		/**
		* die konstruktor klasse.
		*/
		MsgListener(FindDateDlg owner)
		{
			this.owner= owner;
		}
		
		/**
		* setzt den automatischen Abbruch wieder ein und entfernt das Flag.
		* @param event das Ereignis, das ausgeloest wurde.
		*/	
		public void windowClosed(java.awt.event.WindowEvent event)
		{
			// Auto cancel is restored after the message box closes. makeMsgBox had switched it off
			// so that showing the message does not cancel this dialog.
			owner.autoCancel= true;
			owner.autoDisable= false;
		}
	}
	
	/**
	* das Flag, dass angibt, dass ein 'cancel' geschehen ist.
	*/
	private boolean canceled = false;
	/**
	* das Flag, dass angibt, ob ein automatisches 'cancel' bei 'deactivated' geschehen soll.
	*/
	private boolean autoCancel = false;
	/**
	* das Flag, dass angibt, ob eine Nachricht angezeigt werden soll, <BR>
	* und demnach der automatische Abbruch eingestellt werden soll.
	*/
	private boolean autoDisable = false;

	/**
	* der Button, der den Dialog mit ok abschliesst. <BR>
	*/
	private java.awt.Button okButton;
	/**
	* der Button, der den Dialog mit cancel abschliesst. <BR>
	*/
	private java.awt.Button cancelButton;
	
	/**
	* das Textfeld, das das Startdatum enthaelt. <BR>
	*/
	private java.awt.TextField startDateText;
	/**
	* das Textfeld, das das Enddatum enthaelt. <BR>
	*/
	private java.awt.TextField endDateText;
	/**
	* der Button, der den Datums-Auswahl-Dialog zum Setzen des Startdatums aufruft. <BR>
	*/
	private java.awt.Button startDateSelBtn;
	/**
	* der Button, der den Datums-Auswahl-Dialog zum Setzen des Enddatums aufruft. <BR>
	*/
	private java.awt.Button endDateSelBtn;

	/**
	* das Textfeld, das die benoetigte Dauer enthaelt. <BR>
	*/
	private java.awt.TextField requireTimeText;
	/**
	* das Textfeld, das die Startzeit enthaelt. <BR>
	*/
	private java.awt.TextField startTimeText;
	/**
	* das Textfeld, das die Endzeit enthaelt. <BR>
	*/
	private java.awt.TextField endTimeText;

	/**
	* die Liste, die alle Personen enthaelt, zu denen noch ein Termin gesucht werden soll. <BR>
	*/
	private java.awt.List personsList;
	/**
	* der Vektor, der alle Namen enthaelt, zu denen der Eintrag gesucht wird.
	*/
	private java.util.Vector personsVector;
	/**
	* der Ersteller.
	*/
	private String creator;

	/**
	* der Calendar, der Datumsoperationen duchfuehrt.
	*/
	private Calendar cal;

	/**
	* der Vektor, der alle DateDupeln enthaelt, die die moeglichen Zeiteinträge verkoerpern.
	*/
	private java.util.Vector resultVector;

	/**
	* die Minuten der benoetigten Dauer.
	*/
	private int min;
	
	/**
	* die Stunden der benoetigten Dauer.
	*/
	private int hour;
	
	/**
	* der Formatierer für das Datum.
	*/
	private java.text.SimpleDateFormat dateFormatter;
	
	/**
	* konstruiert eine neuen Find-Dialog. <BR>
	* @param parent der Parent dieses Dialoges. Untergeordnete zum parent werden geschlossen, wenn der parent geschlossen wird, <BR>
	* null, wenn der Dialog keinen parent hat.
	*/
	public FindDateDlg(Frame parent, String[] persons, String creator)
	{
		super(parent);
		this.parent= parent;
		init(persons, creator);
	}
	
	/**
	* konstruiert eine neuen Find-Dialog. <BR>
	* @param parent der Parent dieses Dialoges. Untergeordnete zum parent werden geschlossen, wenn der parent geschlossen wird, <BR>
	* null, wenn der Dialog keinen parent hat.
	* @param modal der modale Zustand des Dialoges. true, wenn er modal ist.
	*/
	public FindDateDlg(Frame parent, boolean modal, String[] persons, String creator)
	{
		super(parent, modal);
		this.parent= parent;
		init(persons, creator);
	}
	
	/**
	* konstruiert eine neuen Find-Dialog. <BR>
	* @param parent der Parent dieses Dialoges. Untergeordnete zum parent werden geschlossen, wenn der parent geschlossen wird, <BR>
	* null, wenn der Dialog keinen parent hat.
	* @param title der Titel des Dialoges.
	*/
	public FindDateDlg(Frame parent, String title, String[] persons, String creator)
	{
		super(parent, title);
		this.parent= parent;
		init(persons, creator);
	}
	
	/**
	* konstruiert eine neuen Find-Dialog. <BR>
	* @param parent der Parent dieses Dialoges. Untergeordnete zum parent werden geschlossen, wenn der parent geschlossen wird, <BR>
	* null, wenn der Dialog keinen parent hat.
	* @param modal der modale Zustand des Dialoges. true, wenn er modal ist.
	* @param title der Titel des Dialoges.
	*/
	public FindDateDlg(Frame parent, String title, boolean modal, String[] persons, String creator)
	{
		super(parent, title, modal);
		this.parent= parent;
		init(persons, creator);
	}

	/**
	* konstruiert die initalen Daten des Dialoges. Vektor, Ersteller
	*/
	private void init(String[] persons, String creator)
	{
		// persons must not be null. Its names are copied in order, and duplicates are kept.
		personsVector= new java.util.Vector();
		for(int i=0;i<persons.length;i++)
			personsVector.addElement(persons[i]);
		this.creator= creator;
		
		resultVector= new java.util.Vector();
		
		this.addWindowListener(new FindDateDlgListener(this));
		
		dateFormatter= new java.text.SimpleDateFormat("dd.MM.yy");
		
		java.awt.GridBagLayout gridBagLayout= new java.awt.GridBagLayout();
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		java.awt.Container panel= new InsetsPanel(new java.awt.Insets(15,20,15,20));
		
		// falls selektiert wurde
		okButton = new java.awt.Button("OK");
		okButton.addActionListener(this);
		
		// falls abgebrochen wurde
		cancelButton = new java.awt.Button("Cancel");
		cancelButton.addActionListener(this);

		// beide Buttons anordnen
		java.awt.Container btnPnl= new InsetsPanel(new java.awt.Insets(15,0,0,0));
		btnPnl.setLayout(new java.awt.GridLayout(1,2,10,0));
		btnPnl.add(okButton);
		btnPnl.add(cancelButton);

		cal= CalendarCreator.get();
		
		cal.setTime(new java.util.Date());
		// The default search range runs from tomorrow to two months after tomorrow.
		cal.add(java.util.Calendar.DAY_OF_MONTH, 1);
		
		java.awt.Label startDateLbl= new java.awt.Label("Start Date:");

		startDateText= new java.awt.TextField(dateFormatter.format(cal.getTime()),8);

		startDateSelBtn= new java.awt.Button("Select");
		startDateSelBtn.addActionListener(this);
		cal.add(SEARCHRANGE_UNIT, SEARCHRANGE_WIDTH);

		java.awt.Label endDateLbl= new java.awt.Label("End Date:");

		endDateText= new java.awt.TextField(dateFormatter.format(cal.getTime()),8);

		endDateSelBtn= new java.awt.Button("Select");
		endDateSelBtn.addActionListener(this);

		java.awt.Label requireTimeLbl= new java.awt.Label("Time Require:");

		requireTimeText= new java.awt.TextField(DEF_REQUIRETIME,5);

		java.awt.Label startTimeLbl= new java.awt.Label("Start Time:");

		startTimeText= new java.awt.TextField(DEF_STARTTIME,5);

		java.awt.Label endTimeLbl= new java.awt.Label("End Time:");

		endTimeText= new java.awt.TextField(DEF_ENDTIME,5);

		java.awt.Container labelPnl= new java.awt.Panel(new java.awt.GridLayout(3,1));
		labelPnl.add(requireTimeLbl);
		labelPnl.add(startTimeLbl);
		labelPnl.add(endTimeLbl);

		java.awt.Container textPnl= new java.awt.Panel(new java.awt.GridLayout(3,1));
		textPnl.add(requireTimeText);
		textPnl.add(startTimeText);
		textPnl.add(endTimeText);

		personsList= new java.awt.List(6, true);

		int size= personsVector.size();
		for(int i= 0; i<size; i++)
		{
			String elem= (String) personsVector.elementAt(i);
			// The creator is not offered in the selection list. getPersons appends the creator at
			// the end.
			if(!creator.equals(elem))
				personsList.add(elem);
		}

		// zeichnen
		panel.setLayout(gridBagLayout);

		gridBagConstraints.insets = new java.awt.Insets(5, 6, 5, 6);
		gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagLayout.setConstraints(startDateLbl, gridBagConstraints);
		panel.add(startDateLbl);
		gridBagConstraints.anchor = java.awt.GridBagConstraints.CENTER;
		gridBagConstraints.gridwidth = java.awt.GridBagConstraints.RELATIVE;
		gridBagLayout.setConstraints(startDateText, gridBagConstraints);
		panel.add(startDateText);
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		gridBagLayout.setConstraints(startDateSelBtn, gridBagConstraints);
		panel.add(startDateSelBtn);

		gridBagConstraints.gridwidth = 1;
		gridBagLayout.setConstraints(endDateLbl, gridBagConstraints);
		panel.add(endDateLbl);
		gridBagConstraints.anchor = java.awt.GridBagConstraints.CENTER;
		gridBagConstraints.gridwidth = java.awt.GridBagConstraints.RELATIVE;
		gridBagLayout.setConstraints(endDateText, gridBagConstraints);
		panel.add(endDateText);
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		gridBagLayout.setConstraints(endDateSelBtn, gridBagConstraints);
		panel.add(endDateSelBtn);

		SeparatorCanvas separator= new SeparatorCanvas();
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.CENTER;
		gridBagLayout.setConstraints(separator, gridBagConstraints);
		panel.add(separator);

		gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
		gridBagConstraints.gridwidth = 1;
		gridBagLayout.setConstraints(labelPnl, gridBagConstraints);
		panel.add(labelPnl);
		gridBagConstraints.gridwidth = java.awt.GridBagConstraints.RELATIVE;
		gridBagLayout.setConstraints(textPnl, gridBagConstraints);
		panel.add(textPnl);
		gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		gridBagLayout.setConstraints(personsList, gridBagConstraints);
		panel.add(personsList);

		SeparatorCanvas separator2= new SeparatorCanvas();
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridheight = java.awt.GridBagConstraints.RELATIVE;
		gridBagLayout.setConstraints(separator2, gridBagConstraints);
		panel.add(separator2);

		gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
		gridBagConstraints.gridheight = java.awt.GridBagConstraints.REMAINDER;
		gridBagLayout.setConstraints(btnPnl, gridBagConstraints);
		panel.add(btnPnl);
		
		// add panel
		this.add(panel);
		this.pack();
		this.setResizable(false);
	}

	/**
	* liefert den vektor der Ergebnisse zurueck. <BR>
	* @return den Vektor.
	*/
	public Vector getResultVector()
	{
		return resultVector;
	}
	
	/**
	* liefert die Minuten die benoetigte Dauer zurueck. <BR>
	* @return die Minuten.
	*/
	public int getMinutesReqire()
	{
		return min;
	}
	
	/**
	* liefert die Stunden die benoetigte Dauer zurueck. <BR>
	* @return die Stunden.
	*/
	public int getHoursReqire()
	{
		return hour;
	}
	
	/**
	* liefert einen teilweise definierten CalendarEintrag <BR>
	* mit dem Ersteller und den ausgewaehlten Personen zurueck. <BR> 
	* @return den CalendarEntry.
	*/
	public CalendarEntry getCalendarEntry()
	{
		CalendarEntry entry= new CalendarEntry(creator);
		entry.setPersons(personsList.getSelectedItems());
		
		return entry;
	}
	
	/**
	* liefert die ausgewaehlten Personen und zuletzt den Ersteller zurueck.
	*/
	public String[] getPersons()
	{
		String[] selected= personsList.getSelectedItems();

		// There is one extra slot so that the creator is always the last element, even when nobody
		// is selected.
		String[] persons= new String[selected.length + 1];
		
		for(int i= 0; i< selected.length; i++)
			persons[i] = selected[i];
			
		persons[selected.length]= creator;
			
		return persons;
	}
	
	/**
	* erstellt eine neue Nachrichtenbox.
	*/
	private void makeMsgBox(String msg)
	{
		MsgBoxDlg m= new MsgBoxDlg(parent, this.getTitle(), this.isModal(), msg, MsgBoxDlg.ICONINFORMATION);
		// Auto cancel is suspended while the message is shown, and MsgListener restores it
		// afterwards. The autoDisable flag records that it has to be restored.
		if(autoCancel)
		{
			autoCancel= false;
			autoDisable= true;
			m.addWindowListener(new MsgListener(this));
			m.setAutoCancel(true);
		}
		m.setVisible(true);
	}

	/**
	* diese Methode liest alle Textfelder und liest daraus alle Informationen. <BR>
	* Falls alles ok ist, so wird der Vektor mit den Zeiten fuer einen moeglichen Termin gefuellt. <BR>
	* ferner wird die Zeitdauer und das Datum ermittelt. <BR>
	* Falls etwas falsch ist, so wird die Nachricht ausgegeben. <BR>
	* @return true, falls alles in den Textfeldern definiert ist, sonst false.
	*/
	private boolean readResults()
	{
		java.util.Date dateStandard;
		java.util.Date dateStart;
		java.util.Date dateEnd;
	
		java.util.Date timeRequire;
		java.util.Date timeStart;
		java.util.Date timeEnd;
	
		java.text.ParsePosition parsePos= new java.text.ParsePosition(0);
		java.text.SimpleDateFormat fmt= new java.text.SimpleDateFormat("dd.MM.yy.HH:mm:ss");
		
		// Start-Date lesen
		String tmp= startDateText.getText();
		// A midnight time is appended so that the single format "dd.MM.yy.HH:mm:ss" can read every
		// field. A parse failure returns null, and the ParsePosition must be reset before each
		// later parse.
		tmp+= ".00:00:00";
		try
		{
			dateStart= fmt.parse(tmp, parsePos);
		}catch(NullPointerException e)
		{
			dateStart= null;
		}
		if(dateStart == null)
		{
			startDateText.setText("");
			startDateText.requestFocus();
			makeMsgBox("Please insert the start date as 'dd.mm.yy'.");
			return false;
		}
		// The date is copied so that later changes to dateEnd or the calendar cannot move the
		// start of the range.
		dateStandard= new Date(dateStart.getTime());

		// End-Date lesen
		parsePos.setIndex(0);
		tmp= endDateText.getText();
		tmp+= ".00:00:00";
		try
		{
			dateEnd= fmt.parse(tmp, parsePos);
		}catch(NullPointerException e)
		{
			dateEnd= null;
		}
		if(dateEnd == null)
		{
			endDateText.setText("");
			endDateText.requestFocus();
			makeMsgBox("Please insert the end date as 'dd.mm.yy'.");
			return false;
		}
		
		// StandardDate auf EndDate
		dateEnd= new Date(dateEnd.getTime());
		// An end date before the start date is rejected. The same day is allowed.
		if(dateEnd.before(dateStandard))
		{
			endDateText.setText("");
			endDateText.requestFocus();
			makeMsgBox("Please insert a end date that is before the start date.");
			return false;
		}
		
		// EndDate schliesst den ganzen letzten Tag ein
		cal.setTime(dateEnd);
		cal.add(java.util.Calendar.DAY_OF_MONTH, 1);
 		dateEnd.setTime(cal.getTime().getTime());

		// Dauer lesen: 'hh:mm' wird als Minuten und Sekunden geparst
		parsePos.setIndex(0);
		tmp= startDateText.getText();
		// The prefix "00:" fills the hour slot, so the text "hh:mm" is read as minutes and seconds
		// of the start date.
		tmp+= ".00:" + requireTimeText.getText();
		try
		{
			Date d= fmt.parse(tmp, parsePos);
			cal.setTime(d);
			// Because of the ".00:" prefix, the field's 'hh:mm' lands in the minute and second
			// slots of the pattern, so MINUTE holds the hours and SECOND the minutes. Example:
			// "1:30" gives hour 1 and min 30.
			hour= cal.get(java.util.Calendar.MINUTE);
			min= cal.get(java.util.Calendar.SECOND);
		}catch(NullPointerException e)
		{
			hour= 0;
			min= 0;
		}
		// The duration must be between 1 minute and 24 hours inclusive; a parse failure leaves
		// 0:00 and is rejected here.
		if(hour*60+min < 1 || hour*60+min > 24*60)
		{
			requireTimeText.setText("");
			requireTimeText.requestFocus();
			makeMsgBox("Please insert a time require between one minute\nand 24 hours as 'hh:mm'.");
			return false;
		}
		
		// Tageszeit lesen
		parsePos.setIndex(0);
		// The times are parsed on the start date so that they fall on the same day as the first
		// candidate.
		tmp= startDateText.getText();
		tmp+= "." + startTimeText.getText();
		tmp+= ":00";
		try
		{
			timeStart= fmt.parse(tmp, parsePos);
		}catch(NullPointerException e)
		{
			timeStart= null;
		}
		if(timeStart == null)
		{
			startTimeText.setText("");
			startTimeText.requestFocus();
			makeMsgBox("Please insert the start time as 'hh:mm'.");
			return false;
		}
		timeStart= new Date(timeStart.getTime());

		// End-Zeit lesen
		parsePos.setIndex(0);
		tmp= startDateText.getText();
		tmp+= "." + endTimeText.getText();
		tmp+= ":00";
		try
		{
			timeEnd= fmt.parse(tmp, parsePos);
		}catch(NullPointerException e)
		{
			timeEnd= null;
		}
		if(timeEnd == null)
		{
			endTimeText.setText("");
			endTimeText.requestFocus();
			makeMsgBox("Please insert the end time as 'hh:mm'.");
			return false;
		}
		timeEnd= new Date(timeEnd.getTime());
		
		// If the end time is earlier than the start time, the daily window runs past midnight, so
		// the start is moved back one day. Example: 22:00 to 02:00 becomes 22:00 the previous day
		// to 02:00.
		if(timeEnd.before(timeStart))
		{
			cal.setTime(timeStart);
			cal.add(java.util.Calendar.DAY_OF_MONTH, -1);
			timeStart.setTime(cal.getTime().getTime());
		}
		
		// Suche bei StartDate auf Anfang mit Dauer
		resultVector.removeAllElements();
		
		timeRequire= new Date(timeStart.getTime());
		cal.setTime(timeRequire);
		cal.add(java.util.Calendar.HOUR_OF_DAY, hour);
		cal.add(java.util.Calendar.MINUTE, min);
		timeRequire.setTime(cal.getTime().getTime());
		
		// Dauer passt nicht in das Zeitfenster: kein Ergebnis
		if(timeRequire.after(timeEnd) && !timeStart.equals(timeEnd))
			return true;

		// The first candidate covers the whole search range, from midnight of the start date to
		// midnight after the end date. The loop below then carves out the excluded time of each
		// day.
		resultVector.addElement(new DateDupel(dateStandard.getTime(), dateEnd.getTime()));

		// gleiche Start- und Endzeit: der ganze Zeitraum ist moeglich
		if(timeStart.equals(timeEnd))
			return true;

		// The daily excluded interval runs from the window end to the next window start. Example:
		// with 8:00 to 17:00, it is 17:00 to 8:00 of the following day. It starts one day earlier
		// so that the morning of the first day is excluded as well.
		timeRequire.setTime(timeEnd.getTime());
		
		// Suche bei StartDate auf Ende mit Dauer
		timeEnd.setTime(timeStart.getTime());
		
		// timeStart now refers to the same Date object as timeRequire. Later setTime calls on
		// timeStart also change timeRequire.
		timeStart= timeRequire;
		cal.setTime(timeStart);
		cal.add(java.util.Calendar.DAY_OF_MONTH, -1);
		timeStart.setTime(cal.getTime().getTime());

		// jeder Tag wird geprueft, ob ein Termin belegt ist und der Vektor angepasst
		DateDupel dateDupel;
		// Each iteration only trims or splits the last element of the result vector. This relies
		// on the excluded intervals moving forward one day per iteration.
		while(!timeStart.after(dateEnd))
		{
			dateDupel= (DateDupel) resultVector.lastElement();
			
			DateDupel tmpDateDupel= new DateDupel(timeStart.getTime(), timeEnd.getTime());
			
			// The last candidate starts inside the excluded interval, so its start is moved to the
			// end of that interval.
			if(dateDupel.startsIn(tmpDateDupel))
			{
				// Start liegt in letzter Box, damit Start veraendern
				dateDupel.start.setTime(tmpDateDupel.end.getTime());
				
				//no creation to do, only changes
			}
			else if(tmpDateDupel.isIn(dateDupel))
			{
				// DateDupel in ResultVector teilen
				DateDupel separateDupel= new DateDupel(dateDupel.start.getTime(), tmpDateDupel.start.getTime());
				
				// Letzten DateDupel anpassen
				dateDupel.start.setTime(tmpDateDupel.end.getTime());
				
				//Neuen DateDupel eintragen
				resultVector.insertElementAt(separateDupel, resultVector.size()-1);
			}
			else if(tmpDateDupel.startsIn(dateDupel))
			{
				// Ende liegt in letzter Box, damit Ende veraendern
				dateDupel.end.setTime(tmpDateDupel.start.getTime());
			}

			// die ausgeschlossene Zeit wird auf den naechsten Tag gelegt
			cal.setTime(timeStart);
			cal.add(java.util.Calendar.DAY_OF_MONTH, 1);
			timeStart.setTime(cal.getTime().getTime());
			cal.setTime(timeEnd);
			cal.add(java.util.Calendar.DAY_OF_MONTH, 1);
			timeEnd.setTime(cal.getTime().getTime());
		}
		return true;
	}

  /**
	* das Ereignis wird verarbeitet.
	*
	* @param event das Ereignis, das ausgeloest wurde.
 	*/
	public void actionPerformed(java.awt.event.ActionEvent event)
	{
		String command=event.getActionCommand();
	
		if (command.equals("Cancel"))
		{
			// Man moechte abbrechen
			canceled = true;
			setVisible(false);
			dispose();
		}
		else if(command.equals("Select"))
		{
			// DateChooser aktivieren
			java.util.Calendar cal= CalendarCreator.get();
			// The source button decides which text field the chosen date is written into.
			boolean secondBtn= (endDateSelBtn == event.getSource());

			// Auto cancel is suspended because opening the chooser deactivates this dialog.
			if(autoCancel)
			{
				autoCancel= false;
				autoDisable= true;
			}
			DateChooserDlg dlg= new DateChooserDlg(parent, "Select Date", this.isModal(), cal, CalendarCreator.getLocale());
			dlg.addWindowListener(new DateListener(this, dlg, secondBtn));
			dlg.setVisible(true);
		}
		else
		{
			// The dialog closes only if every input was valid. Otherwise it stays open, with the
			// faulty field cleared and focused.
			if(readResults())
			{
				setVisible(false);
				dispose();
			}
		}
	}

	/**
	* liefert ob der Dialog abgebrochen wurde.<BR>
	*@return true, wenn canceled, sonst false.
	*/
	public boolean getCanceled()
	{
		return canceled;
	}
	
	/**
	* wichtig, wenn dieser Dialog genutzt wird. Einstellungsflag des canceled-Zustandes <BR>
	* @param cancel ob der Dialog als abgebrochen gilt.
	*/
	public void setCanceled(boolean cancel)
	{
		canceled= cancel;
	}

	/**
	* liefert ob der Dialog automatisch abgebrochen werden soll, wenn man ausserhalb klickt.<BR>
	* @return true, wenn es automatisch abgebrochen werden soll, sonst false.
	*/
	public boolean getAutoCancel()
	{
		return autoCancel;
	}
	
	/**
	* wichtig, wenn dieser Dialog genutzt wird. Einstellungsflag des autoCancel-Zustandes bei 'deactivated'<BR>
	* @param auto ob ein 'cancel' bei 'deactivated' geschehen soll.
	*/
	public void setAutoCancel(boolean auto)
	{
		autoCancel= auto;
	}
}
