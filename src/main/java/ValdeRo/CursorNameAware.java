package ValdeRo;

/** A connection that takes the name of the cursor its next statements use. */
public interface CursorNameAware
{
	/** Sets the cursor name of the statements. */
	void setCursorName(String name) throws Exception;
}
