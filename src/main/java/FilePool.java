/*
 * Caches one CalendarFile per file name under workDir, so callers asking for the same name share
 * one object. get creates the entry or reuses it and raises its reference count; release lowers
 * the count and drops the entry once it is no longer referenced. Each get must be paired with one
 * release for the same name, and all methods are synchronized.
 */
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Klasse für wiederverwendbare Dateizugriffe auf Dateien.
 */
public class FilePool
{
	private DocVer docVer;
	private File workDir;
	private Hashtable hash;

	public FilePool(DocVer docVer, File workDir)
	{
		this.docVer   = docVer;
		this.workDir  = workDir;
		hash    = new Hashtable();
	}

	public synchronized CalendarFile get(String fileName)
	{
		CalendarFile file;
		if(hash.isEmpty() || !hash.containsKey(fileName))
		{
		 file = new CalendarFile(docVer,new File(workDir,fileName));
		 hash.put(fileName,file);
		}
		else //gefunden
		{
		 file = (CalendarFile) hash.get(fileName);
		}
		file.incRefCounter();
		return file;
	}

	public synchronized void release(String fileName) throws IOException
	{
		// Releasing a name that is not cached is silently ignored.
		if(hash.isEmpty() || !hash.containsKey(fileName)) return;
		CalendarFile file = (CalendarFile) hash.get(fileName);
		file.decRefCounter();
		if(!file.isRefered())
		{
		 hash.remove(fileName);
		}
	}

	public synchronized int getNrOfFiles()
	{
		return hash.size();
	}
}
