package ValdeRo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * What a source can evaluate of a query, as a rewrite step found it: how much (all of it, part
 * of it, none of it), the select-list items and WHERE criteria it evaluates, its ORDER BY
 * items, and the parts left to the engine, by the clause they stand in.
 */
public class RewriteResult implements ConnectionContext2 {

	private final CompletionStatus status;
	private final List<Object> selection = new ArrayList<Object>();
	private final List<Object> condition = new ArrayList<Object>();
	private final List<Object> included = new ArrayList<Object>();
	private List<Object> ordering = new ArrayList<Object>();
	private final Hashtable<ClauseType, List<Object>> residual = new Hashtable<ClauseType, List<Object>>();
	private final Hashtable<Object, Object> properties = new Hashtable<Object, Object>();

	/**
	 * Creates a result.
	 *
	 * @param status how much of the query the source evaluates
	 */
	public RewriteResult(CompletionStatus status) {
		this.status = status == null ? CompletionStatus.None : status;
	}

	/**
	 * Returns how much of the query the source evaluates.
	 */
	public CompletionStatus getStatus() {
		return status;
	}

	@Override
	public CompletionStatus getSession() {
		return status;
	}

	/**
	 * Returns the select-list items the source evaluates.
	 */
	public List<Object> getSelection() {
		return selection;
	}

	/**
	 * Returns the WHERE criteria the source evaluates.
	 */
	public List<Object> getCondition() {
		return condition;
	}

	/**
	 * Returns the ORDER BY items the source evaluates.
	 */
	public List<Object> getOrdering() {
		return ordering;
	}

	/**
	 * Sets the ORDER BY items the source evaluates.
	 *
	 * @param ordering the items, or null for none
	 */
	public void setOrdering(List<Object> ordering) {
		this.ordering = ordering == null ? new ArrayList<Object>() : ordering;
	}

	/**
	 * Includes parts of the query in what the source evaluates.
	 *
	 * @param parts the parts, or null
	 */
	public void include(List<?> parts) {
		if (parts != null) {
			included.addAll(parts);
		}
	}

	/**
	 * Records a part of the query that the engine evaluates, in the clause it stands in.
	 *
	 * @param clause the clause
	 * @param part the part
	 */
	public void addResidual(ClauseType clause, Object part) {
		List<Object> parts = residual.get(clause);
		if (parts == null) {
			parts = new ArrayList<Object>();
			residual.put(clause, parts);
		}
		parts.add(part);
	}

	/**
	 * Tells whether parts of the query are left to the engine.
	 */
	public boolean hasResidual() {
		return !residual.isEmpty();
	}

	/**
	 * Returns the parts included in what the source evaluates (see {@link #include}).
	 */
	@Override
	public List<Object> getParams() {
		return included;
	}

	/**
	 * Returns the parts left to the engine, by clause.
	 */
	@Override
	public Hashtable<ClauseType, List<Object>> getNamedParams() {
		return residual;
	}

	@Override
	public Hashtable<Object, Object> getProperties() {
		return properties;
	}
}
