import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/** this dialog appears, when a user want to create or change a calendar date.
  * it gives access to the parameter of the general, person & notes session
  * and over to the periodic settings
  */
public class EditDateDlg extends Dialog implements ActionListener, ItemListener
{
  /* constants for the allowed operations */
  public static final int NEW  = 0; /* make a new date */
  public static final int EDIT = 1; /* changing an existing date */
  public static final int VIEW = 2; /* only view an existing date */
  public static final int VIEW_AND_DELETE = 3; /* view and delete an existing date*/
  public static final int FIND_RESULT_NEW = 4;   /* only view is allowed, but a new one can be created from the found date */

  /* Alarm setting are disbaled in this version */
  private static final boolean DISPLAY_ALARM_SETTINGS = false;

  /* Identifiers of the cards in the card panel */
  private static final String GENERAL_PANEL  = "g"; /* the general session */
  private static final String PERSONS_PANEL  = "p"; /* the persons session */
  private static final String NOTES_PANEL    = "n"; /* the notes session */
  private static final String PERIODIC_PANEL = "per"; /* the periodic session */

  /* GUI components */
  private Panel cardPanel;
  private TabbedChoice tabbedChoice;
  private CardLayout cardLayout;

  /* object data */
  private Frame parent;
  private CalendarEntry entry;
  private Vector personsVector; /* vector of persons */
  private int mode; /* operation mode */


  /* OK,Cancel & Delet (Remove) button in the lower part */
  private Button okBtn, cancelBtn, deleteBtn;

  /* General session */
  private TextField dateText; /* shows the date of the entry */
  private Button dateSelBtn; /* opens the date selection dialog */
  private TextField startText, endText; /* start & end time */
  private TextField creatorText; /* the creator as name */
  private TextField descText, locText; /* description & location */
  private Checkbox alarmCheckbox; /* alarm on/off */
  private TextField alarmText; /* quantity for alarm time */
  private Label alarmLabel; /* the label "before" */
  private Choice alarmChoice; /* Minutes or Hours before alarm */
  private Checkbox privateCheckbox; /* private or public state */

  /* Persons session */
  private List personsList; /* list of persons */

  /* Notes session */
  private TextArea notesText; /* the notes of the calendar entry */

  /* Periodic session */
  private Checkbox periodicCheckbox; /* period or once state */
  private CheckboxGroup cbg; /* grouping for the next 3 checkboxes */
  private Checkbox daylyCheckbox, weeklyCheckbox, monthlyCheckbox; /* dayly, weekly or monthly period */
  private TextField daylyText; /* quantity for dayly period */
  private Label daylyLabel; /* the label "days" */
  private TextField weeklyText; /* quantity for weeky period */
  private Label weeklyLabel; /* the label "weeks" */
  private TextField monthlyText; /* quantity for monthly period */
  private Label monthlyLabel1, monthlyLabel2; /* the label "every" and "Month" */
  private Choice periodicChoice; /* selects same month or same week of a month */
  private Checkbox expirCheckbox; /* use an expiration date or not */
  private TextField expirText; /* shows the expiration date */
  private Button expirSelBtn; /* opens the date selection dialog */
  private SimpleDateFormat dateFormatter, timeFormatter, dateTimeFormatter; /* parser and formatter for entries */

  /* dialog state */
  private boolean canceled; /* dialog canceled flag */
  private boolean autoCancel; /* canceled because of deactivation flag */
  private boolean autoDisable; /* disable a running autoCancel */
  private boolean deleted; /* dialog with a deleted entry is closed */


 /** E D I T   D A T E   D L G   C O N S T R U C T O R S                     */
 public EditDateDlg(Frame _parent, CalendarEntry _entry, int _mode,
                    String titles[]) {
   super(_parent);
   init(_parent,_entry,_mode,titles);
 }

 public EditDateDlg(Frame _parent, boolean _modal, CalendarEntry _entry,
                    int _mode, String titles[]) {
   super(_parent,_modal);
   init(_parent,_entry,_mode,titles);
 }

 public EditDateDlg(Frame _parent, String _title, CalendarEntry _entry,
                    int _mode, String titles[]) {
   super(_parent, _title);
   init(_parent,_entry,_mode,titles);
 }

 public EditDateDlg(Frame _parent, String _title, boolean _modal,
                    CalendarEntry _entry, int _mode, String titles[]) {
   super(_parent,_title,_modal);
   init(_parent,_entry,_mode,titles);
 }

 public boolean getCanceled() { return canceled; }

 /* property auto cancel */
 public boolean getAutoCancel() { return autoCancel; }
 public void setAutoCancel(boolean _ac) {autoCancel = _ac; }

 public boolean getDeleted() { return deleted; }
 public CalendarEntry getCalendarEntry() { return entry; }


