/*
 * Holds the login state, the list of persons and the chosen user, and notifies its observers only
 * once logedIn, persons and user have each changed since the last notification. Logging out resets
 * everything through init and raises all three flags at once, so observers hear of it immediately.
 * Logging in waits until setPersons and setUser have also been called, in any order.
 */
import java.util.Observable;

/**
 * Model for login information.
 */
public class LoginInfoModel extends Observable {

    public LoginInfoModel(){
        init();
    }
    /**
     * Logged-out state: a single placeholder entry, an empty user and password, and no selection.
     */
    private void        init(){
        logedIn = false;
        persons = new String[1];
        persons[0] = "  < no login >  ";
        user    = "";
        passwd  = "";
        defSelection = -1;
    }
       
    public void setLogedIn(boolean logedIn){
        if(!logedIn){
        init();
        logedInChanged = true;
        personsChanged = true;
        userChanged    = true;
    }else{
        this.logedIn = logedIn;
        logedInChanged = true;
    }
    checkFlags();
}

    public boolean  getLogedIn(){
        return logedIn;
    }

    public void     setPersons(String[] persons){
        this.persons = persons;
        personsChanged = true;
        checkFlags();
    }
    public String[] getPersons(){
        return persons;
    }
    /**
     * Marks the entry equal to user with angle brackets and records its index: persons {"a","b"}
     * with user "b" gives {"a","<b>"} and defSelection 1.
     */
    public String[] getPersonsList(){
        String[] list = new String[persons.length];
        for(int ii=0; ii < persons.length; ii++){
            if(persons[ii].equals(user)){
            list[ii] = "<" + persons[ii] + ">";
            defSelection = ii;
        }else{
                list[ii] = persons[ii];
            }
        }
        return list;
   }
   /**
    * Searches only while no index is set, so an index once found is kept until init resets it;
    * with no match it falls back to 0.
    */
   public int getDefSelection(){
      for( int ii=0;
            defSelection < 0 && ii < persons.length;
            ii++){
            if (persons[ii].equals(user))
            defSelection = ii;
      }
      if (defSelection < 0)
            defSelection = 0;
      return defSelection;
   }
    public void     setUser(String user){
        this.user = user;
        userChanged = true;
        checkFlags();
    }
    public String   getUser(){
        return user;
    }
    /**
     * No flag is raised here, so a password change alone never notifies observers.
     */
    public void     setPasswd(String passwd){
        this.passwd = passwd;
    }
    public String   getPasswd(){
        return passwd;
    }
   
    private String[]                persons;
    private String                    user, passwd;
    private boolean                logedIn,
                                logedInChanged    = false,
                                personsChanged = false,
                                userChanged    = false;
    private int                    defSelection;

    private void checkFlags(){ // notify all observers of a change in login status
        if(logedInChanged && personsChanged && userChanged){
            logedInChanged = false;
            personsChanged = false;
            userChanged = false;
            Assert.out.println("LoginInfoModel: Login changed");
            setChanged();
            notifyObservers();
        }
    }
}

// EOF
