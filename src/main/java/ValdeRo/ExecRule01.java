package ValdeRo;

/**
 * Rule 1 of the query engine (ExecModel.registerRules): the first commit names it only by its number and holds no step for it.
 */
final class ExecRule01 extends ExecRule {

	ExecRule01() {
		super();
	}
}
