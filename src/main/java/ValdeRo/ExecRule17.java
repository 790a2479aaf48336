package ValdeRo;

/**
 * Rule 17 of the query engine (ExecModel.registerRules): the first commit names it only by its number and holds no step for it.
 */
final class ExecRule17 extends ExecRule {

	ExecRule17() {
		super();
	}
}
