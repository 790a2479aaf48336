package ValdeRo;

/**
 * Rule 12 of the query engine (ExecModel.registerRules): the first commit names it only by its number and holds no step for it.
 */
final class ExecRule12 extends ExecRule {

	ExecRule12() {
		super();
	}
}
