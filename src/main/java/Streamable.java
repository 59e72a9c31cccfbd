import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Interface of all classes that can be written to and read from data streams.
 */
public interface Streamable { 
    
    /**
     * Write this object to the given output stream.
     * 
     * @param out  destination output stream
     * 
     * @exception  IOException Any IO exception, that may occur.
     */
    public void outputTo(DataOutput out)
    throws IOException;

    /**
     * Read the object from the given input stream.
     * 
     * @param in   source input stream
     * 
     * @exception  IOException Any IO exception, that may occur.
     */
    public void inputFrom(DataInput in)
    throws IOException;
    
    
    /**
     * Marks whether this object is the last one of a sequence, so that a reader knows when to stop
     * reading.
     */
    public void setLastInSeq(boolean lastInSeq);

    /**
     * Tells whether this object closes its sequence.
     */
    public boolean isLastInSeq();
}
