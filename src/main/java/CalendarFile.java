import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * This class represents a 'calendar file' and provides methods (reader, writer,
 * deleter) to modify the 'calendar entries' this file contains.
 * 
 * The class provides a simple reference counter: it opens the file if
 * necessary and closes it when the reference counter is decreased down to
 * zero; at that time a heavily fragmented file is also defragmented.
 */
public class CalendarFile {

    /**
     * Flags for update(); they are tested bit by bit, so KEEP_NOTES and REMOVE_PERSONS may be
     * combined as 3, and NORMAL (0) adopts nothing from the old version.
     */
    public static final int NORMAL = 0, KEEP_NOTES = 1, REMOVE_PERSONS = 2;

    // constant (shows EOF condition at input stream)
    public static final long EOF = -1L;

    // limit of acceptable fragmentation of the file
    private static final float MAX_FRAGMENTATION = 0.5F;

    // ending of the backup file the database creates before defragmenting
    private static final String BAK_ENDING = ".bak";

    // some member variables
    private DocVer docVer;

    /**
     * Only the path is kept here; the file is opened lazily by open() on the first read or write,
     * not in the constructor.
     */
    private File calFile;

    /**
     * Counts users of this file; when decRefCounter() brings it back to zero the file is closed,
     * defragmented if needed, and all state is reset by init().
     */
    private int nrOfReferences;

    private boolean isClosed;

    private RandomAccessFile randFile;

    /**
     * File offset just past the DocVer header; reads never start before it, so a caller may pass 0
     * to mean "first entry".
     */
    private long initialSeekPos;

    /**
     * Valid and invalid counts only cover entries seen since the last init(), through reads, scans
     * and writes in this session, not the whole file. Rereading the same entry counts it again.
     */
    private long validEntries;

    private long invalidEntries;

    /**
     * Constructor calls init() method
     * 
     * @param docVer
     *            The database version which is used for creating, reading and
     *            writing the file header.
     */
    public CalendarFile(DocVer docVer, File file) {
        this.docVer = docVer;
        this.calFile = file;
        init();
    }

    /**
     * Increase the reference counter.
     */
    public synchronized void incRefCounter() {
        nrOfReferences++;
    }

    /**
     * Returns a boolean indicating if the <code>CalendarFile</code> has any
     * references.
     */
    public synchronized boolean isRefered() {
        // A negative count also counts as unreferenced, since decRefCounter() never goes below
        // zero but callers may still call it.
        if (nrOfReferences <= 0)
            return false;
        else
            return true;
    }

    /**
     * This method writes a <code>CalendarEntry</code> object into the file.
     */
    public synchronized void write(CalendarEntry calEntry) throws IOException {
        // open file if the database is closed yet
        if (isClosed) {
            open();
        }

        // write the entry
        randFile.seek(randFile.length());
        // New and changed entries are always appended at the end of the file; older versions stay
        // in place and are only marked deleted.
        calEntry.outputTo(randFile);

        // modify internal 'valid' and 'invalid' entries counter
        if (calEntry.isDeleted()) {
            invalidEntries++;
        } else {
            validEntries++;
        }
    }

    /**
     * This method reads a <code>CalendarEntry</code> object from this file and
     * returns the new seek position within the file.
     */
    public synchronized long read(CalendarEntry calEntry, long seekPos)
            throws IOException {
        // open file if the database is closed yet
        if (isClosed) {
            // if the file doesn't exist at access time there are no
            // entries in this file: simple return EOF
            if (!calFile.exists())
                return CalendarFile.EOF;
            open();
        }

        // be sure that seekPos is within legal range
        if (seekPos < initialSeekPos) {
            // A seekPos inside the header would be parsed as an entry, so it is clamped to the
            // first entry.
            seekPos = initialSeekPos;
        }

        // read the entry
        randFile.seek(seekPos);
        try {
            calEntry.inputFrom(randFile);
        } catch (EOFException e) {
            // End of file is reported as EOF (-1) rather than thrown, so callers can loop read()
            // until the value is negative.
            return CalendarFile.EOF;
        }

        // modify internal 'valid' and 'invalid' entries counter
        if (calEntry.isDeleted()) {
            invalidEntries++;
        } else {
            validEntries++;
        }

        // return the new filePointer
        return randFile.getFilePointer();
    }

