package ValdeRo;

/**
 * The sampling clause of a table of a FROM clause, under the name some rewriters give it (see
 * {@link TableSampling}).
 */
public class SampleClause extends TableSampling {

	/**
	 * Creates the clause.
	 *
	 * @param text its SQL text (as TABLESAMPLE SYSTEM (10))
	 */
	public SampleClause(String text) {
		super(text);
	}
}
