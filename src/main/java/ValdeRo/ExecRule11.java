package ValdeRo;

/**
 * Rule 11 of the query engine (ExecModel.registerRules): the first commit names it only by its number and holds no step for it.
 */
final class ExecRule11 extends ExecRule {

	ExecRule11() {
		super();
	}
}