    /**
     * This method reads a <code>CalendarEntry</code> object from this file and
     * deletes it; it returns the new seek position within the file
     */
    public synchronized long readAndDelete(CalendarEntry calEntry, long seekPos)
            throws IOException {
        // open file if the database is closed yet
        if (isClosed) {
            // if the file doesn't exist at access time there are no
            // entries in this file: simple return EOF
            if (!calFile.exists())
                return CalendarFile.EOF;
            open();
        }

        // be sure that seekPos is within legal range
        if (seekPos < initialSeekPos) {
            seekPos = initialSeekPos;
        }

        // read the entry
        randFile.seek(seekPos);
        try {
            calEntry.inputFrom(randFile);
        } catch (EOFException e) {
            // No entry was deleted here, so the invalid counter is left alone.
            return CalendarFile.EOF;
        }

        // now, prepare the entry for deleting...
        long retPointer = randFile.getFilePointer();

        // ...jump to the beginning of the entry...
        randFile.seek(seekPos);

        // ...ok, delete this entry
        calEntry.deleteOn(randFile);

        // jump back for using next read() without seek
        randFile.seek(retPointer);

        // modify internal 'valid' and 'invalid' entries counter
        invalidEntries++;

        // return the new filePointer
        return retPointer;
    }

    /**
     * This method deletes a 'calendar entry'.
     */
    public synchronized boolean delete(CalendarEntry calEntry)
            throws IOException {
        // The deleted entry itself is discarded; only whether a matching entry existed is
        // returned.
        if (deleteAndReturn(calEntry) == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * This method deletes a 'calendar entry' and returns the deleted 'calendar
     * entry' (or null if there wasn't such a 'calendar entry')
     */
    public synchronized CalendarEntry deleteAndReturn(CalendarEntry calEntry)
            throws IOException {
        // helping variables
        CalendarEntry tmpEntry = new CalendarEntry();
        long seekPos;

        // open file if the database is closed yet
        if (isClosed) {
            // if the file doesn't exist at access time there are no
            // entries in this file: simple return null
            if (!calFile.exists())
                return null;
            open();
        }

        // now, read all entries from file until it is EOF
        // or until the desired 'calendar entry' was found
        randFile.seek(initialSeekPos);
        // Linear scan from the first entry; the first entry equal to calEntry ends it. Entries
        // that are already marked deleted are compared as well.
        while (true) {
            // Position before the read, so the entry can be overwritten in place once it matches.
            seekPos = randFile.getFilePointer(); // for rewind if necessary

            try {
                tmpEntry.inputFrom(randFile);
            } catch (EOFException e) {
                // No match anywhere in the file: nothing is changed apart from the counters.
                return null;
            }

            // modify internal 'valid' and 'invalid' entries counter
            if (tmpEntry.isDeleted()) {
                invalidEntries++;
            } else {
                validEntries++;
            }

            // compare tmpEntry to calEntry
            if (calEntry.equals(tmpEntry)) {
                // Only the first match is deleted; later duplicates stay in the file.
                break;
            }
        }

        // so, we have found a valid calendar entry to be deleted:
        // set the Filepointer to the beginning of the entry...
        randFile.seek(seekPos);

        // ...ok, delete this entry
        calEntry.deleteOn(randFile);

        // modify internal 'valid' and 'invalid' entry counters
        invalidEntries++;

        // return the deleted calendar entry to the caller
        return tmpEntry;
    }

    /**
     * This method updates an existing entry.
     */
    public synchronized CalendarEntry update(CalendarEntry oldEntry,
            CalendarEntry newEntry, int typeOfUpdate) throws IOException {
        // delete entry so that you can overwrite all information
        CalendarEntry calEntry = deleteAndReturn(oldEntry);
        // if the current calEntry == null there isn't an version to be updated
        if (calEntry != null) {
            // clone the new version for returning to the caller
            CalendarEntry retEntry = (CalendarEntry) newEntry.clone();

            // should the old notes be adopted in the new entry?
            if ((typeOfUpdate & KEEP_NOTES) != 0) {
                // The notes come from the stored entry, not from oldEntry, so the update keeps
                // what is actually on disk.
                retEntry.setNotes(calEntry.getNotes());
            }

            // keep only those persons of the previous version which also
            // exist at the new version
            if ((typeOfUpdate & REMOVE_PERSONS) != 0) {
                // Keeps the stored person order. Example: stored {A,B,C}, new entry has {B,C,D};
                // the result is {B,C}, and D is dropped.
                String[] currentVectorStrings = calEntry.getPersons();
                Vector retVector = new Vector();
                for (int i = 0; i < currentVectorStrings.length; i++) {
                    if (retEntry.hasPerson(currentVectorStrings[i])) {
                        retVector.addElement(currentVectorStrings[i]);
                    }
                }

                // convert vector to String[] array
                String[] retVectorStrings = new String[retVector.size()];
                for (int i = 0; i < retVector.size(); i++) {
                    retVectorStrings[i] = (String) retVector.elementAt(i);
                }
                retEntry.setPersons(retVectorStrings);
            }

            // now write the adopted old and new data to file...
            write(retEntry);

            // ...but return the new one to the caller (including a little
            // update history)
            // The stored version is attached only after write(), so the history is returned to the
            // caller but is not part of what is written to disk.
            retEntry.setOldVersion(calEntry);
            calEntry = retEntry;
        }

        // Null means no matching old entry existed and nothing was written.
        return calEntry;
    }

    /**
     * Decrease the reference counter.
     */
    public synchronized void decRefCounter() throws IOException {
        // shouldn't you decrement the reference counter?
        if (nrOfReferences <= 0)
            return;

        // ...ok, decrement the reference counter
        nrOfReferences--;

        // unless you have reached zero you shouldn't do anything else
        if (nrOfReferences > 0)
            return;

        // close the file
        if (randFile != null) {
            // The handle is closed before defragmenting, because the file is renamed and rewritten
            // through new streams below.
            randFile.close();
        }

        // helping variable
        CalendarEntry tmpEntry = new CalendarEntry();

        // check whether fragmentation is beyond limit
        float fragmentation = (validEntries + invalidEntries > 0L) ? (float) invalidEntries
                / (float) (validEntries + invalidEntries)
                : 0F;
        // Example: 3 valid and 4 invalid entries give 4/7 ≈ 0.57, which is above 0.5, so the file
        // is rewritten. With no entries seen the value is 0, so there is no rewrite.
        if (fragmentation > MAX_FRAGMENTATION && calFile.exists()) {
            // we have to defragment the file...
            // _____ ...rename the file...
            File f;
            // Any older backup is removed first so that the rename to ".bak" below can succeed.
            f = new File(calFile.getAbsolutePath() + BAK_ENDING);
            if (f.exists())
                f.delete();
            f = new File(calFile.getAbsolutePath());
            if (!f.renameTo(new File(calFile.getAbsolutePath() + BAK_ENDING))) {
                // a file that cannot be renamed stays as it is, fragmented
                init();
                return;
            }

            // _____ ...create input-file-stream...
            File inFile = new File(calFile.getAbsolutePath() + BAK_ENDING);
            FileInputStream inStream = new FileInputStream(inFile);
            DataInputStream in = new DataInputStream(inStream);

            // _____ ...create output-file-stream
            File outFile = new File(calFile.getAbsolutePath());
            FileOutputStream outStream = new FileOutputStream(outFile);
            DataOutputStream out = new DataOutputStream(outStream);

            // _____ ...ok, start defragmenting
            try {
                // The old header is read only to skip it. A file with no header is read from its
                // start.
                new DocVer(in);
            } catch (EOFException e) {
            }
            ;
            // The rewritten file always gets this instance's DocVer, followed by only the live
            // entries.
            docVer.outputTo(out);
            while (true) {
                try {
                    tmpEntry.inputFrom(in);
                } catch (EOFException e) {
                    break;
                }
                if (!tmpEntry.isDeleted()) {
                    tmpEntry.outputTo(out);
                }
            }
            inStream.close();
            out.flush();
            outStream.close();
        }

        // re-initialize our completely closed class
        init();
    }

    /**
     * Called by the constructor; initialise all member variables. The correct
     * opening of the file happens at first input/output access
     */
    protected void init() {
        // Resets all state; also runs after the final decRefCounter(), so the next access reopens
        // the file.
        nrOfReferences = 0;
        isClosed = true;
        randFile = null;
        initialSeekPos = 0L;
        validEntries = 0L;
        invalidEntries = 0L;
    }

    /**
     * Called from input/output access method; open the file and correctly move
     * the FilePointer
     */
    protected void open() throws IOException {
        // does the file exist?
        boolean fileExisted = calFile.exists();

        // open the file
        randFile = new RandomAccessFile(calFile, "rw");

        // if the file existed, placed the FilePointer
        // beyond the DocVer at the beginning of the file
        if (fileExisted) {
            // Reading DocVer advances the file pointer past the header, which becomes
            // initialSeekPos.
            try {
                // to read the DocVer was rather a probe to be sure there is the
                // DocVer at the beginning of this file.
                if (!(new DocVer(randFile)).equals(docVer)) {
                    try {
                        randFile.close();
                    } catch (IOException ee) {
                    }
                    ;
                    randFile = null;
                    // On a version mismatch the file is left closed and isClosed stays true, so
                    // the next access tries to open it again.
                    throw new VersionMismatchException();
                }
                ;
            } catch (EOFException e) {
                // Robustness: there is no docVer at the beginning of the
                // document, so write a new one
                fileExisted = false;
                // A file too short to hold a header is treated as new: the header is written at
                // offset 0.
                randFile.seek(0L);
            }
        }

        // otherwise write the current DocVer at the beginning of the file
        if (!fileExisted) {
            docVer.outputTo(randFile);
        }

        // ...in both cases set open-flag of the database to true
        initialSeekPos = randFile.getFilePointer();
        // Must be set only after initialSeekPos is known; the access methods rely on both.
        isClosed = false;
    }

    /**
     * Called during garbage collection. Make sure to decrement the reference
     * counter...
     */
    protected void finalize() throws Throwable {
        // Forces the count to 1 so the decRefCounter() call below reaches zero and runs the
        // close/defragment path even if references were never released.
        super.finalize();
        if (nrOfReferences > 0) {
            nrOfReferences = 1;
        }
        decRefCounter();
    }

}
