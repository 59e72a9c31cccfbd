/**
 * Counts returned objects, and the constructor starts the count at zero.
 */
class ReaderHandle {
	int nrOfReturnedObjects;
	ReaderHandle() { nrOfReturnedObjects = 0; }
} // class ReaderHandle
