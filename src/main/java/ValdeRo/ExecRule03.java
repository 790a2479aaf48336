package ValdeRo;

/**
 * Rule 3 of the query engine (ExecModel.registerRules): the first commit names it only by its number and holds no step for it.
 */
final class ExecRule03 extends ExecRule {

	ExecRule03() {
		super();
	}
}
