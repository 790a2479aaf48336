package ValdeRo;

/**
 * Rule 14 of the query engine (ExecModel.registerRules): the first commit names it only by its number and holds no step for it.
 */
final class ExecRule14 extends ExecRule {

	ExecRule14() {
		super();
	}
}