 /** E D I T   D A T E   D L G   P R I V A T E   M E T H O D S               */
 /** u t i l   m e t h o d s                                                  */
 private void init(Frame _parent,CalendarEntry _entry,int _mode,String titles[])
 {
   parent = _parent;
   entry = _entry;
   mode = _mode;
   personsVector = new Vector();
   // The titles are copied into a Vector, so later changes to the caller's array do not alter the
   // persons list.
   for (int i=0; i<titles.length; i++)
     personsVector.addElement(titles[i]);
   addWindowListener(new QuitListener(this));

   /* init the date formater */
   dateFormatter = new SimpleDateFormat("dd.MM.yy");
   timeFormatter = new SimpleDateFormat("HH:mm");
   dateTimeFormatter = new SimpleDateFormat("dd.MM.yy.HH:mm");

   /* set the layout of Dialog to GridLayout - one cell & lines */
   /* for a tabbed choice componente and the panel with the cards, containing */
   /* the info for general, person, notes & periodic entries.   */
   setLayout(new GridLayout(1,1));
   tabbedChoice = new TabbedChoice();

   /* sets the buttons: OK, Cancel & Delete in a panel with grid layout */
   Container buttonRow = new Panel(new GridLayout(1,3,10,0));
   okBtn = new Button("OK");
   okBtn.addActionListener(this);
   buttonRow.add(okBtn);
   cancelBtn = new Button("Cancel");
   cancelBtn.addActionListener(this);
   buttonRow.add(cancelBtn);
   deleteBtn = new Button("Delete");
   // In these modes the delete button also gets no listener, so "Delete" can never reach
   // actionPerformed from them.
   if ((mode == NEW) || (mode == VIEW) || (mode == FIND_RESULT_NEW))
     deleteBtn.setEnabled(false);
   else deleteBtn.addActionListener(this);
   buttonRow.add(deleteBtn);

   /* set the card layout between the tabbed choice and the button row.  */
   /* The cards corresponding to the choices on the tabbed choice  */
   cardLayout = new CardLayout();
   cardPanel = new Panel(cardLayout);

   /* PANEL for the general session:                                      */
   /* Date & Time                                                         */
   /* Text:  start ............... end ..............                    */
   /* Box description ............                                        */
   /* Text:  location ............                                        */
   /* CheckBox_o private                                                  */
   /* Groop it in a RowSheet                                              */
   /* set the layout manager to GridBagLayout for the general session */
   GridBagLayout gbl = new GridBagLayout();
   GridBagConstraints sheetConstraints = new GridBagConstraints();
   Panel generalSheet = new Panel(gbl); /* the sheet for the general session */
   generalSheet.setBackground(SystemColor.control);
   Label dateLabel = new Label("Date:");
   dateText = new TextField(8);
   dateSelBtn = new Button("Select");
   dateSelBtn.addActionListener(this);
   Label startLabel = new Label("Start:");
   startText = new TextField(10);
   Label endLabel = new Label("End:");
   endText = new TextField(10);
   /* print the date if it is not zero */
   if (entry.getStart().getTime() != CalendarEntry.INVALID_DATE) {
     dateText.setText(dateFormatter.format(entry.getStart()));
     startText.setText(timeFormatter.format(entry.getStart()));
     // The end time is shown only when a start exists and the end is non-zero.
     if (entry.getEnd().getTime() != CalendarEntry.INVALID_DATE)
       endText.setText(timeFormatter.format(entry.getEnd()));
   }
   Label creatorLabel = new Label("Creator:");
   creatorText = new TextField(entry.getCreator()); /* the name of the creator */
   // The creator is shown but cannot be changed here. readResults never writes it back.
   creatorText.setEditable(false);
   /* a container with grid layout for the description and text box description */
   Container descRow = new Panel(new GridLayout(2,1,0,10));
   Container locRow = new Panel(new GridLayout(2,1,0,10));
   descRow.add(new Label("Description:"));
   descText = new TextField(entry.getDescription(), 30);
   locRow.add(descText);
   descRow.add(new Label("Location:"));
   locText = new TextField(entry.getLocation(), 30);
   locRow.add(locText);
   alarmCheckbox = new Checkbox("Alarm");
   alarmCheckbox.addItemListener(this);
   alarmText = new TextField(2);
   alarmChoice = new Choice(); /* box for choice between minutes & hours */
   alarmChoice.add("Minute(s)");
   alarmChoice.add("Hour(s)");
   alarmLabel = new Label("before");
   /* preset the alarm time and the choice box */
   if ((entry.getStart().getTime()!=CalendarEntry.INVALID_DATE) &&
       (entry.getAlertTime().getTime()!=CalendarEntry.INVALID_DATE)) {
     // This turns the stored alert time back into an offset before the start, in minutes: whole
     // hours are shown as hours with the choice set to "Hour(s)", anything else as minutes.
     long alertMinutes = (entry.getStart().getTime()
	                           - entry.getAlertTime().getTime()) / (60 * 1000);
     if (alertMinutes % 60 != 0)
       alarmText.setText(Long.toString(alertMinutes));
     else {
       alarmText.setText(Long.toString(alertMinutes / 60));
       alarmChoice.select(1);
     }
     alarmCheckbox.setState(true);
   }
   else alarmText.setText("15"); /* a defualt alarm value */

   privateCheckbox = new Checkbox("Private");
   if (entry.isPrivate())
     privateCheckbox.setState(true);
   // updateEnabled(0) only touches the general components, so it must run after the alarm and
   // private controls exist. The other panels' calls come after their own controls are built.
   updateEnabled(0); /* update not allowed or deselected state */

   /* set sheetConstraints of the sheet and add the components */
   sheetConstraints.anchor = GridBagConstraints.WEST; /* all components start left */
   sheetConstraints.insets = new Insets(5,6,5,6);/* every component has a border */
   sheetConstraints.gridwidth = 1;
   sheetConstraints.gridheight = 1;
   gbl.setConstraints(dateLabel, sheetConstraints);
   generalSheet.add(dateLabel);
   sheetConstraints.gridwidth = GridBagConstraints.RELATIVE;
   gbl.setConstraints(dateText, sheetConstraints);
   generalSheet.add(dateText);
   sheetConstraints.gridwidth = GridBagConstraints.REMAINDER;
   gbl.setConstraints(dateSelBtn, sheetConstraints);
   generalSheet.add(dateSelBtn);
   sheetConstraints.gridwidth = 1;
   gbl.setConstraints(startLabel, sheetConstraints);
   generalSheet.add(startLabel);
   sheetConstraints.gridwidth = GridBagConstraints.REMAINDER;
   gbl.setConstraints(startText, sheetConstraints);
   generalSheet.add(startText);
   sheetConstraints.gridwidth = 1;
   gbl.setConstraints(endLabel, sheetConstraints);
   generalSheet.add(endLabel);
   sheetConstraints.gridwidth = GridBagConstraints.REMAINDER;
   gbl.setConstraints(endText, sheetConstraints);
   generalSheet.add(endText);
   sheetConstraints.gridwidth = 1;
   gbl.setConstraints(creatorLabel, sheetConstraints);
   generalSheet.add(creatorLabel);
   sheetConstraints.gridwidth = GridBagConstraints.REMAINDER;
   gbl.setConstraints(creatorText, sheetConstraints);
   generalSheet.add(creatorText);
   sheetConstraints.gridheight = GridBagConstraints.RELATIVE;
   sheetConstraints.gridwidth = 1;
   gbl.setConstraints(descRow, sheetConstraints);
   generalSheet.add(descRow);
   sheetConstraints.gridwidth = GridBagConstraints.REMAINDER;
   gbl.setConstraints(locRow, sheetConstraints);
   generalSheet.add(locRow);
   sheetConstraints.gridwidth = GridBagConstraints.REMAINDER;
   sheetConstraints.gridheight = GridBagConstraints.REMAINDER;
   gbl.setConstraints(privateCheckbox,sheetConstraints);
   generalSheet.add(privateCheckbox);
   /* add the sheet as card 'general' to the card Panel */
   tabbedChoice.add("General");
   cardPanel.add(GENERAL_PANEL,generalSheet);

   /* PANEL for all persons, which participating in the date                    */
   /* sets the layout manager to FlowLayout (default)                           */
   Panel personsSheet = new Panel();  /* a sheet for the persons session */
   // The creator is left out of the list. Selected names are written back as the persons, so the
   // creator never appears among them.
   String creator = entry.getCreator(); /* the creator should not be selectable */
   String person;
   // j is the row index inside personsList. It differs from i once the creator has been skipped,
   // so select must use j.
   int j=0;
   int n = personsVector.size();
   /* set the color */
   personsSheet.setBackground(SystemColor.control);
   /* a scrollable multi-selection list of persons */
   personsList = new List(10,true);
   for (int i=0; i<n; i++) {
     person=(String)personsVector.elementAt(i);
     /* sets the names of all persons in the list, but remove the creator */
     if (!creator.equals(person)) {
       personsList.add((String)personsVector.elementAt(i));
       if (entry.hasPerson(person)) { /* select all related persons */
         personsList.select(j);
       }
       j=j+1;
     }
   }
   updateEnabled(1); /* update deselected state */
   personsSheet.add(personsList);
   tabbedChoice.add("Persons");
   cardPanel.add(PERSONS_PANEL,personsSheet);

   /* PANEL for the notes session:                                             */
   /* sets the layout manager to FlowLayout (default)                          */
   Panel notesSheet = new Panel();  /* a sheet for the notes session */
   notesSheet.setBackground(SystemColor.control);
   notesText = new TextArea(12,40);
   notesText.setText(entry.getNotes());
   updateEnabled(2); /* update deselected state */
   notesSheet.add(notesText);
   tabbedChoice.add("Notes");
   cardPanel.add(NOTES_PANEL, notesSheet);

   /* PANEL for the periodic dates per card layout                             */
   /* Box Periodic:  Zeitraum                                                  */
   /* Groop it in a GridBagLayout pane                                         */
   GridBagLayout pbl = new GridBagLayout();
   GridBagConstraints periodicConstraints = new GridBagConstraints();
   Panel periodicSheet = new Panel(pbl);  /* a sheet for the periodic session */
   periodicSheet.setBackground(SystemColor.control);
   boolean isSetPeriodic = entry.isPeriodic();
   int periodicType = entry.getPeriodic();
   boolean hasExpirDate = entry.hasExpirDate();
   periodicCheckbox = new Checkbox("Periodic",isSetPeriodic);
   periodicCheckbox.addItemListener(this);
   cbg = new CheckboxGroup();
   daylyCheckbox = new Checkbox("Dayly  - every",cbg,false);
   daylyCheckbox.addItemListener(this);
   weeklyCheckbox = new Checkbox("Weekly - every",cbg,false);
   weeklyCheckbox.addItemListener(this);
   monthlyCheckbox = new Checkbox("Monthly",cbg,false);
   monthlyCheckbox.addItemListener(this);
   /* adjust the checkbox with a default or available periode type */
   switch (periodicType) {
     // "Once" falls through to the daily choice. The radio group then has a sensible selection if
     // the user switches periodic on.
     case CalendarEntry.NOT_PERIODICAL:
     case CalendarEntry.EVERY_DAY:
       cbg.setSelectedCheckbox(daylyCheckbox);
       break;
     case CalendarEntry.EVERY_WEEK:
       cbg.setSelectedCheckbox(weeklyCheckbox);
       break;
     default:
       cbg.setSelectedCheckbox(monthlyCheckbox);
   }
   // A stored distance is shown only in the field of its own type. The other fields start at 1,
   // which lies inside every allowed range.
   if (periodicType != CalendarEntry.EVERY_DAY)
     daylyText = new TextField("1",2);
   else
     daylyText = new TextField(Integer.toString(entry.getDistance()),2);
   daylyLabel = new Label("Day(s)");
   if (periodicType != CalendarEntry.EVERY_WEEK)
     weeklyText = new TextField("1",2);
   else
     weeklyText = new TextField(Integer.toString(entry.getDistance()),2);
   weeklyLabel = new Label("Week(s)");
   /* the monthly types */
   if ((periodicType != CalendarEntry.EVERY_MONTH)  &&
       (periodicType != CalendarEntry.EVERY_MONTH_EXACT) &&
       (periodicType != CalendarEntry.EVERY_MONTH_MATCH))
     monthlyText = new TextField("1",2);
   else
     monthlyText = new TextField(Integer.toString(entry.getDistance()),2);
   periodicChoice = new Choice();
   periodicChoice.add("Same Day");
   periodicChoice.add("Same Week of Month");
   // The second choice stands for EVERY_MONTH_MATCH. readResults maps index 0 to
   // EVERY_MONTH_EXACT and index 1 to EVERY_MONTH_MATCH, so these two places must stay in step.
   if (periodicType == CalendarEntry.EVERY_MONTH_MATCH)
     periodicChoice.select(1);
   monthlyLabel1 = new Label("every");
   monthlyLabel2 = new Label("Month(s)");
   expirCheckbox = new Checkbox("expires at",hasExpirDate);
   expirCheckbox.addItemListener(this);
   expirText = new TextField(8);
   if (entry.hasExpirDate()){
     // The checkbox was already given this state by its constructor. This branch also fills in the
     // expiration date text.
     expirCheckbox.setState(true);
     expirText.setText(dateFormatter.format(entry.getExpirTime()));
   }
   expirSelBtn = new Button("Select");
   expirSelBtn.addActionListener(this);
   // This runs only after every periodic control is created, because the default branch of
   // updateEnabled touches all of them.
   updateEnabled(3);

   /* set periodicConstraints of the sheet and add the components */
   periodicConstraints.anchor = GridBagConstraints.WEST; /* all components start left */
   periodicConstraints.insets = new Insets(5,6,5,6);/* every component has a border */
   periodicConstraints.gridwidth = GridBagConstraints.REMAINDER;
   periodicConstraints.gridheight = 1;
   pbl.setConstraints(periodicCheckbox, periodicConstraints);
   periodicSheet.add(periodicCheckbox);
   periodicConstraints.gridwidth = 1;
   pbl.setConstraints(daylyCheckbox, periodicConstraints);
   periodicSheet.add(daylyCheckbox);
   periodicConstraints.gridwidth = GridBagConstraints.RELATIVE;
   pbl.setConstraints(daylyText, periodicConstraints);
   periodicSheet.add(daylyText);
   periodicConstraints.gridwidth = GridBagConstraints.REMAINDER;
   pbl.setConstraints(daylyLabel, periodicConstraints);
   periodicSheet.add(daylyLabel);
   periodicConstraints.gridwidth = 1;
   pbl.setConstraints(weeklyCheckbox, periodicConstraints);
   periodicSheet.add(weeklyCheckbox);
   periodicConstraints.gridwidth = GridBagConstraints.RELATIVE;
   pbl.setConstraints(weeklyText, periodicConstraints);
   periodicSheet.add(weeklyText);
   periodicConstraints.gridwidth = GridBagConstraints.REMAINDER;
   pbl.setConstraints(weeklyLabel, periodicConstraints);
   periodicSheet.add(weeklyLabel);
   periodicConstraints.gridwidth = 1;
   pbl.setConstraints(monthlyCheckbox, periodicConstraints);
   periodicSheet.add(monthlyCheckbox);
   periodicConstraints.gridwidth = GridBagConstraints.REMAINDER;
   pbl.setConstraints(periodicChoice, periodicConstraints);
   periodicSheet.add(periodicChoice);
   periodicConstraints.gridwidth = 1;
   periodicConstraints.gridheight = GridBagConstraints.RELATIVE;
   pbl.setConstraints(monthlyLabel1, periodicConstraints);
   periodicSheet.add(monthlyLabel1);
   periodicConstraints.gridwidth = GridBagConstraints.RELATIVE;
   pbl.setConstraints(monthlyText, periodicConstraints);
   periodicSheet.add(monthlyText);
   periodicConstraints.gridwidth = GridBagConstraints.REMAINDER;
   pbl.setConstraints(monthlyLabel2, periodicConstraints);
   periodicSheet.add(monthlyLabel2);
   periodicConstraints.gridwidth = 1;
   periodicConstraints.gridheight = GridBagConstraints.REMAINDER;
   pbl.setConstraints(expirCheckbox, periodicConstraints);
   periodicSheet.add(expirCheckbox);
   periodicConstraints.gridwidth = GridBagConstraints.RELATIVE;
   pbl.setConstraints(expirText, periodicConstraints);
   periodicSheet.add(expirText);
   periodicConstraints.gridwidth = GridBagConstraints.REMAINDER;
   pbl.setConstraints(expirSelBtn, periodicConstraints);
   periodicSheet.add(expirSelBtn);

   /* add the periodic sheet as card 'periodic' to the card Panel */
   tabbedChoice.add("Periodic");
   cardPanel.add(PERIODIC_PANEL,periodicSheet);

   /* show the first card */
   cardLayout.first(cardPanel);
   /* register as listener of the tabbedChoice box */
   tabbedChoice.addItemListener(this);

   /* set the layout manager to GridBagLayout and add tabbedChoice & cardPanel  */
   GridBagLayout gl = new GridBagLayout();
   GridBagConstraints lc = new GridBagConstraints();
   Container mainLayoutSheet = new Panel(gl);
   lc.fill = GridBagConstraints.HORIZONTAL;
   lc.gridwidth = GridBagConstraints.REMAINDER;
   lc.gridheight = 1;
   gl.setConstraints(tabbedChoice, lc);
   mainLayoutSheet.add(tabbedChoice);
   lc.fill = GridBagConstraints.NONE;
   gl.setConstraints(cardPanel, lc);
   mainLayoutSheet.add(cardPanel);
   /* add a separation line and the dialog buttons */
   SeparatorCanvas sepLine = new SeparatorCanvas();
   lc.fill=GridBagConstraints.HORIZONTAL;
   lc.gridheight=GridBagConstraints.RELATIVE;
   gl.setConstraints(sepLine,lc);
   mainLayoutSheet.add(sepLine);
   lc.fill=GridBagConstraints.NONE;
   lc.gridheight=GridBagConstraints.REMAINDER;
   lc.insets=new Insets(10,7,10,7);
   gl.setConstraints(buttonRow,lc);
   mainLayoutSheet.add(buttonRow);
   add(mainLayoutSheet);
   // pack sizes the dialog from the preferred sizes of the final layout. Resizing is then disabled
   // so that this size is kept.
   pack();
   setResizable(false);
 }

