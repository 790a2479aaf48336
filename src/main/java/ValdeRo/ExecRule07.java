package ValdeRo;

/**
 * Rule 7 of the query engine (ExecModel.registerRules): the first commit names it only by its number and holds no step for it.
 */
final class ExecRule07 extends ExecRule {

	ExecRule07() {
		super();
	}
}
