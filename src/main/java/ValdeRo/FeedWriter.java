package ValdeRo;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes the rows of a result as a feed: the writer of a format (as {@link AtomXmlWriter})
 * appends each entry to {@link #output}, and {@link #flush(Visitor)} sends what was appended
 * to the target; {@link #close(Visitor)} ends the feed's root element and flushes.
 */
public abstract class FeedWriter {

	/** The text written and not yet flushed. */
	protected final StringBuilder output = new StringBuilder();

	/** The name of the feed's root element. */
	protected String entityName = "feed";

	/** The namespace the types of the entries are named in. */
	protected String namespace = "ValdeRo";

	/** The indent of an entry. */
	protected String indent = "  ";

	/** The indent of an entry's values. */
	protected String childIndent = "    ";

	/** The columns written: empty or {@code *} for all. */
	protected SelectList selection = new SelectList();

	private Writer target;
	private boolean written;

	/**
	 * Sets where the feed goes, the name of its root element and the columns it writes.
	 *
	 * @param target where the feed goes
	 * @param entityName the name of the feed's root element
	 * @param selection the columns to write (empty or {@code *} for all)
	 */
	public void open(Writer target, String entityName, SelectList selection) {
		this.target = target;
		this.entityName = entityName;
		this.selection = selection;
	}

	/**
	 * Appends an entry for a row.
	 *
	 * @param visitor the run that produced the row
	 * @param row the row
	 * @throws SqlException if the row cannot be written
	 */
	public abstract void writeEntry(Visitor visitor, Row row) throws SqlException;

	/**
	 * Tells whether a selection selects all the columns of the rows.
	 */
	protected boolean isSelectAll(SelectList selection) {
		return selection == null || selection.items.isEmpty()
				|| (selection.items.size() == 1 && "*".equals(selection.items.get(0).name));
	}

	/**
	 * Returns the namespace of the metadata attributes (m:type, m:null) of the entries.
	 */
	protected String getMetadataNamespace() {
		return "http://schemas.microsoft.com/ado/2007/08/dataservices/metadata";
	}

	/**
	 * Sends what was appended to the target.
	 *
	 * @param visitor the run that writes the feed
	 * @throws SqlException if the target cannot be written
	 */
	public void flush(Visitor visitor) throws SqlException {
		if (target == null) {
			throw new SqlException("rsb:feed", "The feed has no target; open it first.");
		}
		try {
			target.write(output.toString());
			target.flush();
		} catch (IOException e) {
			throw new SqlException("rsb:feed", "Unable to write the feed: " + e.getMessage(), e);
		}
		written |= output.length() > 0;
		output.setLength(0);
	}

	/**
	 * Ends the root element of the feed (where an entry was written) and flushes.
	 *
	 * @param visitor the run that writes the feed
	 * @throws SqlException if the target cannot be written
	 */
	public void close(Visitor visitor) throws SqlException {
		if (written || output.length() > 0) {
			output.append("</" + entityName + ">\r\n");
		}
		flush(visitor);
	}
}
