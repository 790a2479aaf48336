package ValdeRo;

import java.util.Arrays;
import java.util.List;

/**
 * A rule that the query engine ({@link ExecModel}) registers on the source it runs queries for
 * ({@link ConfigSource#addRule}): a group of steps that the source runs on the queries it
 * prepares ({@link SqlQuery#prepare}, {@link SqlQuery#apply}), each when the options switch its
 * key on. A rule that holds no step leaves the query as it is.
 */
public class ExecRule {

	private final List<CommandTask> steps;

	/**
	 * Creates a rule.
	 *
	 * @param steps its steps, in the order they run
	 */
	protected ExecRule(CommandTask... steps) {
		this.steps = Arrays.asList(steps);
	}

	/**
	 * Runs the steps that the options switch on on a query.
	 *
	 * @param query the query
	 * @param options the options, or null for none
	 */
	public void apply(SqlQuery query, Options options) {
		for (CommandTask step : steps) {
			if (options != null && options.getBoolean(step.getOption())) {
				step.run(query.getRoot(), null);
			}
		}
	}
}
