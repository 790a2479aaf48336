package ValdeRo;

import java.util.List;

/**
 * A statement or query that reads from tables: it lists them (one for a query on a single
 * table).
 */
public interface MultiTableNode {

	/** Returns the tables that the statement reads. */
	List<TableName> getTables();
}
