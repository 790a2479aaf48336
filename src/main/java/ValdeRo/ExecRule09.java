package ValdeRo;

/**
 * Rule 9 of the query engine (ExecModel.registerRules): the first commit names it only by its number and holds no step for it.
 */
final class ExecRule09 extends ExecRule {

	ExecRule09() {
		super();
	}
}