 /* helper method to show a message box above a dialog window */
 private void makeMsgBox(String sMsg)
 {
   MsgBoxDlg msgbox = new MsgBoxDlg(parent, getTitle(), isModal(), sMsg, MsgBoxDlg.ICONINFORMATION);
   // The message box would deactivate this dialog, and with autoCancel on the QuitListener would
   // then cancel it. autoCancel is switched off, and autoDisable records that MsgListener must
   // switch it back on.
   if (autoCancel) {
     /* suspend autoCancel while the message box is shown, */
     /* MsgListener enables it again */
     autoCancel=false;
     autoDisable=true;
     msgbox.addWindowListener(new MsgListener(this));
     msgbox.setAutoCancel(true);
   }
   msgbox.setVisible(true);
 }

 /* handles the users input. Returns true on succes oderwise false */
 private boolean readResults()
 {
   /* read the data  from all cards */
   Date date; boolean result=false;
   ParsePosition parsePos = new ParsePosition(0);
   try {
     date=dateTimeFormatter.parse(dateText.getText()+"."+
                                  startText.getText(),parsePos);
   }catch (NullPointerException npe) { date=null; }
   if (date == null) {
     // The parse moved the index forward, so it is reset before the same ParsePosition is used
     // again. Without the reset the next parse would start mid-string.
     parsePos.setIndex(0); /* reset the index */
     try {
       // This parses the date alone only to find which field is wrong. If the date parses here,
       // the start time must be the bad part.
       date=dateFormatter.parse(dateText.getText(), parsePos);
     }catch (NullPointerException npe) { date=null; }
     if (date == null) {
       tabbedChoice.select(0); /* show the date field */
       dateText.setText("");
       dateText.requestFocus();
       makeMsgBox("Please insert the date as 'dd.mm.yy'.");
     }
     else {
       tabbedChoice.select(0); /* show the start field */
       startText.setText("");
       startText.requestFocus();
       makeMsgBox("Please insert the start time as 'hh:mm'.");
     }
   }
   else { /* succes */
           // The start is written into the entry before the end is checked. If a later check
           // fails, the entry keeps the new start while the dialog stays open.
           entry.setStart(date);
           /* now check the end time */
           parsePos.setIndex(0); /* reset the index */
           try {
             date=dateTimeFormatter.parse(dateText.getText()+"."+
                                          endText.getText(),parsePos);
           }catch (NullPointerException npe) { date=null; }
           if (date == null) {
             tabbedChoice.select(0);
             endText.setText("");
             endText.requestFocus();
             makeMsgBox("Please insert the end time as 'hh:mm'.");
           }
           else { /* succes */
             // An end time that is not after the start is taken as the next day. For example,
             // start 22:00 and end 01:00 give an end of 01:00 the following day. An end equal to
             // the start gives a 24 hour span.
             if (!date.after(entry.getStart())){
               /* add a day to the end time - it is on the next day */
               Calendar end = CalendarCreator.get();
               end.setTime(date);
               end.add(Calendar.DATE,1);
               date = end.getTime();
             }
             entry.setEnd(date);
             entry.setDescription(descText.getText());
             entry.setLocation(locText.getText());
             /* alert time */
             if (alarmCheckbox.getState()) {
               /* const for hours or minutes */
               boolean isMinuteMode = (alarmChoice.getSelectedIndex()==0);
               /* max values for hours or minutes */
               int  maxAlarmValue= (isMinuteMode) ? 120 : 48;
               int alarmValue;
               try {
                 alarmValue = Integer.parseInt(alarmText.getText());
               }catch (NumberFormatException nfe) {
                 alarmValue = -1; /* mark the input as invalid */
               }
               // Parse failures arrive here as -1, so they are rejected along with zero, negative
               // and too large values. The limits are 1 to 120 for minutes and 1 to 48 for hours.
               if ((alarmValue<1) || (alarmValue>maxAlarmValue)) {
                 tabbedChoice.select(0);
                 alarmText.setText("");
                 alarmText.requestFocus();
                 makeMsgBox("Please insert a alert between 1 and 120 minutes\nor 1 and 48 hours.");
                 // Returning early leaves the fields already written to the entry in place. OK
                 // must be pressed again after the user corrects the input.
                 return false;
               }
               else { /* succes, make the alert time object */
                 Calendar alert = CalendarCreator.get();
                 alert.setTime(entry.getStart());
                 // The alert is stored as an absolute time, counted back from the start. For
                 // example, start 10:00 with 45 minutes gives an alert at 09:15.
                 if (isMinuteMode) alert.add(Calendar.MINUTE,-alarmValue);
                 else              alert.add(Calendar.HOUR,-alarmValue);
                 entry.setAlertTime(alert.getTime()); /* transfer time to the date */
               }
             }
             else { /* set a zero time */
               // A zero time means no alarm. init tests it against INVALID_DATE to decide whether to
               // preset the alarm fields, so any other marker would be shown as an alarm.
               entry.setAlertTime(new Date(CalendarEntry.INVALID_DATE));
             }
             entry.setPrivate(privateCheckbox.getState());
             entry.setPersons(personsList.getSelectedItems());
             entry.setNotes(notesText.getText());
             if (periodicCheckbox.getState()) {
               /* const for days, weeks or months */
               TextField unitTextField;
               int max;
               String unit;
               if (daylyCheckbox.getState()){
                 entry.setPeriodic(CalendarEntry.EVERY_DAY);
                 unitTextField = daylyText;
                 max = 31;
                 unit = "days";
               }
               else if (weeklyCheckbox.getState()) {
                 entry.setPeriodic(CalendarEntry.EVERY_WEEK);
                 unitTextField = weeklyText;
                 max = 52;
                 unit = "weeks";
               }
               else {
                 // Only EVERY_MONTH_EXACT or EVERY_MONTH_MATCH is ever written for monthly entries.
                 // init also treats EVERY_MONTH as monthly when it loads the distance.
                 if (periodicChoice.getSelectedIndex() == 0)
                   entry.setPeriodic(CalendarEntry.EVERY_MONTH_EXACT);
                 else
                   entry.setPeriodic(CalendarEntry.EVERY_MONTH_MATCH);
                 unitTextField = monthlyText;
                 max = 12;
                 unit = "month";
               }
               int distance;
               try {
                 distance = Integer.parseInt(unitTextField.getText());
               }catch (NumberFormatException nfe) {
                 distance = -1; /* mark the input as invalid */
               }
               // Each unit has its own upper bound (31 days, 52 weeks, 12 months). Parse failures
               // arrive as -1 and are rejected too.
               if ((distance<1) || (distance>max))
               {
                 // Index 3 is the periodic card, matching the order in which the tabs are added in
                 // init.
                 tabbedChoice.select(3);
                 unitTextField.setText("");
                 unitTextField.requestFocus();
                 makeMsgBox("Please insert a value between 1 and "+max+" "+unit+
                            "\nfor the distance between two periodic dates.");
                 return false;
               }
               else { /* succes, set distance & test if the expiration date has to be read */
                 entry.setDistance(distance);
                 if (expirCheckbox.getState()) {
                   parsePos.setIndex(0); /* reset the index */
                   try {
                     // The expiration date is parsed together with the end time of day, so the
                     // stored expiry carries the same clock time as the end of the entry.
                     date=dateTimeFormatter.parse(expirText.getText()+"."+
                                                  endText.getText(),parsePos);
                   }catch (NullPointerException npe) { date=null; }
                   if (date == null) {
                     tabbedChoice.select(3);
                     expirText.setText("");
                     expirText.requestFocus();
                     makeMsgBox("Please insert the expiration date as 'dd.mm.yy'.");
                     return false;
                   }
                   else entry.setExpirTime(date);
                 }
                 else entry.setExpirTime(new Date(CalendarEntry.INVALID_DATE));
               }
             }
             else entry.setPeriodic(CalendarEntry.NOT_PERIODICAL);
             result=true;
           }
   }
   // Date, start and end errors reach here with result still false, because those branches do not
   // return early.
   return result;
 }


