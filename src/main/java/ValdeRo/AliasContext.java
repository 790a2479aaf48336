package ValdeRo;

import java.util.List;

/**
 * The first visitor of the alias pass (the option AnonymousAlias): the visitor that the alias
 * visitor hands the statements it leaves to. It leaves the statements as they are, so the chain
 * ends there; it holds the list that collects the errors of the pass.
 */
final class AliasContext extends StatementVisitor {

	/**
	 * Creates the visitor.
	 *
	 * @param parent the visitor that handles what this one leaves, or null
	 * @param errors the list that collects the errors of the pass
	 */
	public AliasContext(StatementVisitor parent, List<Exception> errors) {
		super(parent, errors);
	}
}
