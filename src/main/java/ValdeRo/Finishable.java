package ValdeRo;

/**
 * An object that ends its work when its user is done with it (a metadata connection passes
 * finish on to the connection it stands in front of).
 */
public interface Finishable
{
	/** Ends the object's work. */
	void finish() throws Exception;
}