 /** E D I T   D A T E   D L G   P U B L I C   M E T H O D S                 */
 /** a c t i o n   l i s t e n e r                                            */
 public void actionPerformed(ActionEvent ae)
 {
   // Commands are matched against the button labels. Renaming a button changes its action command,
   // and an unmatched command falls through to Cancel.
   String command = ae.getActionCommand();
   if (command.equals("OK")) {
     if (readResults()) {
       setVisible(false); dispose();
     }
   }
   else if (command.equals("Delete")) {
     deleted=true;
     setVisible(false); dispose();
   }
   else if (command.equals("Select")) {
     /* opens a DateChooserDlg dialog to select and return a date in formated form */
     Calendar today = CalendarCreator.get();
     // This uses the same suspension as makeMsgBox, so opening the date chooser does not
     // auto-cancel this dialog. DateListener turns autoCancel back on when the chooser closes.
     if (autoCancel) { autoCancel=false; autoDisable=true; }
     DateChooserDlg dateDlg = new DateChooserDlg(parent,"Select Date",
                                                 isModal(),today,
                                                 CalendarCreator.getLocale());
     dateDlg.addWindowListener(new DateListener(this,dateDlg));
     dateDlg.setVisible(true);
   }
   else { /* Cancel */
     canceled=true;
     setVisible(false); dispose();
   }
 }
 /** date listener, updates the dateText or expirText after the DateChooserDlg is
   * closed. Because this is done in the window Closed method, we need a own
   * listener as the object WindowAdapter of this class to be able to access to the
   * local variable in actionPerformed method
   */
 static class DateListener extends WindowAdapter
 {
   private EditDateDlg owner;
   private DateChooserDlg dateDlg;
   public DateListener(EditDateDlg e, DateChooserDlg _dateDlg) {
     owner=e; dateDlg=_dateDlg;
   }
   public void windowClosed(WindowEvent e) {
     /* if a msgbox was opened with autoCancel, enable it again */
     if (owner.autoDisable) { owner.autoCancel=true; owner.autoDisable=false; }
     if (!dateDlg.getCanceled()) {
       // Tab 0 holds the date field. Any other tab means the call came from the periodic card's
       // expiration button.
       if (owner.tabbedChoice.getSelectedIndex() == 0)
         owner.dateText.setText(owner.dateFormatter.format(dateDlg.getDate()));
       else owner.expirText.setText(owner.dateFormatter.format(dateDlg.getDate()));
     }
   }
 }
 /** message box listener, enabled autoCancel after the Msg Box closed */
 static class MsgListener extends WindowAdapter
 {
   private EditDateDlg owner;
   public void windowClosed(WindowEvent e) {
     // This undoes the suspension made in makeMsgBox.
     owner.autoCancel=true; owner.autoDisable=false;
   }
   MsgListener(EditDateDlg e) { owner=e; }
 }

