package ValdeRo;

/**
 * Rule 8 of the query engine (ExecModel.registerRules): the first commit names it only by its number and holds no step for it.
 */
final class ExecRule08 extends ExecRule {

	ExecRule08() {
		super();
	}
}
