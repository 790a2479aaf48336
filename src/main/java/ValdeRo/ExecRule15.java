package ValdeRo;

/**
 * Rule 15 of the query engine (ExecModel.registerRules): the first commit names it only by its number and holds no step for it.
 */
final class ExecRule15 extends ExecRule {

	ExecRule15() {
		super();
	}
}
