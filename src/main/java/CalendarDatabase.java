import java.util.Date;
import java.util.Enumeration;

//! Definition of the interface offered by the classes implementing the back-end database
interface CalendarDatabase {

	//! Returns, if the last DB action failed dramatically
	boolean failed();

	//! Returns a message describing the problem occured during the last action, if any
	String getErrorMsg();

	//! Login by a user
	void login(String user, String passwd);

	//! Logout by a user
	void logout();

	//! Change the password for current user
	void changePasswd(String passwd);

	//! Returns an array of all logged in users
	String[] getUsers();

	/** Returns a date interval for user to evaluate conflicts with other appointments
	 * but does not return the private fields of other users' appointments */
	Enumeration getDates(String user, Date start, Date end, boolean includePeriodic);

	//! Returns an enumeration of logged in users' private messages
	Enumeration getMessages();

	//! Put a new appointment into the database
	void putDate(CalendarEntry date);

	//! Delete a date with or without following periodic instances
	void deleteDate(CalendarEntry date, boolean deleteAllInstances);

	//! Modify a date with or without following periodic instances
	void updateDate(CalendarEntry newDate, CalendarEntry oldDate, boolean updateAllInstances);

	//! Brutally ends all internal sessions
	void endSession();
}
