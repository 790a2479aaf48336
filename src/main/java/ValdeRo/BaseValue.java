package ValdeRo;

/**
 * The state of an aggregate while it collects the values of a group (as the joined text of
 * {@link ValueJoiner}): it is empty until a value is added; it can be copied and reset.
 */
public abstract class BaseValue {

	/** The value the aggregate started from, or null. */
	protected final Value initial;

	/**
	 * Creates the state.
	 *
	 * @param initial the value the aggregate starts from, or null
	 */
	protected BaseValue(Value initial) {
		this.initial = initial;
	}

	/** Returns a copy of the state. */
	protected abstract BaseValue copy();

	/** Forgets the values collected. */
	protected abstract void reset();

	/** Tells whether no value was collected. */
	public abstract boolean isEmpty();

	/** Sets the value of the aggregate. */
	public abstract void setValue(Object object);

	/** Returns the value of the aggregate, null when it is empty. */
	public abstract Object getValue();
}
