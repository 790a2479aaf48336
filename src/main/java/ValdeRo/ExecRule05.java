package ValdeRo;

/**
 * Rule 5 of the query engine (ExecModel.registerRules): the first commit names it only by its number and holds no step for it.
 */
final class ExecRule05 extends ExecRule {

	ExecRule05() {
		super();
	}
}
