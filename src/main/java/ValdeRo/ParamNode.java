package ValdeRo;

/**
 * A parameter marker of a statement (?), whose value the execution binds.
 */
public class ParamNode extends Expression {

	/** Creates a parameter marker. */
	public ParamNode() {
	}

	@Override
	public String toSql() {
		return "?";
	}
}
