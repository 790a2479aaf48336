package ValdeRo;

/**
 * Rule 13 of the query engine (ExecModel.registerRules): the first commit names it only by its number and holds no step for it.
 */
final class ExecRule13 extends ExecRule {

	ExecRule13() {
		super();
	}
}
