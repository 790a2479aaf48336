package ValdeRo;

/**
 * Rule 18 of the query engine (ExecModel.registerRules): the first commit names it only by its number and holds no step for it.
 */
final class ExecRule18 extends ExecRule {

	ExecRule18() {
		super();
	}
}
