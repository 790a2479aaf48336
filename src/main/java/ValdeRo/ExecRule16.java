package ValdeRo;

/**
 * Rule 16 of the query engine (ExecModel.registerRules): the first commit names it only by its number and holds no step for it.
 */
final class ExecRule16 extends ExecRule {

	ExecRule16() {
		super();
	}
}