 /** i t e m   l i s t e n e r                                                */
 public void itemStateChanged(ItemEvent ie)
 {
   ItemSelectable selectable = ie.getItemSelectable();
   if (selectable instanceof TabbedChoice) {
     // The indexes follow the order of the tabbedChoice.add calls in init: General, Persons,
     // Notes, Periodic.
     switch (((TabbedChoice)selectable).getSelectedIndex()) { /* selected card */
       case  0: cardLayout.show(cardPanel,GENERAL_PANEL);  break;
       case  1: cardLayout.show(cardPanel,PERSONS_PANEL);  break;
       case  2: cardLayout.show(cardPanel,NOTES_PANEL);    break;
       default: cardLayout.show(cardPanel,PERIODIC_PANEL); break;
     }
   }
   else { /* must be any Checkbox */
     // A checkbox change only refreshes the card currently shown. Every checkbox with a listener
     // lives on the general or the periodic card.
     updateEnabled(tabbedChoice.getSelectedIndex());
   }
 }

 private void updateEnabled(int panel)
 {
   // edit is false only for the view modes. lock also covers FIND_RESULT_NEW, where date, time,
   // persons and periodic settings are read only but description, notes and alarm stay editable.
   boolean edit = /* are edit accesses allowed */
     (mode != VIEW) && (mode != VIEW_AND_DELETE);
   boolean lock = /* date, time, persons & periodic settings are read only */
     !edit || (mode == FIND_RESULT_NEW);
   boolean state=false; /* alarm checkbox state for general only */
   /* update all panels or that, specified per panel */
   switch (panel) {
     case  0: /* general panel, triggered by the alarm checkbox */
              state=alarmCheckbox.getState();
              // The isEditable test makes the lock run once. Later calls for panel 0 skip the
              // already-disabled fields.
              if (lock && dateText.isEditable()) {
                dateText.setEditable(false);
                dateSelBtn.setEnabled(false);
                startText.setEditable(false);
                endText.setEditable(false);
              }
              if (!edit && descText.isEditable()) {
                descText.setEditable(false);
                locText.setEditable(false);
                alarmCheckbox.setEnabled(false);
                privateCheckbox.setEnabled(false);
              }
              // The alarm amount and unit follow the checkbox, but stay disabled when editing is
              // not allowed. The "before" label follows only the checkbox state.
              alarmText.setEnabled(state && edit);
              alarmLabel.setEnabled(state);
              alarmChoice.setEnabled(state && edit);
              break;
     case  1: if (lock) personsList.setEnabled(false);
              break;
     case  2: if (!edit) notesText.setEditable(false);
              break;
     // isEnabled is part of the state, so once the periodic checkbox has been disabled by a lock,
     // all dependent controls stay disabled on later calls.
     default: state=(periodicCheckbox.getState() && periodicCheckbox.isEnabled() && !lock);
              boolean daylyState=(state && daylyCheckbox.getState()),
                      weeklyState=(state && weeklyCheckbox.getState()),
                      monthlyState=(state && monthlyCheckbox.getState()),
                      expirState=(state && expirCheckbox.getState());
              // The periodic checkbox is disabled after state is computed, so this call already
              // uses the locked value.
              if (lock) periodicCheckbox.setEnabled(false);
              daylyCheckbox.setEnabled(state);
              weeklyCheckbox.setEnabled(state);
              monthlyCheckbox.setEnabled(state);
              daylyText.setEnabled(daylyState);
              daylyLabel.setEnabled(daylyState);
              weeklyText.setEnabled(weeklyState);
              weeklyLabel.setEnabled(weeklyState);
              monthlyText.setEnabled(monthlyState);
              periodicChoice.setEnabled(monthlyState);
              monthlyLabel1.setEnabled(monthlyState);
              monthlyLabel2.setEnabled(monthlyState);
              expirCheckbox.setEnabled(state);
              expirText.setEnabled(expirState);
              expirSelBtn.setEnabled(expirState);
              break;
   }
 }

