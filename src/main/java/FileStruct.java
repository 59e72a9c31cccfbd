/**
 * Pairs a CalendarFile with a reference count that starts at the given value, or at zero if that
 * is negative, and never goes below zero.
 */
class FileStruct
{
	CalendarFile file;
	int refCounter;

	public FileStruct(CalendarFile file,int init)
	{
		this.file = file;
		refCounter = (init >= 0) ? init : 0;
	}

	public CalendarFile getFile()
	{
		return file;
	}

	public void incRefCounter()
	{
		refCounter ++;
	}

	public void decRefCounter()
	{
		if(refCounter >0) refCounter --;
	}

	public boolean isRefered()
	{
		if(refCounter <= 0) return false;
		return true;
	}
}
