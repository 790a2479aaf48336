package ValdeRo;

import java.util.List;

/**
 * The first visitor of the pass that expands the asterisks of the SELECT lists (the option
 * ExpandAsterisk): the visitor the expanding visitor hands what it leaves to. It tells whether
 * the asterisks of the nested queries are expanded too.
 */
final class ExpansionScope extends BaseVisitor {

	private final boolean nested;

	/**
	 * Creates the visitor.
	 *
	 * @param parent the visitor that handles what this one leaves, or null
	 * @param errors the list that collects the errors of the pass
	 * @param nested true to expand the asterisks of nested queries too
	 */
	public ExpansionScope(BaseVisitor parent, List<Exception> errors, boolean nested) {
		super(parent, errors);
		this.nested = nested;
	}

	/**
	 * Tells whether the asterisks of nested queries are expanded too.
	 */
	public boolean isNested() {
		return nested;
	}
}
