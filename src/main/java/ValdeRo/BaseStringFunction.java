package ValdeRo;

/**
 * Base of the SQL functions that work on text only (LOWER, IF, ...): created without a name
 * (the name comes from the class), they take any number of arguments (see
 * {@link FunctionBase#FunctionBase()}).
 */
public abstract class BaseStringFunction extends FunctionBase implements StringFunction {

	/** Creates a function that works on text. */
	protected BaseStringFunction() {
		super();
	}
}
