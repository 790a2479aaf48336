package ValdeRo;

/**
 * Something that gives a value: a handler of provider options the value of an option
 * (evaluate, as AbstractHandler), a node of a query tree its constant value (evaluateConstant,
 * as ArgumentNode). An implementer overrides the one it gives; the other tells that it has no
 * value.
 */
public interface Evaluable {

	/**
	 * Returns the value of a provider option.
	 *
	 * @param key the option
	 * @return its value, or null when the object sets none (as Handler.handle for an option not set)
	 */
	default Object evaluate(ConfigKey key) {
		return null;
	}

	/**
	 * Returns the constant value of the object: by default none, the empty literal.
	 */
	default Literal evaluateConstant() {
		return Literal.empty();
	}
}
