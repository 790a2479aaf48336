package ValdeRo;

/**
 * Rule 6 of the query engine (ExecModel.registerRules): the first commit names it only by its number and holds no step for it.
 */
final class ExecRule06 extends ExecRule {

	ExecRule06() {
		super();
	}
}
