import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Single file calendar entry enumeration.
 */
class SingleFileEnumeration implements Enumeration { 

    /** Reference to the file database. */
    private FileDatabase fdb;

    /** Name of the PIM file. */
    private String      fName;

    /** Name of the user of the enumeration. */
    private String      user;

    /** Flag, if all entries are enumerated instead of a date range only. */
    private boolean     fullEnumeration;

    /** Used in date range enumeration. Time stamp of start time. */
    private Date        from;

    /** Used in date range enumeration. Time stamp of end time. */
    private Date        to;

    /** Flag, if entries are deleted while the enumeration iterates. */
    private boolean     deleteOnRead;

    /** Reference to the current PIM file. */
    private CalendarFile  cFile;

    /** Current entry in the enumeration. */
    private CalendarEntry cEntry;  

    /** Current seek position in the current file. */
    private long        seekPos;


    /**
     * Constructor.
     * 
     * @param   fdb         Reference to the file database.              
     * @param   fName       Name of the current PIM file.                
     * @param   user        Name of the user of the enumeration.         
     * @param   deleteOnRead Flag, if entries should be deleted on read. 
     * 
     * @exception IOException Error during file operation.
     */
    public SingleFileEnumeration(FileDatabase fdb,
            String           fName,
            String           user,
            boolean          deleteOnRead) throws IOException {
        super();
        this.fdb          = fdb;
        this.fName        = fName;
        this.user         = user;
        this.fullEnumeration = true;
        this.from         = null;
        this.to           = null;
        this.deleteOnRead = deleteOnRead;
        this.cFile        = fdb.getFilePool().get(fName);
        this.cEntry       = new CalendarEntry();
        this.seekPos      = 0;
        // Reads ahead so that hasMoreElements() can answer without I/O; a null cEntry afterwards
        // means the file held no matching entry.
        read();
    }

    /**
     * Constructor.
     * 
     * @param   fdb         Reference to the file database.              
     * @param   fName       Name of the current PIM file.                
     * @param   user        Name of the user of the enumeration.         
     * @param   from        Time stamp of start time.                    
     * @param   to          Time stamp of end time.                      
     * @param   deleteOnRead Flag, if entries should be deleted on read. 
     * 
     * @exception IOException Error during file operation.
     */
    public SingleFileEnumeration(FileDatabase fdb,
            String           fName,
            String           user,
            Date             from,
            Date             to,
            boolean          deleteOnRead) throws IOException {
        super();
        this.fdb          = fdb;
        this.fName        = fName;
        this.user         = user;
        this.fullEnumeration = false;
        this.from         = from;
        this.to           = to;
        this.deleteOnRead = deleteOnRead;
        this.cFile        = fdb.getFilePool().get(fName);
        this.cEntry       = new CalendarEntry();
        this.seekPos      = 0;
        // Reads ahead the first entry that falls into the range, or sets cEntry to null if none
        // does.
        read();
    }


    /**
     * Test, if there are more elements in the enumeration.
     * 
     * @return  true, if there is another entry for this iteration
     *          false, otherwise.
     *          
     * @see     java.util.Enumeration
     */
    public boolean hasMoreElements() {
        // The enumeration is over once read() has set cEntry to null, either at end of file or
        // after a read error.
        if (cEntry == null) {
            return false;
        }
        else {
            return true;
        }
    }


    /**
     * Get the next element from the enumeration.
     * 
     * @return  Object of type CalendarEntry.
     *         
     * @see     java.util.Enumeration
     */
    public Object nextElement() {
        
        Object       result  = null;
        CalendarEntry entry   = null;
        CalendarEntry old     = null;
        
        if (hasMoreElements()) {
            // The returned entry is a clone, old version included, because cEntry is reused as the
            // read buffer by the next read() call.
            old   = cEntry.getOldVersion();             
            entry = (CalendarEntry) cEntry.clone();
            if (old != null) {
                entry.setOldVersion((CalendarEntry) old.clone());
            }            
            // The caller sees only the public view for the user; the buffered entry stays
            // unmodified.
            entry.makePublicView(user);
            result = entry;
            
            try {                
                // Reads ahead now so that the next hasMoreElements() call is accurate. An
                // IOException cannot leave nextElement(), so it just ends the enumeration; read()
                // has already stored the error text.
                read();
            }
            catch (IOException e) {
                cEntry = null;
            }
        }
        else {
            throw new NoSuchElementException();
        }
        
        return result;
    }


    /**
     * Read a calendar entry from disk file.
     * 
     * @exception IOException Error during file operation.
     */
    private void read() throws IOException {
        
        boolean proceed = true;
        
        do {
            try {
                if (deleteOnRead) {
                    // Both read calls return the seek position of the next entry, or EOF after the
                    // last entry has been read.
                    seekPos    = cFile.readAndDelete(cEntry, seekPos);                                
                }
                else {
                    seekPos    = cFile.read(cEntry, seekPos);
                }
            }
            catch (IOException e) {
                fdb.setErrStr("Error during read operation on file " + '"' + fName + '"' + "\n" +
                        e.toString());
                try {
                    // The pool entry is released before the rethrow so that a failed enumeration
                    // does not keep the file held; a failure on release would hide the original
                    // error, so it is ignored.
                    fdb.getFilePool().release(fName);
                }
                catch (IOException e2) {
                    // Ignore error.
                }
                cEntry = null;
                throw (IOException) e.fillInStackTrace(); 
            }
            
            // A full enumeration skips only deleted entries; a range enumeration accepts whatever
            // matches(from, to) reports. The loop stops at a match or at end of file.
            if ((!cEntry.isDeleted() && fullEnumeration) || cEntry.matches(from,to)) {   
                proceed = false; 
            }            
            else {
                if (seekPos == CalendarFile.EOF) {
                    proceed = false;
                }
            }
        }
        while (proceed);
        
        // At end of file no further entry was read, so the enumeration ends and the pool entry is
        // released. Errors on close are recorded but not thrown, because the entries already
        // returned are still valid.
        if (seekPos == CalendarFile.EOF) {
            cEntry = null;
            try {
                fdb.getFilePool().release(fName);
            }
            catch (IOException e) {                    
                fdb.setErrStr("Error during close operation on file " + '"' + fName + '"' + "\n" +
                        e.toString());
            }            
        }
    }

}
