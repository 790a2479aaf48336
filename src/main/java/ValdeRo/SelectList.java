package ValdeRo;

import java.util.Vector;

/**
 * The columns a feed writes, in order; empty, or the single column {@code *}, selects all.
 */
public class SelectList {

	/** The selected columns ({@link SelectColumn}). */
	public final Vector<SelectColumn> items = new Vector<SelectColumn>();

	/**
	 * Creates a list of the named columns.
	 */
	public SelectList(String... names) {
		for (String name : names) {
			items.add(new SelectColumn(name));
		}
	}
}