 /**
  * class TabbedPanel for the tabbed pages containing JLabel objects
  */
 static class TabbedPanel extends JPanel {
   private EditDateDlg owner;
   String tabs[];
   public JTabbedPane tabbedPane;

   public TabbedPanel(EditDateDlg e) {
     owner = e;
     tabs  = new String[] { "General", "Persons", "Notes", "Periodic"};
     tabbedPane = new JTabbedPane();

     setLayout(new BorderLayout());
     // aggiunge alla finestra le pagine del JTabbedPane
     for (int i=0; i<tabs.length; i++) {
       tabbedPane.addTab(tabs[i], null, createPane(tabs[i]));
     }
     // seleziona le prima pagina del JTabbedPane
     tabbedPane.setSelectedIndex(0);
     add(tabbedPane, BorderLayout.CENTER);
   }

   JPanel createPane(String tabName) {
       JPanel p = new JPanel();
       p.setBackground(SystemColor.control);
       p.add(new JLabel(tabName));
       return p;
   }
 } // end of class TabbedPanel
 /** q u i t   l i s t e n e r                                                */
 /* window close listener, generates a 'close' window on 'x' in the title */
 static class QuitListener extends WindowAdapter
 {
   private EditDateDlg owner;

   public void windowClosing(WindowEvent e) {
     // Closing by the title bar counts as cancel, the same as the Cancel button.
     owner.canceled=true;
     owner.setVisible(false); owner.dispose();
   }
   /**
    * Losing focus cancels the dialog only while autoCancel is on. Child windows opened from this
    * dialog switch it off first for that reason.
    */
   public void windowDeactivated(WindowEvent e) {
     if (owner.autoCancel && owner.isVisible()) {
       owner.canceled=true;
       owner.setVisible(false); owner.dispose();
     }
   }

   QuitListener(EditDateDlg e) { owner=e; }
 }
} // end of class EditDateDlg
