package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * A condition that compares lists of fields with rows of values, a pair each: (f1, f2) = (v1, v2),
 * the pairs joined with OR. The select builders read its field lists and value rows (see
 * {@link PairMatcher}).
 */
public class PairNode extends Condition {

	private final List<SelectField[]> fields;
	private final List<Expression[]> values;

	/**
	 * Makes the condition.
	 *
	 * @param fields the fields of each pair
	 * @param values the values of each pair, in the order of its fields
	 */
	public PairNode(List<SelectField[]> fields, List<Expression[]> values) {
		super(null);
		this.fields = fields;
		this.values = values;
	}

	/**
	 * Returns the field list of each pair; quoted, the fields are named with the syntax's
	 * quoting.
	 */
	public List<SelectField[]> getFieldLists(Quoting syntax, boolean quoted) {
		if (!quoted) {
			return fields;
		}
		List<SelectField[]> result = new ArrayList<SelectField[]>();
		for (SelectField[] list : fields) {
			SelectField[] named = new SelectField[list.length];
			for (int i = 0; i < list.length; i++) {
				named[i] = new SelectField(list[i].getExpression(), syntax.quote(syntax.escape(list[i].getName())));
			}
			result.add(named);
		}
		return result;
	}

	/** Returns the value row of each pair (values are expressions, which no quoting changes). */
	public List<Expression[]> getExpressionLists(Quoting syntax, boolean quoted) {
		return values;
	}

	@Override
	public boolean isConstant() {
		return false;
	}

	/** Writes the pairs: (f1, f2) = (v1, v2) OR ... */
	@Override
	public String toSql() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < fields.size(); i++) {
			sb.append(i > 0 ? " OR (" : "(").append(QueryContext.list(fields.get(i))).append(") = (")
				.append(QueryContext.list(values.get(i))).append(')');
		}
		return sb.toString();
	}
}
