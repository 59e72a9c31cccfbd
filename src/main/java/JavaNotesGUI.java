/*
 * Builds the main calendar panel and routes menu commands into dialogs whose close events drive
 * the database calls and model updates. Menu items send action or item events to this panel. Each
 * command that opens a dialog attaches a static listener whose windowClosed reads the dialog's
 * result, calls CalendarDatabase, and pushes the outcome into LoginInfoModel or the ToolPanel, or
 * opens the next dialog. The panel also observes DateListModel, so every model notification either
 * reports a refresh error or offers to delete overlapping entries. A CardLayout swaps the daily,
 * weekly and monthly views, and GetMessages polls the server on demand or through updateNow.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.CardLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.ItemSelectable;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class JavaNotesGUI extends Panel implements ActionListener, ItemListener,
                                                   Observer
{
   /**
    * Minimum gap between background message polls. With 15000 and a poll at t=0, updateNow starts
    * the next background poll only once the clock passes t=15000.
    */
   private static final long GETMESSAGES_TIME=15000;//in ms

   /**
    * Card names under which createCardPanel registers the three views and itemStateChanged selects
    * them; each must stay unique within the card panel.
    */
   private static final String DAYLY_PANEL="d";
   private static final String WEEKLY_PANEL="w";
   private static final String MONTHLY_PANEL="m";

   /**
    * Completes a login when its dialog closes: calls db.login, then fetches the user list. Only
    * when both calls leave no error message does it fill the login model, setting the logged-in
    * flag last, after user, password and persons are stored.
    */
   static class LoginDlgListener extends WindowAdapter
   {
      private JavaNotesGUI gui;
      private LoginDlg loginDlg;
      public LoginDlgListener(JavaNotesGUI gui,LoginDlg loginDlg)
      {
         super();
         this.gui=gui;
         this.loginDlg=loginDlg;
      }
      public void windowClosed(WindowEvent evt)
      {
         // A canceled dialog changes nothing and the database is not touched.
         if(!loginDlg.getCanceled())
         {//DialogOk
            String user=loginDlg.getUser();
            String passwd=loginDlg.getPasswd();
            gui.db.login(user,passwd);
            String errMsg=gui.db.getErrorMsg();
            // Errors come from db.getErrorMsg() after each call rather than as exceptions. Any
            // non-null message ends the method here, leaving the login model untouched.
            if(errMsg!=null)
            {//error
               ErrorDlg epdlg=new ErrorDlg(gui.parent,"Error",(gui.inApplet==false),
                                                                               errMsg);
               epdlg.setAutoCancel(gui.inApplet);
               return;
            }
            String[] users=gui.db.getUsers();
            errMsg=gui.db.getErrorMsg();
            if(errMsg!=null)
            {//error
               ErrorDlg epdlg=new ErrorDlg(gui.parent,"Error",(gui.inApplet==false),
                                                                               errMsg);
               epdlg.setAutoCancel(gui.inApplet);
               return;
            }
            gui.lModel.setUser(user);
            gui.lModel.setPasswd(passwd);
            gui.lModel.setPersons(users);
            gui.lModel.setLogedIn(true);
         }
         return;
      }
   }
   /**
    * Turns a confirmed find dialog into a result view. dRefresh clips the candidate free slots
    * against the chosen persons and the required hours and minutes. Then either an info box
    * reports that none are left, or a FindResultDlg lists them and is chained to
    * ResultDlgListener.
    */
   static class FindDlgListener extends WindowAdapter
   {
      private JavaNotesGUI gui;
      private FindDateDlg findDlg;
      public FindDlgListener(JavaNotesGUI gui,FindDateDlg findDlg)
      {
         super();
         this.gui=gui;
         this.findDlg=findDlg;
      }
      public void windowClosed(WindowEvent evt)
      {
         if(!findDlg.getCanceled())
         {
            // The wait cursor covers the clipping work and is reset at the end of this branch
            // whether or not anything was found.
            gui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            Vector fdVector=findDlg.getResultVector();
            gui.dRefresh.clipFreeDateVector(fdVector,findDlg.getPersons(),
                              findDlg.getHoursReqire(),findDlg.getMinutesReqire());
            // The size is tested after clipping, so the emptiness check sees the vector as
            // clipFreeDateVector left it.
            if(fdVector.size()==0)
            {
               MsgBoxDlg mbdlg=new MsgBoxDlg(gui.parent,"Find Result",!gui.inApplet,
                                "No free Time found for your Search Specification",
                                MsgBoxDlg.ICONINFORMATION);
               mbdlg.setAutoCancel(gui.inApplet);
               mbdlg.setVisible(true);
            }
            else
            {
               FindResultDlg rdlg=new FindResultDlg(gui.parent,"Find Result",
                                            !gui.inApplet,fdVector,
                                            findDlg.getHoursReqire(),
                                            findDlg.getMinutesReqire(),
                                            findDlg.getCalendarEntry());
               rdlg.addWindowListener(new ResultDlgListener(gui,rdlg));
               if(gui.inApplet)rdlg.setAutoCancel(true);
               rdlg.setVisible(true);
            }
            gui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
         }
         return;
      }
   }
   /**
    * When a search result is accepted, opens an EditDateDlg in FIND_RESULT_NEW mode, prefilled
    * with the chosen entry and the known persons. It chains EditDlgListener so that a confirmed
    * edit reaches the tool panel.
    */
   static class ResultDlgListener extends WindowAdapter
   {
      private JavaNotesGUI gui;
      private FindResultDlg resultDlg;
      public ResultDlgListener(JavaNotesGUI gui,FindResultDlg resultDlg)
      {
         super();
         this.gui=gui;
         this.resultDlg=resultDlg;
      }
      public void windowClosed(WindowEvent evt)
      {
         if(!resultDlg.getCanceled())
         {
            gui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            EditDateDlg ddlg=new EditDateDlg(gui.parent,"New Date",!gui.inApplet,
                                          resultDlg.getCalendarEntry(),
                                          EditDateDlg.FIND_RESULT_NEW,
                                          gui.lModel.getPersons());
            ddlg.addWindowListener(new EditDlgListener(gui,ddlg));
            if(gui.inApplet)ddlg.setAutoCancel(true);
            // The cursor is reset before setVisible, because showing a modal dialog can block that
            // call until the dialog closes.
            gui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            ddlg.setVisible(true);
         }
         return;
      }
   }
   /**
    * Gives a confirmed edit dialog to the tool panel, in the mode that ResultDlgListener
    * opened it in.
    */
   static class EditDlgListener extends WindowAdapter
   {
      private JavaNotesGUI gui;
      private EditDateDlg editDlg;
      public EditDlgListener(JavaNotesGUI gui,EditDateDlg editDlg)
      {
         super();
         this.gui=gui;
         this.editDlg=editDlg;
      }
      public void windowClosed(WindowEvent evt)
      {
         if(!editDlg.getCanceled())
         {
            gui.toolPanel.handleEditDlgResult(editDlg,EditDateDlg.FIND_RESULT_NEW);
         }
         return;
      }
   }
   /**
    * Applies a confirmed password change. The new password goes to db.changePasswd first, and the
    * login model's stored password is replaced only when the database reports no error, so the two
    * stay in step.
    */
   static class PwdDlgListener extends WindowAdapter
   {
      private JavaNotesGUI gui;
      private ChangePasswdDlg pwdDlg;
      public PwdDlgListener(JavaNotesGUI gui,ChangePasswdDlg pwdDlg)
      {
         super();
         this.gui=gui;
         this.pwdDlg=pwdDlg;
      }
      public void windowClosed(WindowEvent evt)
      {
         if(!pwdDlg.getCanceled())
         {//DialogOk
            String passwd=pwdDlg.getPasswd();
            gui.db.changePasswd(passwd);
            String errMsg=gui.db.getErrorMsg();
            if(errMsg!=null)
            {//error
               ErrorDlg epdlg=new ErrorDlg(gui.parent,"Error",(gui.inApplet==false),
                                                                               errMsg);
               epdlg.setAutoCancel(gui.inApplet);
               return;
            }
            gui.lModel.setPasswd(passwd);
         }
         return;
      }
   }
   /**
    * Unless the dialog was canceled, hands the entry it reports as selected to the tool panel for
    * deletion.
    */
   static class DelSelDlgListener extends WindowAdapter
   {
      private JavaNotesGUI gui;
      private DeleteSelDlg delSelDlg;
      public DelSelDlgListener(JavaNotesGUI gui,DeleteSelDlg delSelDlg)
      {
         super();
         this.gui=gui;
         this.delSelDlg=delSelDlg;
      }
      public void windowClosed(WindowEvent evt)
      {
         if(!delSelDlg.getCanceled())gui.toolPanel.Delete(delSelDlg.getSelectedEntry());
         return;
      }
   }
   /**
    * Shared backend for login, logout, messages and password calls; every listener reaches it
    * through gui.db.
    */
   private CalendarDatabase db;
   /**
    * Owner frame for every dialog; outside an applet it also receives the menu bar.
    */
   private Frame parent;
   /**
    * Selects applet behaviour: pop-up menus in a panel, a disabled Exit, help through the applet
    * context, and auto-canceling dialogs.
    */
   private boolean inApplet;
   /**
    * Passed unchanged to each of the three calendar views.
    */
   private int vSize;
   /**
    * Help target: inside an applet a path relative to the code base, otherwise a command line run
    * with Runtime.exec. A null value disables the help item.
    */
   private String helpDoc;
   private MemoryImageCanvas dukeIcon;
   /**
    * The three models are shared by the tool panel, the views and dRefresh. dRefresh ties them to
    * db and refills dModel.
    */
   private LoginInfoModel lModel;
   private ScopeModel sModel;
   private DateListModel dModel;
   private DateListRefresher dRefresh;
   private AppletMenuBar menuBar;//File | View | Options | Help
                         private CheckboxMenuItemGroup cbmGroup;
   private ToolPanel toolPanel;
   private CardLayout cardLayout;
   private Panel cardPanel;
   private Panel daylyPanel;
   private Panel weeklyPanel;
   private Panel monthlyPanel;
   /**
    * Time in ms of the last poll that ended without error. It starts at 0, so the first updateNow
    * call always calls GetMessages.
    */
   private long lastGetMessagesQuery;
   /**
    * Creates the models first, because dRefresh, the tool panel and the card views all take them.
    * It then stacks menu, separator, tool panel, separator and card panel in one column of a
    * GridBagLayout.
    */
   public JavaNotesGUI(CalendarDatabase db,Frame parent,boolean inApplet,int vSize,
                                                             String helpDoc)
   {
      super();

      this.db=db;
      this.parent=parent;
      this.inApplet=inApplet;
      this.vSize=vSize;
      this.helpDoc=helpDoc;

      dukeIcon=new MemoryImageCanvas(DukeImagePixmap.PIXELS,
                                 32,32);
      lModel=new LoginInfoModel();
      sModel=new ScopeModel();
      dModel=new DateListModel();
      dRefresh=new DateListRefresher(lModel,sModel,dModel,db);
      // Registering here makes update run on every DateListModel notification.
      dModel.addObserver(this);

      GridBagLayout layout=new GridBagLayout();
      GridBagConstraints constraints=new GridBagConstraints();

      setBackground(SystemColor.control);

      menuBar=createMenuBar();
      toolPanel=new ToolPanel(parent,inApplet,lModel,sModel,dModel,db);
      SeparatorCanvas s1=new SeparatorCanvas();
      cardPanel=createCardPanel();

      setLayout(layout);
      // Inside an applet there is no frame to hold a menu bar, so AppletMenuBar supplies a panel
      // placed on the top row. Otherwise the bar is set on the parent frame.
      if(inApplet)
      {
         Panel menuPanel=menuBar.getMenuPanel();
         constraints.fill=GridBagConstraints.NONE;
         constraints.anchor=GridBagConstraints.NORTHWEST;
         constraints.weightx=1.0;
         constraints.weighty=1.0;
         constraints.gridwidth=GridBagConstraints.REMAINDER;
         constraints.gridheight=1;
         layout.setConstraints(menuPanel,constraints);
         add(menuPanel);
      }
      else parent.setMenuBar(menuBar);
      // The constraints object is reused and only the changed fields are reset. gridwidth
      // REMAINDER puts each component on its own row, and all weights stay at 1.0.
      constraints.fill=GridBagConstraints.HORIZONTAL;
      constraints.anchor=GridBagConstraints.NORTH;
      constraints.weightx=1.0;
      constraints.weighty=1.0;
      constraints.gridwidth=GridBagConstraints.REMAINDER;
      constraints.gridheight=1;
      layout.setConstraints(s1,constraints);
      add(s1);
      constraints.fill=GridBagConstraints.NONE;
      constraints.anchor=GridBagConstraints.NORTHWEST;
      layout.setConstraints(toolPanel,constraints);
      add(toolPanel);
      SeparatorCanvas s2=new SeparatorCanvas();
      constraints.fill=GridBagConstraints.HORIZONTAL;
      constraints.anchor=GridBagConstraints.NORTH;
      // RELATIVE height makes this separator the next-to-last row, and the REMAINDER height below
      // makes the card panel the last.
      constraints.gridheight=GridBagConstraints.RELATIVE;
      layout.setConstraints(s2,constraints);
      add(s2);
      constraints.fill=GridBagConstraints.NONE;
      constraints.anchor=GridBagConstraints.CENTER;
      constraints.gridheight=GridBagConstraints.REMAINDER;
      layout.setConstraints(cardPanel,constraints);
      add(cardPanel);
   }
   /**
    * Builds the File, View, Options and Help menus. In an applet each is a PopupMenu so
    * AppletMenuBar can show it from its panel. Enabled items report to this panel, which
    * dispatches on the item label, so these labels must match the strings tested in
    * actionPerformed and itemStateChanged.
    */
   private AppletMenuBar createMenuBar()
   {
      Menu mFile,mView,mOptions,mHelp;
      MenuItem mit;
      CheckboxMenuItem cbmit;
      AppletMenuBar menuBar=new AppletMenuBar();
      if(inApplet)
      {
         mFile=new PopupMenu("File");
         mView=new PopupMenu("View");
         mOptions=new PopupMenu("Options");
         mHelp=new PopupMenu("Help");
      }
      else
      {
         mFile=new Menu("File");
         mView=new Menu("View");
         mOptions=new Menu("Options");
         mHelp=new Menu("Help");
      }
      mFile.add(mit=new MenuItem("Login ..."));
      mit.addActionListener(this);
      mFile.add(mit=new MenuItem("Logout"));
      mit.addActionListener(this);
      mFile.add(mit=new MenuItem("Get Messages ..."));
      mit.addActionListener(this);
      mFile.addSeparator();
      mFile.add(mit=new MenuItem("Exit"));
      // Exit disposes the parent frame, so in an applet it is disabled and gets no listener.
      if(inApplet)mit.setEnabled(false);
      else mit.addActionListener(this);
      menuBar.add(mFile);
      // The View items report through itemStateChanged rather than actionPerformed, and the group
      // exists before any item joins it.
      cbmGroup=new CheckboxMenuItemGroup();
      mView.add(cbmit=new CheckboxMenuItem("Daily"));
      cbmGroup.add(cbmit);
      cbmit.addItemListener(this);
      mView.add(cbmit=new CheckboxMenuItem("Weekly"));
      cbmGroup.add(cbmit);
      cbmit.addItemListener(this);
      mView.add(cbmit=new CheckboxMenuItem("Monthly"));
      cbmGroup.add(cbmit);
      cbmit.addItemListener(this);
      menuBar.add(mView);
      mOptions.add(mit=new MenuItem("Change Password ..."));
      mit.addActionListener(this);
      mOptions.add(mit=new MenuItem("Find free Date ..."));
      mit.addActionListener(this);
      menuBar.add(mOptions);
      mHelp.add(mit=new MenuItem("Using Java Notes ..."));
      // Without a help target the item stays disabled and has no listener, so actionPerformed
      // never handles help while helpDoc is null.
      if(helpDoc==null)mit.setEnabled(false);
      else mit.addActionListener(this);
      mHelp.addSeparator();
      mHelp.add(mit=new MenuItem("About ..."));
      mit.addActionListener(this);
      menuBar.add(mHelp);
      return menuBar;
   }
   /**
    * Creates the CardLayout and three views over the same models. The daily view is added first,
    * so CardLayout shows it first.
    */
   private Panel createCardPanel()
   {
      Panel cardPanel;
      cardLayout=new CardLayout();
      cardPanel=new Panel(cardLayout);
      daylyPanel=new DaylyPanel(lModel,sModel,dModel,vSize);
      cardPanel.add(DAYLY_PANEL,daylyPanel);
      weeklyPanel=new WeeklyPanel(lModel,sModel,dModel,vSize);
      cardPanel.add(WEEKLY_PANEL,weeklyPanel);
      monthlyPanel=new MonthlyPanel(lModel,sModel,dModel,vSize);
      cardPanel.add(MONTHLY_PANEL,monthlyPanel);
      return cardPanel;
   }
   /**
    * Runs on each DateListModel notification. A refresh error from dRefresh is reported and ends
    * the call. Otherwise, if the model holds overlapping entries, is marked new, and the viewed
    * user is the logged-in one, a DeleteSelDlg offers overlapping entries for deletion.
    */
   public void update(Observable o,Object arg)
   {
      String errMsg=dRefresh.getErrorMsg();
      if(errMsg!=null)
      {//error
         ErrorDlg epdlg=new ErrorDlg(parent,"Error",!inApplet,errMsg);
         epdlg.setAutoCancel(inApplet);
         return;
      }
      if(dModel.hasOverlappingEntries()&&dModel.isNew()&&
               lModel.getUser().equals(sModel.getUser()))
      {
         Enumeration overlapping=dModel.getOverlappingEntries();
         // The dialog receives exactly the first two entries of the overlap enumeration; any
         // further ones are not offered.
         DeleteSelDlg dlg=new DeleteSelDlg(parent,"Delete",!inApplet,
                     (CalendarEntry)overlapping.nextElement(),(CalendarEntry)overlapping.nextElement());
         if(inApplet)dlg.setAutoCancel(true);
         dlg.addWindowListener(new DelSelDlgListener(this,dlg));
         dlg.setVisible(true);
         Assert.out.println("JavaNotesGUI: Overlapping entries");
      }
   }
   /**
    * Dispatches on the action command, which for a MenuItem defaults to its label. Commands that
    * open a dialog only show it and attach a listener; the real work happens in that listener's
    * windowClosed.
    */
   public void actionPerformed(ActionEvent evt)
   {
      String cmd=evt.getActionCommand();
      if(cmd.equals("Login ..."))
      {
         LoginDlg dlg=new LoginDlg(parent,"Login",!inApplet);
         if(inApplet)dlg.setAutoCancel(true);
         dlg.addWindowListener(new LoginDlgListener(this,dlg));
         dlg.setVisible(true);
      }
      else if(cmd.equals("Logout"))
      {
         Logout();
      }
      else if(cmd.equals("Get Messages ..."))
      {
         GetMessages(false);
      }
      else if(cmd.equals("Exit"))
      {
         parent.dispose();
      }
      else if(cmd.equals("Change Password ..."))
      {
         ChangePasswdDlg dlg=new ChangePasswdDlg(parent,"Change Password",!inApplet,
                                                                lModel.getPasswd());
         if(inApplet)dlg.setAutoCancel(true);
         dlg.addWindowListener(new PwdDlgListener(this,dlg));
         dlg.setVisible(true);
      }
      else if(cmd.equals("Find free Date ..."))
      {
         FindDateDlg dlg=new FindDateDlg(parent,"Find free Date",!inApplet,
                                          lModel.getPersons(),lModel.getUser());
         if(inApplet)dlg.setAutoCancel(true);
         dlg.addWindowListener(new FindDlgListener(this,dlg));
         dlg.setVisible(true);
      }
      else if(cmd.equals("Using Java Notes ..."))
      {
         // Help opens a page from the applet's code base through the applet context. getParent
         // must be the Applet for the cast to succeed, and any exception, including a malformed
         // URL, becomes an error dialog.
         if(inApplet)
         {
            try
            {
               Applet app=(Applet)getParent();
               AppletContext ac=app.getAppletContext();
               URL url=new URL(app.getCodeBase(),helpDoc);
               ac.showDocument(url,"Using Java Notes");
            }
            catch(Exception e)
            {
               String errMsg="Error on showing document '"+helpDoc+"'\n"+e;
               ErrorDlg epdlg=new ErrorDlg(parent,"Error",!inApplet,errMsg);
               epdlg.setAutoCancel(inApplet);
            }
         }
         else
         {
            // Outside an applet, helpDoc is run as a separate process; only a failure to start it
            // is reported.
            Runtime rt=Runtime.getRuntime();
            try
            {
               rt.exec(helpDoc);
            }
            catch(IOException e)
            {
               String errMsg="Error on executing '"+helpDoc+"'\n"+e;
               ErrorDlg epdlg=new ErrorDlg(parent,"Error",!inApplet,errMsg);
               epdlg.setAutoCancel(inApplet);
            }
         }
      }
      else if(cmd.equals("About ..."))
      {
         MsgBoxDlg dlg=new MsgBoxDlg(parent,"About",!inApplet,
                                             "JavaNotes 1.0.1\n(C) by Jonas Berger",
                                             dukeIcon,MsgBoxDlg.OKSYSINFO);
         dlg.setAutoCancel(inApplet);
         dlg.setVisible(true);
      }
      else System.out.println(evt.getActionCommand());
      return;
   }
   /**
    * Starts a background poll once more than GETMESSAGES_TIME ms have passed since the last
    * error-free one. For example, with a last poll at 100000, calls at 114000 or 115000 do
    * nothing, and a call at 115001 polls.
    */
   public void updateNow()
   {
      long currentTime=System.currentTimeMillis();
      if(lastGetMessagesQuery+GETMESSAGES_TIME<currentTime)GetMessages(true);
      return;
   }
   /**
    * Clears the logged-in flag only if the server logout reports no error, so a failed logout
    * leaves the model logged in.
    */
   private void Logout()
   {
      db.logout();
      String err=db.getErrorMsg();
      if(err!=null)
      {
         new ErrorDlg(parent,"Error",!inApplet,err).setAutoCancel(inApplet);
         return;
      }
      lModel.setLogedIn(false);
      return;
   }
   /**
    * Fetches pending messages from db and shows them. It is synchronized so that a background poll
    * and a menu poll cannot run at once on this panel. Background polls are skipped when nobody is
    * logged in and stay silent when nothing is new; manual polls report an empty result. Returns
    * false only for a skipped or empty background poll, and true otherwise, including on error.
    */
   private synchronized boolean GetMessages(boolean isBackground)
   {
      if(isBackground&&!lModel.getLogedIn())return false;
      Enumeration messages=db.getMessages();
      String err=db.getErrorMsg();
      if(err!=null)
      {
         new ErrorDlg(parent,"Error",!inApplet,err).setAutoCancel(inApplet);
         return true;
      }
      // The timestamp moves only after an error-free fetch, so a failed poll is retried on the
      // next updateNow call.
      lastGetMessagesQuery=System.currentTimeMillis();
      if(messages.hasMoreElements())
      {
         Vector entries=new Vector();
         while(messages.hasMoreElements())entries.addElement(messages.nextElement());
         // A beep signals messages that arrived without a user request.
         if(isBackground)Beep.beep();
         GetMsgDlg dlg=new GetMsgDlg(parent,"Get Messages",!inApplet,entries);
         if(inApplet)dlg.setAutoCancel(true);
         dlg.setVisible(true);
         int matchCounter=0;
         int i,numberOfEntries;
         i=0;
         numberOfEntries=entries.size();
         // Example: entries [a in scope, b out of scope] give matchCounter 1 and one invalidate. A
         // periodic entry ends the loop with periodicInvalidate and skips the plain invalidate,
         // even if earlier entries matched.
         for(;i<numberOfEntries;i++)
         {
            CalendarEntry ce=(CalendarEntry)entries.elementAt(i);
            if(ce.isPeriodic())
            {
               dModel.periodicInvalidate();
               return true;
            }
            if(sModel.matchesScope(ce))matchCounter++;
         }
         if(matchCounter!=0) dModel.invalidate();
      }
      else if(!isBackground)
      {
         MsgBoxDlg dlg=new MsgBoxDlg(parent,"Get Messages",!inApplet,
                                     "No new Messages on Server",MsgBoxDlg.ICONINFORMATION);
         dlg.setAutoCancel(inApplet);
         dlg.setVisible(true);
      }
      else return false;
      return true;
   }
   /**
    * Switches the view by the View item's label, changing the visible card and the scope width in
    * sModel together. Any label other than Daily or Weekly selects the monthly view.
    */
   public void itemStateChanged(ItemEvent evt)
   {
      ItemSelectable is=evt.getItemSelectable();
      if(is instanceof CheckboxMenuItem)
      {
         String labelStr=((CheckboxMenuItem)is).getLabel();
         if(labelStr.equals("Daily"))
         {
            cardLayout.show(cardPanel,DAYLY_PANEL);
            sModel.setScopeWidth(ScopeModel.DAYLY);
         }
         else
         if(labelStr.equals("Weekly"))
         {
            cardLayout.show(cardPanel,WEEKLY_PANEL);
            sModel.setScopeWidth(ScopeModel.WEEKLY);
         }
         else
         {
            cardLayout.show(cardPanel,MONTHLY_PANEL);
            sModel.setScopeWidth(ScopeModel.MONTHLY);
         }
      }
      return;
   }
}
