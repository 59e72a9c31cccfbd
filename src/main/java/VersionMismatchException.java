/**
 * IOException subclass, built with or without a detail message through package-private
 * constructors.
 */
public class VersionMismatchException extends java.io.IOException
{
	VersionMismatchException() { super(); }

	VersionMismatchException( String s) { super( s ); }
};
