package ValdeRo;

/**
 * Rule 4 of the query engine (ExecModel.registerRules): the first commit names it only by its number and holds no step for it.
 */
final class ExecRule04 extends ExecRule {

	ExecRule04() {
		super();
	}
}
