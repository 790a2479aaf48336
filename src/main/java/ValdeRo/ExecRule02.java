package ValdeRo;

/**
 * Rule 2 of the query engine (ExecModel.registerRules): the first commit names it only by its number and holds no step for it.
 */
final class ExecRule02 extends ExecRule {

	ExecRule02() {
		super();
	}
}
