package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * What a name resolution pass did: the table names it resolved, each as written and as
 * resolved.
 */
public class ResolutionResult {

	private final List<TableName[]> resolved = new ArrayList<TableName[]>();

	/**
	 * Records a resolved table name.
	 *
	 * @param written the name as written
	 * @param resolved the name it was resolved to
	 */
	public void add(TableName written, TableName resolved) {
		this.resolved.add(new TableName[] { written, resolved });
	}

	/**
	 * Returns how many names were resolved.
	 */
	public int size() {
		return resolved.size();
	}

	/**
	 * Returns the names as resolved, in the order they were met.
	 */
	public List<TableName> getResolvedNames() {
		List<TableName> names = new ArrayList<TableName>();
		for (TableName[] pair : resolved) {
			names.add(pair[1]);
		}
		return names;
	}
}
