package ValdeRo;

/**
 * Rule 10 of the query engine (ExecModel.registerRules): the first commit names it only by its number and holds no step for it.
 */
final class ExecRule10 extends ExecRule {

	ExecRule10() {
		super();
	}
}
